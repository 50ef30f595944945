/*
 * Mutable audio and vibration toggles, all on by default.
 */
package com.brivilia.cannonblast;

public class ToggleSettings {
    public boolean musicEnabled = true;
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    public ToggleSettings(){}
}
