/*
 * A Bukkit plugin that runs a hailstorm: when rain begins in a world that is already thundering,
 * it starts one with a configurable chance, and the start and stop commands start or end one
 * directly. Starting schedules two repeating tasks. One runs each second and queues delayed
 * snowball drops above every player in that world. The other runs every tick over all snowballs in
 * the world, breaking crops they sit in or damaging a nearby living entity. Either task ends the
 * storm once the world loses rain or thunder, and a single shared flag keeps at most one hailstorm
 * running across all worlds.
 */
package hs.minecolab.hailstorm;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Hailstorm extends JavaPlugin implements Listener {

    private FileConfiguration config;
    private Random random;
    /**
     * Shared by every world, so while one world has hail, start requests for any other world are
     * ignored.
     */
    private boolean hailstormActive = false;
    private BukkitRunnable hailstormTask;
    private BukkitRunnable hailDamageTask;
    /**
     * Block types the damage task breaks when a snowball is inside one.
     */
    private Set<Material> crops;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Cached here and reassigned on reload; the tasks read values from it on every run, so
        // reloaded values apply on their next run.
        config = getConfig();
        random = new Random();
        crops = new HashSet<>();

        crops.add(Material.WHEAT);
        crops.add(Material.CARROTS);
        crops.add(Material.POTATOES);
        crops.add(Material.BEETROOTS);
        crops.add(Material.MELON_STEM);
        crops.add(Material.PUMPKIN_STEM);
        crops.add(Material.SUGAR_CANE);
        crops.add(Material.BAMBOO);
        crops.add(Material.SWEET_BERRY_BUSH);

        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
        // toWeatherState() is true when rain is starting, and thunder must already be on at that
        // moment. With the default hail_probability of 0.1, roughly one such change in ten starts
        // hail.
        if (event.toWeatherState() && event.getWorld().isThundering()) {
            double hailProbability = config.getDouble("hail_probability", 0.1);
            if (random.nextDouble() < hailProbability) {
                startHailstorm(event.getWorld());
            }
        }
    }

    private void startHailstorm(World world) {
        // Without this guard a second pair of repeating tasks would be scheduled, and only the
        // newest would be held in the fields for cancelling.
        if (hailstormActive) {
            return;
        }

        hailstormActive = true;
        getLogger().info("Hailstorm started in world: " + world.getName());

        hailstormTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!world.hasStorm() || !world.isThundering()) {
                    stopHailstorm();
                    return;
                }

                int hailIntensity = config.getInt("hail_intensity", 10);
                int hailRadius = config.getInt("hail_radius", 100);

                for (Player player : world.getPlayers()) {
                    // Each player gets hailIntensity one-shot spawn tasks per second; for example
                    // 3 players at the default 10 gives 30 drops queued each second.
                    for (int i = 0; i < hailIntensity; i++) {
                        BukkitRunnable hailSpawnTask = new BukkitRunnable() {
                            @Override
                            public void run() {
                                // nextInt(2r+1) - r yields an offset from -r to r inclusive, so r
                                // = 100 gives -100..100 on X and Z. The player's position is read
                                // when the drop runs, not when it was queued. A negative
                                // hail_radius makes nextInt throw IllegalArgumentException.
                                Location spawnLocation = player.getLocation().add(
                                        random.nextInt(hailRadius * 2 + 1) - hailRadius,
                                        10,
                                        random.nextInt(hailRadius * 2 + 1) - hailRadius
                                );

                                // A drop whose spot is not air is skipped, not retried.
                                if (spawnLocation.getBlock().getType() == Material.AIR) {
                                    Snowball snowball = world.spawn(spawnLocation, Snowball.class);
                                    snowball.setVelocity(new Vector(0, -1, 0));
                                    snowball.setShooter(null); // Hail has no shooter
                                }
                            }
                        };
                        // A random 0 to 19 tick delay spreads the drops across the one-second
                        // period of the parent task.
                        hailSpawnTask.runTaskLater(Hailstorm.this, random.nextInt(20)); // Stagger the hail spawns
                    }
                }
            }
        };

        hailstormTask.runTaskTimer(this, 0L, 20L); // Check every second

        hailDamageTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!world.hasStorm() || !world.isThundering()) {
                    stopHailstorm();
                    return;
                }

                // Every snowball in the world is checked, whether this plugin spawned it or not.
                for (Entity entity : world.getEntities()) {
                    if (entity instanceof Snowball) {
                        Snowball snowball = (Snowball) entity;
                        if (snowball.isDead() || !snowball.isValid()) {
                            continue;
                        }

                        Location snowballLocation = snowball.getLocation();
                        Block block = snowballLocation.getBlock();

                        // The block at the snowball's own position is tested, so it must be inside
                        // the crop block; breakNaturally drops the crop's items.
                        if (crops.contains(block.getType())) {
                            block.breakNaturally();
                            snowball.remove();
                            continue;
                        }

                        // The break after the first hit means each snowball damages at most one
                        // entity before it is removed.
                        for (Entity nearbyEntity : snowball.getNearbyEntities(0.5, 0.5, 0.5)) {
                            if (nearbyEntity instanceof LivingEntity && !(nearbyEntity instanceof Projectile)) {
                                LivingEntity livingEntity = (LivingEntity) nearbyEntity;
                                livingEntity.damage(config.getDouble("hail_damage", 2.0));
                                snowball.remove();
                                break;
                            }
                        }
                    }
                }
            }
        };

        hailDamageTask.runTaskTimer(this, 0L, 1L); // Check every tick for snowball interactions
    }

    private void stopHailstorm() {
        if (!hailstormActive) {
            return;
        }

        // The flag is cleared first, so a repeated call from the other task in the same tick
        // returns early. Drops already queued are not cancelled and can still appear for up to 19
        // ticks.
        hailstormActive = false;
        getLogger().info("Hailstorm stopped.");

        if (hailstormTask != null) {
            hailstormTask.cancel();
            hailstormTask = null;
        }

        if (hailDamageTask != null) {
            hailDamageTask.cancel();
            hailDamageTask = null;
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false for another command or a missing argument makes Bukkit show the
        // command's usage.
        if (command.getName().equalsIgnoreCase("hailstorm") && args.length > 0) {
            if (args[0].equalsIgnoreCase("start")) {
                if (sender instanceof Player) {
                    World world = ((Player) sender).getWorld();
                    // Rain and thunder are forced on first, or the tasks would stop the hailstorm
                    // on their first run.
                    if (!world.hasStorm() || !world.isThundering()) {
                        world.setStorm(true);
                        world.setThundering(true);
                        world.setWeatherDuration(6000); // Keep the storm going for 6000 ticks
                    }
                    startHailstorm(world);
                    sender.sendMessage("Hailstorm started in your world.");
                } else {
                    sender.sendMessage("This command can only be run by a player.");
                }
                return true;
            } else if (args[0].equalsIgnoreCase("stop")) {
                stopHailstorm();
                sender.sendMessage("Hailstorm stopped.");
                return true;
            } else if (args[0].equalsIgnoreCase("reload")) {
                reloadConfig();
                // reloadConfig replaces the configuration object, so the cached field must be
                // reassigned for the tasks to see new values.
                config = getConfig();
                sender.sendMessage("Hailstorm configuration reloaded.");
                return true;
            }
        }
        return false;
    }
}
