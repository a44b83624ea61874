/*
 * Stand-in for Sodium's config builder. It keeps each mod options entry it registers so that the
 * host stand-in and the tests can read the screen back; nothing is rendered.
 */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public final class ConfigBuilder {
    public final List<ModOptionsBuilder> mods = new ArrayList<>();

    public ModOptionsBuilder registerModOptions(String id) {
        ModOptionsBuilder mod = new ModOptionsBuilder(id);
        mods.add(mod);
        return mod;
    }

    public ColorThemeBuilder createColorTheme() { return new ColorThemeBuilder(); }
    public OptionPageBuilder createOptionPage() { return new OptionPageBuilder(); }
    public OptionGroupBuilder createOptionGroup() { return new OptionGroupBuilder(); }
    public BooleanOptionBuilder createBooleanOption(class_2960 id) { return new BooleanOptionBuilder(id); }
    public IntegerOptionBuilder createIntegerOption(class_2960 id) { return new IntegerOptionBuilder(id); }
}
