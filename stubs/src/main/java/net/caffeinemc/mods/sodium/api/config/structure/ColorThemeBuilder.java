/* Stand-in for Sodium's colour theme builder; keeps the base colour it is given. */
package net.caffeinemc.mods.sodium.api.config.structure;

public final class ColorThemeBuilder {
    public int baseThemeRGB;

    public ColorThemeBuilder setBaseThemeRGB(int baseThemeRGB) {
        this.baseThemeRGB = baseThemeRGB;
        return this;
    }
}
