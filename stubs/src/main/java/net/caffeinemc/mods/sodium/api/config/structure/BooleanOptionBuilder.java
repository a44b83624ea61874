/* Stand-in for Sodium's tickbox option builder. */
package net.caffeinemc.mods.sodium.api.config.structure;

import net.minecraft.class_2960;

public final class BooleanOptionBuilder extends OptionBuilder<Boolean, BooleanOptionBuilder> {
    BooleanOptionBuilder(class_2960 id) { super(id); }
}
