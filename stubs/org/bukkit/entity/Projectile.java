// Bukkit stand-in
package org.bukkit.entity;

public class Projectile extends Entity {

    /**
     * Ignores the shooter here.
     */
    public void setShooter(LivingEntity shooter) {
    }
}
