// Stand-in for Minecraft's InputConstants (host stub, not the real game).
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        /** The one Key of this type for a code. */
        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public String toString() {
            return type + "." + value;
        }
    }
}
