// Bukkit stand-in
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {

    @Override
    public void sendMessage(String message) {
        // Prints to standard output, unlike Bukkit, which messages the player.
        System.out.println(message);
    }
}
