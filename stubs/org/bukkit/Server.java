// Bukkit stand-in; main is a console
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final List<World> worlds = new ArrayList<>();
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Map<String, String>> commands;
    private final JavaPlugin plugin;

    /**
     * Loads and enables the plugin named in plugin.yml inside the constructor; Bukkit's Server is
     * an interface.
     */
    public Server(File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {delay, period});
    }

    public void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    public void tick() {
        for (BukkitRunnable task : new ArrayList<>(tasks.keySet())) {
            long[] timing = tasks.get(task);
            if (timing != null && --timing[0] <= 0) {
                timing[0] = timing[1];
                if (timing[1] == 0) {
                    tasks.remove(task);
                }
                task.run();
            }
        }
        worlds.forEach(World::tick);
    }

    /**
     * Only the first word is looked up, with no aliases and no permission check, unlike Bukkit,
     * which honours both from plugin.yml.
     */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Map<String, String> command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.get("usage").replace("<command>", words[0]));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        World world = new World(server, "world");
        Player player = world.spawn(new Location(world, 0, 64, 0), Player.class);
        player.getLocation().getBlock().setType(Material.WHEAT);
        new Scanner(System.in).useDelimiter("\n").forEachRemaining(line -> {
            if (line.startsWith("/")) {
                server.dispatchCommand(player, line.substring(1));
            } else if (line.matches("weather (thunder|rain|clear)")) {
                world.setThundering(line.endsWith("thunder"));
                world.setStorm(!line.endsWith("clear"));
            } else if (line.matches("tick step \\d+")) {
                for (int i = Integer.parseInt(line.substring(10)); i > 0; i--) {
                    server.tick();
                }
            } else {
                server.dispatchCommand(System.out::println, line);
            }
        });
    }
}
