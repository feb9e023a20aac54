// Stand-in for Minecraft's MutableComponent (host stub, not the real game): literal text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
