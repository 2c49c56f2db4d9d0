// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** A whole YAML file as a configuration. */
public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** Reads a YAML file; an empty configuration where there is no file. */
    public static FileConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new FileConfiguration(Map.of());
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<?, ?> values = new Yaml().load(reader);
            return new FileConfiguration(values == null ? Map.of() : values);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
