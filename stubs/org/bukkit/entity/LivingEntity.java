// Bukkit stand-in
package org.bukkit.entity;

public class LivingEntity extends Entity {

    private double health = 20;

    /**
     * Health can go below zero here, and no damage event fires.
     */
    public void damage(double amount) {
        health -= amount;
        System.out.println("Hurt, health " + health);
    }

    public double getHealth() {
        return health;
    }
}
