/*
 * Gathers every mixin config named in the MixinConfigs attribute of any manifest on the class
 * path, reads each config's package and its mixins and client arrays, and reads each listed
 * mixin's @Mixin targets from its bytecode. Loading each target then yields the mixin names
 * recorded in @MixinMerged on its methods. The test requires that set to equal the listed one, the
 * config names to be exactly six, and two accessor interfaces to be implemented by their targets.
 */
package com.evlazo.eoptickfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evlazo.eoptickfix.structures.TemplateSizeAccess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Manifest;

import net.minecraft.stats.RecipeBook;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** Every mixin of every config the manifests name, as the launcher stand-in applies them on a client. */
class MixinsAppliedTest {

    private final ClassLoader loader = getClass().getClassLoader();

    @Test
    void everyMixinIsMergedIntoItsTargets() throws Exception {
        // TreeSets drop names that several manifests or configs repeat and keep them sorted, so an
        // assertion diff is easy to read.
        Set<String> configs = new TreeSet<>(), listed = new TreeSet<>(), targets = new TreeSet<>(), merged = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF")))
            try (InputStream in = url.openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                // A manifest may list several configs separated by commas; a jar without the
                // attribute adds nothing.
                if (names != null)
                    configs.addAll(List.of(names.split(",")));
            }
        for (String config : configs) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(loader.getResourceAsStream(config))).getAsJsonObject();
            // Both the common and the client arrays are read, and a config lacking either one
            // counts as empty instead of failing.
            for (String list : new String[] {"mixins", "client"})
                for (JsonElement mixin : json.has(list) ? json.getAsJsonArray(list) : List.<JsonElement>of())
                    listed.add(json.get("package").getAsString() + "." + mixin.getAsString());
        }
        for (String mixin : listed) {
            ClassNode node = new ClassNode();
            // SKIP_CODE is enough because only class-level annotations are read.
            new ClassReader(loader.getResourceAsStream(mixin.replace('.', '/') + ".class")).accept(node, ClassReader.SKIP_CODE);
            // @Mixin is kept in the class file but not at runtime, so it shows up among the
            // invisible annotations.
            for (AnnotationNode annotation : node.invisibleAnnotations)
                for (int i = 1; annotation.desc.equals(Type.getDescriptor(Mixin.class)) && i < annotation.values.size(); i += 2)
                    if (annotation.values.get(i) instanceof List<?> values)
                        for (Object target : values)
                            targets.add(target instanceof Type type ? type.getClassName() : (String) target);
        }
        // Loading a target runs it through Mixin; a failed injection leaves it without merged members.
        for (String target : targets)
            for (Method method : Class.forName(target).getDeclaredMethods())
                if (method.isAnnotationPresent(MixinMerged.class))
                    merged.add(method.getAnnotation(MixinMerged.class).mixin());

        assertEquals(Set.of("eoptickfix.mixins.json", "eoptickfix.anim.mixins.json", "eoptickfix.nbtscan.mixins.json",
                "eoptickfix.structures.mixins.json", "eoptickfix.lanterns.mixins.json", "palladium.mixins.json"), configs);
        // The sets must match both ways: a listed mixin that merged nothing fails, and so does a
        // merged mixin that no config lists.
        assertEquals(listed, merged);
        assertTrue(RecipeBookVersion.class.isAssignableFrom(RecipeBook.class));
        assertTrue(TemplateSizeAccess.class.isAssignableFrom(StructureTemplate.class));
    }
}
