// Stand-in for Minecraft's InputConstants (host stub, not the real game).
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        /** The one Key of this type for a code. */
        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key());
        }
    }

    public static final class Key {
        private Key() {
        }
    }
}
