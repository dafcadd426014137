// Bukkit stand-in
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead;

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Teleporting to another world leaves the entity in its old world's list here, whereas Bukkit
     * moves it.
     */
    public void teleport(Location location) {
        this.location = location;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = getWorld().getEntities();
        nearby.removeIf(entity -> entity == this || Math.abs(entity.location.getX() - location.getX()) > x
                || Math.abs(entity.location.getY() - location.getY()) > y || Math.abs(entity.location.getZ() - location.getZ()) > z);
        return nearby;
    }

    public void remove() {
        dead = true;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }
}
