// Bukkit stand-in
package org.bukkit;

/**
 * Only ten constants, unlike Bukkit's full material list.
 */
public enum Material {
    AIR, WHEAT, CARROTS, POTATOES, BEETROOTS, MELON_STEM, PUMPKIN_STEM, SUGAR_CANE, BAMBOO, SWEET_BERRY_BUSH
}
