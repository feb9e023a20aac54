// Stand-in for Minecraft's HumanoidModel (host stub, not the real game): only passed along.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
}
