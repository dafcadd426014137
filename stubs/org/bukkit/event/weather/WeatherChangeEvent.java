// Bukkit stand-in
package org.bukkit.event.weather;

import org.bukkit.World;

/**
 * Not cancellable here, unlike Bukkit.
 */
public record WeatherChangeEvent(World getWorld, boolean toWeatherState) {
}
