// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** A set of config values kept in one TOML file: sections from the builder's push paths, comments as # lines. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the values from the file (missing, invalid or wrongly typed ones take their default, numbers
     * out of range are clamped) and writes the corrected file back. */
    public void load(Path file) {
        this.file = file;
        Map<String, Object> read = Files.exists(file) ? readToml(file) : Map.of();
        for (ConfigValue<?> value : values) {
            value.load(read.get(String.join(".", value.path)));
        }
        save();
    }

    /** Writes every value to the file the spec was loaded from. */
    public void save() {
        Map<String, List<ConfigValue<?>>> sections = new LinkedHashMap<>();
        sections.put("", new ArrayList<>());
        for (ConfigValue<?> value : values) {
            String section = String.join(".", value.path.subList(0, value.path.size() - 1));
            sections.computeIfAbsent(section, key -> new ArrayList<>()).add(value);
        }
        StringBuilder out = new StringBuilder();
        sections.forEach((section, entries) -> {
            if (entries.isEmpty()) {
                return;
            }
            String indent = section.isEmpty() ? "" : "\t";
            if (!section.isEmpty()) {
                out.append('[').append(section).append("]\n");
            }
            for (ConfigValue<?> value : entries) {
                value.comments.forEach(line -> out.append(indent).append('#').append(line).append('\n'));
                out.append(indent).append(value.path.get(value.path.size() - 1)).append(" = ").append(toToml(value.get())).append('\n');
            }
            out.append('\n');
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String toToml(Object value) {
        if (!(value instanceof String text)) {
            return String.valueOf(value);
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\t' -> out.append("\\t");
                case '\r' -> out.append("\\r");
                default -> out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** Reads "key = value" lines under "[a.b]" headers into a map of dotted path -> String/Boolean/Long/Double. */
    private static Map<String, Object> readToml(Path file) {
        // Only single-line values are read. An array or inline table parses to null, so the
        // default is kept. A triple-quoted string reads as an empty string. The real config's full
        // TOML reader handles all of these.
        Map<String, Object> out = new HashMap<>();
        String prefix = "";
        try {
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[")) {
                    prefix = Arrays.stream(line.substring(1, line.indexOf(']')).split("\\."))
                            .map(part -> unquote(part.strip())).collect(Collectors.joining(".")) + ".";
                    continue;
                }
                int equals = line.indexOf('=');
                if (equals > 0) {
                    out.put(prefix + unquote(line.substring(0, equals).strip()), parseValue(line.substring(equals + 1).strip()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static String unquote(String key) {
        return key.length() >= 2 && (key.startsWith("\"") || key.startsWith("'")) ? key.substring(1, key.length() - 1) : key;
    }

    private static Object parseValue(String text) {
        if (text.startsWith("\"")) {
            StringBuilder out = new StringBuilder();
            for (int i = 1; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '"') {
                    return out.toString();
                }
                if (c == '\\' && i + 1 < text.length()) {
                    char next = text.charAt(++i);
                    // TOML defines the \b, \f and \U escapes, and the real reader decodes them.
                    // Here they fall to the default branch and give the letter alone, so "\b"
                    // reads as "b".
                    switch (next) {
                        case 'n' -> out.append('\n');
                        case 't' -> out.append('\t');
                        case 'r' -> out.append('\r');
                        case 'u' -> {
                            out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                            i += 4;
                        }
                        default -> out.append(next);
                    }
                } else {
                    out.append(c);
                }
            }
            return null;
        }
        if (text.startsWith("'")) {
            int end = text.indexOf('\'', 1);
            return end < 0 ? null : text.substring(1, end);
        }
        int comment = text.indexOf('#');
        String plain = (comment < 0 ? text : text.substring(0, comment)).strip().replace("_", "");
        if (plain.equals("true") || plain.equals("false")) {
            return Boolean.parseBoolean(plain);
        }
        if (plain.matches("[+-]?\\d+")) {
            return Long.parseLong(plain);
        }
        try {
            return Double.parseDouble(plain.replace("inf", "Infinity").replace("nan", "NaN"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        /**
         * The real builder turns a pending comment into the section's own comment when pushing.
         * This stub leaves the comment pending, so it is written above the section's first value
         * instead.
         */
        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        /**
         * The key is dropped here, while the real builder attaches it to the next defined value.
         */
        public Builder translation(String key) {
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, comments(null), defaultValue.getClass()::isInstance));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comments(null)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, comments("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, comments("Range: " + min + " ~ " + max), min, max));
        }

        public <T> ConfigValue<T> defineInList(String name, T defaultValue, Collection<? extends T> acceptableValues) {
            String allowed = acceptableValues.stream().map(String::valueOf).collect(Collectors.joining(", "));
            return add(new ConfigValue<>(path(name), defaultValue, comments("Allowed Values: " + allowed), acceptableValues::contains));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        private List<String> comments(String extra) {
            List<String> lines = new ArrayList<>(comment);
            if (extra != null) {
                lines.add(extra);
            }
            comment = List.of();
            return lines;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final List<String> comments;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(List<String> path, T defaultValue, List<String> comments, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comments = comments;
            this.valid = valid;
        }

        /** The current value; the default until the spec is loaded or the value set. */
        @Override
        public T get() {
            return value == null ? defaultValue : value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        void load(Object read) {
            value = correct(read);
        }

        /** The value read from the file when acceptable, else the default. */
        @SuppressWarnings("unchecked")
        T correct(Object read) {
            return read != null && valid.test(read) ? (T) read : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, List<String> comments) {
            super(path, defaultValue, comments, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, List<String> comments, int min, int max) {
            super(path, defaultValue, comments, null);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Object read) {
            if (!(read instanceof Number number)) {
                return getDefault();
            }
            double d = number.doubleValue();
            return d < min ? min : d > max ? max : number.intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, List<String> comments, double min, double max) {
            super(path, defaultValue, comments, null);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Object read) {
            if (!(read instanceof Number number)) {
                return getDefault();
            }
            double d = number.doubleValue();
            return d < min ? min : d > max ? max : d;
        }
    }
}
