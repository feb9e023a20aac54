// Stand-in for Palladium's PowerHandler (host stub, not the real Palladium).
package net.threetag.palladium.power;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** The powers one entity has, by power id, and which of them it has as its superpower. */
public class PowerHandler {
    private final LivingEntity entity;
    private final Map<ResourceLocation, IPowerHolder> holders = new LinkedHashMap<>();
    private final Set<ResourceLocation> superpowers = new HashSet<>();

    public PowerHandler(LivingEntity entity) {
        this.entity = entity;
    }

    public Map<ResourceLocation, IPowerHolder> getPowerHolders() {
        return Collections.unmodifiableMap(holders);
    }

    /** Gives the entity the power (from a suit, an item, a command...); the holder made for it. */
    public IPowerHolder addPower(Power power) {
        return holders.computeIfAbsent(power.getId(), id -> new PowerHolder(entity, power));
    }

    public void removePower(ResourceLocation powerId) {
        holders.remove(powerId);
        superpowers.remove(powerId);
    }

    /** Gives the entity the power as a superpower (what /superpower does). */
    public IPowerHolder addSuperpower(Power power) {
        superpowers.add(power.getId());
        return addPower(power);
    }

    public boolean hasSuperpower(ResourceLocation powerId) {
        return superpowers.contains(powerId);
    }

    /** One tick of every power (Palladium ticks them with the entity). */
    public void tick() {
        for (IPowerHolder holder : holders.values().toArray(new IPowerHolder[0])) {
            holder.tick();
        }
    }
}
