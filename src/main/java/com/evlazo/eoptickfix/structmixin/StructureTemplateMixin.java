/*
 * Gives StructureTracker.estimate read access to the palette and entity lists of StructureTemplate
 * through TemplateSizeAccess. estimate walks these lists to size a template.
 */
package com.evlazo.eoptickfix.structmixin;

import com.evlazo.eoptickfix.structures.TemplateSizeAccess;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = StructureTemplate.class, remap = false)
public abstract class StructureTemplateMixin implements TemplateSizeAccess {

    @Shadow
    @Final
    private List<StructureTemplate.Palette> f_74482_;

    @Shadow
    @Final
    private List<StructureTemplate.StructureEntityInfo> f_74483_;

    /**
     * Returns the shadowed list itself, not a copy. The only caller shown just iterates it.
     */
    @Override
    public List<?> eoptickfix$palettes() {
        return this.f_74482_;
    }

    @Override
    public List<?> eoptickfix$entities() {
        return this.f_74483_;
    }
}
