/*
 * Holds one player's mutable temperature state: the current value, the last target value, and a
 * damage cooldown counted in ticks, all changed from outside through plain setters.
 */
package com.belvito.temperature;

public class PlayerTemperatureData {

    private double current;
    private double lastTarget;
    private int damageCooldownTicks;

    /**
     * The current and last target values both start at the given initial value, and the cooldown
     * starts at zero.
     */
    public PlayerTemperatureData(double initial) {
        this.current = initial;
        this.lastTarget = initial;
        this.damageCooldownTicks = 0;
    }

    public double getCurrent() {
        return current;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public double getLastTarget() {
        return lastTarget;
    }

    public void setLastTarget(double lastTarget) {
        this.lastTarget = lastTarget;
    }

    public int getDamageCooldownTicks() {
        return damageCooldownTicks;
    }

    public void setDamageCooldownTicks(int damageCooldownTicks) {
        this.damageCooldownTicks = damageCooldownTicks;
    }
}
