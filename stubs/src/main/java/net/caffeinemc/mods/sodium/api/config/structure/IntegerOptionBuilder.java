/* Stand-in for Sodium's slider option builder; keeps its range, step and value formatter. */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.IntFunction;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class IntegerOptionBuilder extends OptionBuilder<Integer, IntegerOptionBuilder> {
    public int min;
    public int max;
    public int step;
    public IntFunction<class_2561> formatter;

    IntegerOptionBuilder(class_2960 id) { super(id); }

    public IntegerOptionBuilder setRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        return this;
    }

    public IntegerOptionBuilder setValueFormatter(IntFunction<class_2561> formatter) {
        this.formatter = formatter;
        return this;
    }
}
