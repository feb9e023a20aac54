// Stand-in for Minecraft's ResourceKey (host stub, not the real game).
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) {
        // Builds a new key on each call; Minecraft interns its keys, so equal keys there are the
        // same object.
        return new ResourceKey<>(new ResourceLocation("root"), registryName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && registryName.equals(key.registryName) && location.equals(key.location);
    }

    @Override
    public int hashCode() {
        return 31 * registryName.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
