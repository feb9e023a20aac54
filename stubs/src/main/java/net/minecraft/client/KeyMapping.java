// Stand-in for Minecraft's KeyMapping (host stub, not the real game): counts the clicks of its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyMapping {
    private static final Map<InputConstants.Key, KeyMapping> MAP = new ConcurrentHashMap<>();

    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = type.m_84895_(keyCode);
        MAP.put(key, this);
    }

    /** click: a press of the key, counted on the mapping bound to it. */
    public static void m_90835_(InputConstants.Key key) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) {
            synchronized (mapping) {
                mapping.clickCount++;
            }
        }
    }

    /** consumeClick: true once per counted click. */
    public synchronized boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
