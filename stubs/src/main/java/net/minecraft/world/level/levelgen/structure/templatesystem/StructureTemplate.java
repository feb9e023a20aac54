// Stand-in for Minecraft's StructureTemplate (host stub, not the real game): palettes of block infos and entity infos.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Keeps only the block and entity NBT in a single palette; Minecraft's StructureTemplate also
 * loads and saves size, positions, block states and several palettes.
 */
public class StructureTemplate {
    private final List<Palette> f_74482_ = new ArrayList<>();
    private final List<StructureEntityInfo> f_74483_ = new ArrayList<>();

    /** load: "blocks" (one palette) and "entities", each element with an optional "nbt" compound. */
    public void m_74638_(CompoundTag tag) {
        f_74482_.clear();
        f_74483_.clear();
        List<StructureBlockInfo> blocks = new ArrayList<>();
        ListTag blockList = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag block = blockList.m_128728_(i);
            blocks.add(new StructureBlockInfo(block.m_128441_("nbt") ? block.m_128469_("nbt") : null));
        }
        f_74482_.add(new Palette(blocks));
        ListTag entityList = tag.m_128437_("entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entityList.size(); i++) {
            f_74483_.add(new StructureEntityInfo(entityList.m_128728_(i).m_128469_("nbt")));
        }
    }

    /** save: the form load reads. */
    public CompoundTag m_74618_(CompoundTag tag) {
        ListTag blocks = new ListTag();
        if (!f_74482_.isEmpty()) {
            for (StructureBlockInfo info : f_74482_.get(0).m_74652_()) {
                CompoundTag block = new CompoundTag();
                if (info.f_74677_() != null) {
                    block.m_128365_("nbt", info.f_74677_().m_6426_());
                }
                blocks.add(block);
            }
        }
        tag.m_128365_("blocks", blocks);
        ListTag entities = new ListTag();
        for (StructureEntityInfo info : f_74483_) {
            CompoundTag entity = new CompoundTag();
            entity.m_128365_("nbt", info.f_74685_.m_6426_());
            entities.add(entity);
        }
        tag.m_128365_("entities", entities);
        return tag;
    }

    public static final class Palette {
        private final List<StructureBlockInfo> f_74643_;

        Palette(List<StructureBlockInfo> blocks) {
            this.f_74643_ = blocks;
        }

        /** blocks */
        public List<StructureBlockInfo> m_74652_() {
            return f_74643_;
        }
    }

    /** A placed block's block entity NBT (null when it has none). */
    public record StructureBlockInfo(CompoundTag f_74677_) {
    }

    public static class StructureEntityInfo {
        public final CompoundTag f_74685_;

        public StructureEntityInfo(CompoundTag nbt) {
            this.f_74685_ = nbt;
        }
    }
}
