// Stand-in for Palladium's ScoreboardUtil (host stub, not the real Palladium); it also holds the scores, as the world's scoreboard would.
package net.threetag.palladium.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public class ScoreboardUtil {
    private static final Map<Entity, Map<String, Integer>> SCORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The entity's score in the objective, or {@code fallback} when it has none. */
    public static int getScore(Entity entity, String objective, int fallback) {
        Map<String, Integer> scores = SCORES.get(entity);
        Integer score = scores == null ? null : scores.get(objective);
        return score == null ? fallback : score;
    }

    public static void setScore(Entity entity, String objective, int score) {
        SCORES.computeIfAbsent(entity, e -> new HashMap<>()).put(objective, score);
    }
}
