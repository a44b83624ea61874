/* Stand-in for Sodium's builder of one mod's options entry; keeps what it is given. */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class ModOptionsBuilder {
    public final String id;
    public ColorThemeBuilder colorTheme;
    public class_2960 icon;
    public final List<OptionPageBuilder> pages = new ArrayList<>();

    ModOptionsBuilder(String id) { this.id = id; }

    public ModOptionsBuilder setColorTheme(ColorThemeBuilder colorTheme) {
        this.colorTheme = colorTheme;
        return this;
    }

    public ModOptionsBuilder setNonTintedIcon(class_2960 icon) {
        this.icon = icon;
        return this;
    }

    public ModOptionsBuilder addPage(OptionPageBuilder page) {
        pages.add(page);
        return this;
    }
}
