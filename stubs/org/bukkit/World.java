// Bukkit stand-in
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.util.Vector;

public class World {

    private final Server server;
    private final String name;
    final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private boolean storm;
    private boolean thundering;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
        server.worlds.add(this);
    }

    public String getName() {
        return name;
    }

    public boolean hasStorm() {
        return storm;
    }

    /**
     * Bukkit's event can be cancelled; here nothing can stop the change.
     */
    public void setStorm(boolean storm) {
        if (storm != this.storm) {
            server.getPluginManager().callEvent(new WeatherChangeEvent(this, storm));
        }
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    /**
     * Does nothing in this stub, unlike Bukkit, which sets how long the current weather lasts.
     */
    public void setWeatherDuration(int duration) {
    }

    public List<Entity> getEntities() {
        // Entities below y -64 count as removed here.
        entities.removeIf(entity -> entity.isDead() || entity.getLocation().getY() < -64);
        return new ArrayList<>(entities);
    }

    public List<Player> getPlayers() {
        return getEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Moves each entity by its velocity with no gravity, drag or collision.
     */
    void tick() {
        for (Entity entity : getEntities()) {
            Vector velocity = entity.getVelocity();
            entity.teleport(entity.getLocation().add(velocity.getX(), velocity.getY(), velocity.getZ()));
        }
    }
}
