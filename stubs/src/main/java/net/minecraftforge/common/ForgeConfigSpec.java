// Stand-in for Forge's ForgeConfigSpec (host stub, not the real Forge).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A config file's layout: sections, values with defaults, ranges and comments. {@link #load(Path)}
 * reads its TOML file with NightConfig, writes it with the defaults when absent, and puts back the
 * default of any value missing, of the wrong type or out of range (saving the corrected file).
 */
public class ForgeConfigSpec {
    private final Map<List<String>, String> sectionComments;
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(Map<List<String>, String> sectionComments, List<ConfigValue<?>> values) {
        this.sectionComments = sectionComments;
        this.values = values;
    }

    /** Reads (or first writes) the file and makes its values the ones {@link ConfigValue#get()} answers. */
    public synchronized void load(Path path) {
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean exists = Files.exists(path);
        try (CommentedFileConfig config = CommentedFileConfig.builder(path, TomlFormat.instance())
                .sync().preserveInsertionOrder().build()) {
            if (exists) {
                config.load();
            }
            boolean changed = !exists;
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                Object valid = value.accept(raw);
                if (valid == null) {
                    config.set(value.path, value.defaultValue);
                    valid = value.defaultValue;
                    changed = true;
                }
                value.loaded = valid;
            }
            if (changed) {
                for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
                    config.setComment(section.getKey(), section.getValue());
                }
                for (ConfigValue<?> value : values) {
                    if (value.comment != null) {
                        config.setComment(value.path, value.comment);
                    }
                }
                config.save();
            }
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            // The whole name becomes one path element, even if it contains dots. In Forge, push
            // and the define methods split a dotted name such as "a.b" into nested sections.
            current.add(section);
            if (comment != null) {
                sectionComments.put(List.copyOf(current), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) {
                throw new IllegalStateException("pop without push");
            }
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, take()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException(name + ": default " + defaultValue + " outside " + min + ".." + max);
            }
            String text = take();
            String range = "Range: " + min + " ~ " + max;
            return add(new IntValue(path(name), defaultValue, text == null ? range : text + "\n" + range, min, max));
        }

        public ForgeConfigSpec build() {
            if (!current.isEmpty()) {
                throw new IllegalStateException("Unclosed section " + current);
            }
            return new ForgeConfigSpec(new LinkedHashMap<>(sectionComments), new ArrayList<>(values));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            return Collections.unmodifiableList(path);
        }

        private String take() {
            String text = comment;
            comment = null;
            return text;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        volatile Object loaded;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The loaded value, or the default while the file is not loaded yet. */
        @SuppressWarnings("unchecked")
        public T get() {
            Object value = loaded;
            return value == null ? defaultValue : (T) value;
        }

        /** The value read from the file as this value's type, or null when it is not acceptable. */
        abstract T accept(Object raw);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return null;
            }
            long value = ((Number) raw).longValue();
            // Here a number outside min..max is reset to the default, and so is a value of the
            // wrong type. Forge resets only a value of the wrong type and clamps an out-of-range
            // number to the nearer bound.
            return value < min || value > max ? null : (int) value;
        }
    }
}
