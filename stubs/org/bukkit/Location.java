// Bukkit stand-in
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;

public record Location(World getWorld, double getX, double getY, double getZ) {

    /**
     * Returns a new location here; Bukkit's add changes this one.
     */
    public Location add(double x, double y, double z) {
        return new Location(getWorld, getX + x, getY + y, getZ + z);
    }

    public Block getBlock() {
        return getWorld.blocks.computeIfAbsent(List.of((int) Math.floor(getX), (int) Math.floor(getY), (int) Math.floor(getZ)), key -> new Block());
    }
}
