// Stand-in for Palladium's BooleanProperty (host stub, not the real Palladium).
package net.threetag.palladium.util.property;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.Tag;

public class BooleanProperty extends PalladiumProperty<Boolean> {
    public BooleanProperty(String key) {
        super(key);
    }

    @Override
    public Boolean fix(Object value) {
        if (value instanceof Boolean b) {
            return b;
        }
        if (value instanceof Number n) {
            return n.doubleValue() != 0;
        }
        if (value instanceof CharSequence text) {
            return Boolean.parseBoolean(text.toString());
        }
        throw new IllegalArgumentException(getKey() + ": not a boolean: " + value);
    }

    @Override
    public Tag toNBT(Boolean value) {
        return ByteTag.m_128273_(value);
    }
}
