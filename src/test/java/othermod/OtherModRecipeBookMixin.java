/*
 * Test mixin that changes ServerRecipeBook's m_12805_ as another mod would, writing an
 * othermod_seen flag of true into the tag it returns.
 */
package othermod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.stats.ServerRecipeBook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Test data: another mod's change to ServerRecipeBook.toNbt, named by src/test/othermod/othermod.mixins.json. */
@Mixin(value = ServerRecipeBook.class, remap = false)
public class OtherModRecipeBookMixin {
    /**
     * RETURN runs after the tag is built; remap=false keeps m_12805_ as written.
     */
    @Inject(method = "m_12805_", at = @At("RETURN"), remap = false)
    private void othermod$seen(CallbackInfoReturnable<CompoundTag> cir) {
        cir.getReturnValue().m_128379_("othermod_seen", true);
    }
}
