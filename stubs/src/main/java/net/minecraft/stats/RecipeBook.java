// Stand-in for Minecraft's RecipeBook (host stub, not the real game): known and to-be-highlighted recipe ids.
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeBook {
    protected final Set<ResourceLocation> f_12680_ = new HashSet<>();
    protected final Set<ResourceLocation> f_12681_ = new HashSet<>();
    private final RecipeBookSettings f_12682_ = new RecipeBookSettings();

    /** copyOverData */
    public void m_12685_(RecipeBook other) {
        f_12680_.clear();
        f_12681_.clear();
        f_12682_.m_12732_(other.f_12682_);
        f_12680_.addAll(other.f_12680_);
        f_12681_.addAll(other.f_12681_);
    }

    /** add */
    public void m_12702_(ResourceLocation id) {
        f_12680_.add(id);
    }

    /** remove */
    public void m_12715_(ResourceLocation id) {
        f_12680_.remove(id);
        f_12681_.remove(id);
    }

    /** removeHighlight */
    public void m_12721_(Recipe<?> recipe) {
        f_12681_.remove(recipe.m_6423_());
    }

    /** addHighlight */
    public void m_12719_(ResourceLocation id) {
        f_12681_.add(id);
    }

    /** getBookSettings */
    public RecipeBookSettings m_12684_() {
        return f_12682_;
    }
}
