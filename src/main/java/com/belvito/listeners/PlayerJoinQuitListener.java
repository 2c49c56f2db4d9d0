/*
 * Forwards Bukkit player join and quit events to a shared TemperatureManager, registering a player
 * when they join and unregistering them when they quit.
 */
package com.belvito.listeners;

import com.belvito.temperature.TemperatureManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinQuitListener implements Listener {

    private final TemperatureManager temperatureManager;

    public PlayerJoinQuitListener(TemperatureManager temperatureManager) {
        this.temperatureManager = temperatureManager;
    }

    /**
     * Bukkit calls these handlers only once this listener has been registered with the server's
     * plugin manager.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        temperatureManager.registerPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        temperatureManager.unregisterPlayer(event.getPlayer());
    }
}
