// Stand-in for Palladium's AbilityInstance (host stub, not the real Palladium).
package net.threetag.palladium.power.ability;

import java.util.Map;

import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

/** One entity's instance of an ability: enabled or not, its property values and its animation timer. */
public class AbilityInstance {
    private final Ability ability;
    private final PropertyManager properties = new PropertyManager();
    private boolean enabled;
    private float animationTimer;
    private float prevAnimationTimer;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AbilityInstance(Ability ability, IPowerHolder holder) {
        this.ability = ability;
        for (Map.Entry<PalladiumProperty<?>, Object> entry : ability.getProperties().entrySet()) {
            properties.register((PalladiumProperty) entry.getKey(), entry.getValue());
        }
    }

    public Ability getAbility() {
        return ability;
    }

    public <T> T getProperty(PalladiumProperty<T> property) {
        return properties.get(property);
    }

    public <T> AbilityInstance setProperty(PalladiumProperty<T> property, T value) {
        properties.set(property, value);
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Moves the animation timer to a new value; the previous one is kept for interpolation. */
    public void setAnimationTimer(float value) {
        prevAnimationTimer = animationTimer;
        animationTimer = value;
    }

    /** The timer between its previous and current value. */
    public float getAnimationTimer(float partialTicks) {
        return prevAnimationTimer + (animationTimer - prevAnimationTimer) * partialTicks;
    }
}
