/*
 * A stand-in for the Bukkit API, not the real one: a YAML file read and written with SnakeYAML.
 * A dotted path names nested sections; a get with a default that finds nothing stores the default.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    public static class Options {
        private String header;

        public Options header(String header) {
            this.header = header;
            return this;
        }
    }

    private final Options options = new Options();
    private Map<String, Object> root = new LinkedHashMap<>();

    public static FileConfiguration loadConfiguration(File file) throws IOException {
        FileConfiguration configuration = new FileConfiguration();
        if (file.exists())
            try (Reader in = new FileReader(file)) {
                Map<String, Object> loaded = new Yaml().load(in);
                if (loaded != null)
                    configuration.root = loaded;
            }
        return configuration;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            if (options.header != null)
                for (String line : options.header.split("\n"))
                    out.write((line.startsWith("#") ? line : "# " + line) + "\n");
            new Yaml(dumperOptions).dump(root, out);
        }
    }

    public Options options() {
        return options;
    }

    public String getString(String path) {
        Object value = find(path, null);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        return find(path, def) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return find(path, def) instanceof Number value ? value.intValue() : def;
    }

    /** The value at the path; with a default, one that finds nothing stores the default first. */
    @SuppressWarnings("unchecked")
    private Object find(String path, Object def) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                if (def == null)
                    return null;
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        if (def != null)
            section.putIfAbsent(keys[keys.length - 1], def);
        return section.get(keys[keys.length - 1]);
    }
}
