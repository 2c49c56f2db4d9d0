// Stand-in for the Paper API: only what BelviTo calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

/** A player; ops hold every permission. Keeps what it is sent, so that it can be read. */
public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final PersistentDataContainer dataContainer = new PersistentDataContainer();
    private final List<Component> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private Component actionBar;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return dataContainer;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * This stub ignores the permission name and answers by op status alone. Paper also grants
     * permissions whose default is true to players who are not ops.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
    }

    @Override
    public void sendActionBar(Component message) {
        actionBar = message;
    }

    /** The messages sent so far, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }

    /** The last action bar sent, or null. */
    public Component getActionBar() {
        return actionBar;
    }
}
