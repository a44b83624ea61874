/* Stand-in for Sodium's option flags: what applying an option needs. */
package net.caffeinemc.mods.sodium.api.config.option;

public enum OptionFlag {
    REQUIRES_GAME_RESTART
}
