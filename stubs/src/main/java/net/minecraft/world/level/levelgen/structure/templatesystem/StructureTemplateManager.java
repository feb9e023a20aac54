// Stand-in for Minecraft's StructureTemplateManager (host stub, not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Templates are kept in f_230345_; a missing one is loaded from the world's generated folder
 * (where m_230416_ saves) or else from the resource manager's "structures/<path>.nbt".
 */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> f_230345_ = new ConcurrentHashMap<>();
    private ResourceManager f_230347_;
    private final Path f_230348_;

    public StructureTemplateManager(ResourceManager resourceManager, Path generatedDir) {
        this.f_230347_ = resourceManager;
        this.f_230348_ = generatedDir;
    }

    /** getOrCreate: a template not found is created empty and kept. */
    public StructureTemplate m_230359_(ResourceLocation id) {
        Optional<StructureTemplate> found = this.m_230407_(id);
        if (found.isPresent()) {
            return found.get();
        }
        StructureTemplate template = new StructureTemplate();
        this.f_230345_.put(id, Optional.of(template));
        return template;
    }

    /** get */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return this.f_230345_.computeIfAbsent(id, this::m_230425_);
    }

    /** tryLoad */
    private Optional<StructureTemplate> m_230425_(ResourceLocation id) {
        try {
            Path generated = generatedPath(id);
            if (Files.isRegularFile(generated)) {
                try (InputStream in = Files.newInputStream(generated)) {
                    return Optional.of(read(in));
                }
            }
            Optional<Resource> resource = f_230347_.m_213713_(
                    new ResourceLocation(id.m_135827_(), "structures/" + id.m_135815_() + ".nbt"));
            if (resource.isPresent()) {
                try (InputStream in = resource.get().m_215507_()) {
                    return Optional.of(read(in));
                }
            }
        } catch (IOException e) {
            // Here a generated file that fails to read ends the search with empty; Minecraft's
            // manager logs that failure and still tries the pack resources.
            System.err.println("Couldn't load structure " + id + ": " + e);
        }
        return Optional.empty();
    }

    private static StructureTemplate read(InputStream in) throws IOException {
        StructureTemplate template = new StructureTemplate();
        template.m_74638_(NbtIo.m_128939_(in));
        return template;
    }

    private Path generatedPath(ResourceLocation id) {
        // Nothing checks the joined path here; Minecraft's manager rejects a path that is not
        // normalized or portable with a ResourceLocationException.
        return f_230348_.resolve(id.m_135827_()).resolve("structures").resolve(id.m_135815_() + ".nbt");
    }

    /** onResourceManagerReload: new resources, every kept template forgotten. */
    public void m_230370_(ResourceManager resourceManager) {
        this.f_230347_ = resourceManager;
        this.f_230345_.clear();
    }

    /** save: writes the kept template to the generated folder. */
    public boolean m_230416_(ResourceLocation id) {
        Optional<StructureTemplate> template = this.f_230345_.get(id);
        if (template == null || template.isEmpty()) {
            return false;
        }
        Path path = generatedPath(id);
        try {
            Files.createDirectories(path.getParent());
            try (OutputStream out = Files.newOutputStream(path)) {
                NbtIo.m_128947_(template.get().m_74618_(new CompoundTag()), out);
            }
            return true;
        } catch (IOException e) {
            System.err.println("Couldn't save structure " + id + ": " + e);
            return false;
        }
    }

    /** remove */
    public void m_230421_(ResourceLocation id) {
        this.f_230345_.remove(id);
    }
}
