// Stand-in for Palladium's StringProperty (host stub, not the real Palladium).
package net.threetag.palladium.util.property;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class StringProperty extends PalladiumProperty<String> {
    public StringProperty(String key) {
        super(key);
    }

    @Override
    public String fix(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(getKey() + ": null string");
        }
        return value.toString();
    }

    @Override
    public Tag toNBT(String value) {
        return StringTag.m_129297_(value);
    }
}
