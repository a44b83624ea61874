/* Stand-in for Sodium's annotation that names the mod id of a config entry point on Forge. */
package net.caffeinemc.mods.sodium.api.config;

public @interface ConfigEntryPointForge {
    String value();
}
