// Bukkit stand-in
package org.bukkit.configuration.file;

import java.util.Map;

public record FileConfiguration(Map<String, Object> values) {

    /**
     * Dotted paths are not resolved as nested keys here.
     */
    public double getDouble(String path, double def) {
        return values.get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public int getInt(String path, int def) {
        return (int) getDouble(path, def);
    }
}
