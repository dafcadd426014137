/*
 * Drives the Hailstorm plugin end to end on a simulated server. setUp deletes config.yml, builds a
 * Server that enables the plugin, and stands one player on a wheat block at (0, 64, 0). Each test
 * sends commands and advances time through hailAfter, which reports how many entities exist
 * besides that player. reload rewrites config.yml and then runs the reload command mid-test.
 */
package hs.minecolab.hailstorm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.junit.Before;
import org.junit.Test;

public class HailstormTest {

    private final Path config = Path.of("target/plugins/Hailstorm/config.yml");
    private final List<String> said = new ArrayList<>();
    private Server server;
    private World world;
    private Player player;

    @Before
    public void setUp() throws Exception {
        Files.deleteIfExists(config);
        server = new Server(new File("target/plugins"));
        world = new World(server, "world");
        player = world.spawn(new Location(world, 0, 64, 0), Player.class);
        player.getLocation().getBlock().setType(Material.WHEAT);
    }

    private int hailAfter(int ticks, String... commands) {
        for (String command : commands) {
            // A leading slash makes the player the sender; otherwise a console-like sender
            // collects replies in said. Every slash is stripped before dispatch.
            server.dispatchCommand(command.startsWith("/") ? player : said::add, command.replace("/", ""));
        }
        while (ticks-- > 0) {
            server.tick();
        }
        // Fetching entities also drops dead ones and any below y -64. Subtracting one for the
        // setUp player leaves the hail count, as long as no other entity exists.
        return world.getEntities().size() - 1;
    }

    private void reload(String settings) throws Exception {
        Files.writeString(config, settings);
        hailAfter(0, "hailstorm reload");
    }

    @Test
    public void enableWritesDefaultsAndHailComesAndGoesWithThunderstorms() throws Exception {
        // The defaults are expected here because setUp deleted the file before the plugin was
        // enabled.
        assertEquals("hail_probability: 0.1\nhail_intensity: 10\nhail_radius: 100\nhail_damage: 2.0\n", Files.readString(config));
        reload("hail_probability: 1");
        world.setStorm(true);
        // Rain alone is expected to bring no hail.
        assertEquals(0, hailAfter(20));
        world.setThundering(true);
        // The storm is turned off and on again so that a weather change event fires while
        // thundering is already set; setStorm fires events only on a change.
        world.setStorm(false);
        world.setStorm(true);
        // Expects ten hailstones after 20 ticks, equal to the default hail_intensity.
        assertEquals(10, hailAfter(20));
        reload("hail_probability: 0");
        world.setStorm(false);
        hailAfter(5);
        world.setStorm(true);
        assertEquals(10, hailAfter(20));
    }

    @Test
    public void reloadedHailFallsStraightDownIntoAirAboveEachPlayer() throws Exception {
        world.spawn(new Location(world, 9, 64, 0), Player.class);
        // Wheat ten blocks above the second player, at (9, 74, 0).
        new Location(world, 9, 74, 0).getBlock().setType(Material.WHEAT);
        hailAfter(0, "/hailstorm start");
        reload("hail_radius: 0\nhail_intensity: 3");
        List<Location> fallen = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            hailAfter(1);
            world.getEntities().forEach(entity -> fallen.add(entity.getLocation()));
        }
        // Locations are sampled after every tick, so a stone sitting at y 73 for one tick is
        // counted once. Expecting three samples at x 0 and none at x 9 means no stone passes y 73
        // above the second player.
        fallen.removeIf(location -> location.getY() != 73);
        assertEquals(Collections.nCopies(3, new Location(world, 0, 73, 0)), fallen);
    }

    @Test
    public void hailstoneBreaksCropBeforeHurtingAndIsUsedUp() throws Exception {
        hailAfter(0, "/hailstorm start");
        reload("hail_radius: 0\nhail_intensity: 5");
        // Two snowballs are spawned at the player one tick apart. After 30 ticks in all, the wheat
        // must be air and health must be 8 of 20.
        world.spawn(player.getLocation(), Snowball.class);
        hailAfter(1);
        world.spawn(player.getLocation(), Snowball.class);
        hailAfter(29);
        assertEquals(Material.AIR, player.getLocation().getBlock().getType());
        assertEquals(8, player.getHealth(), 0);
    }

    @Test
    public void startIsForPlayersStopEndsHailAndOtherArgumentsGetUsage() {
        // start sent from the console is expected to leave no hail after 40 ticks.
        assertEquals(0, hailAfter(40, "hailstorm start"));
        hailAfter(40, "/hailstorm start");
        // Twenty entities besides the player are expected after these commands. Entries 2 and 3 of
        // said must be the usage line, which Server.dispatchCommand sends when onCommand returns
        // false.
        assertEquals(20, hailAfter(40, "hailstorm stop", "hailstorm", "hailstorm storm"));
        assertEquals(Collections.nCopies(2, "/hailstorm <start|stop|reload>"), said.subList(2, 4));
    }
}
