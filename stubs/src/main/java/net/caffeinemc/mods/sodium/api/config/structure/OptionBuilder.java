/*
 * Stand-in for what Sodium's boolean and integer option builders share. Each setter keeps its
 * value in a public field for the host stand-in and the tests, and returns the builder.
 */
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public abstract class OptionBuilder<T, B extends OptionBuilder<T, B>> {
    public final class_2960 id;
    public class_2561 name;
    public class_2561 tooltip;
    /** Run once after the changed options' setters, as Sodium's Apply does. */
    public Runnable storageHandler;
    public Consumer<T> setter;
    public Supplier<T> getter;
    public T defaultValue;
    public List<OptionFlag> flags = List.of();

    OptionBuilder(class_2960 id) { this.id = id; }

    public B setName(class_2561 name) {
        this.name = name;
        return self();
    }

    public B setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public B setStorageHandler(Runnable storageHandler) {
        this.storageHandler = storageHandler;
        return self();
    }

    public B setBinding(Consumer<T> setter, Supplier<T> getter) {
        this.setter = setter;
        this.getter = getter;
        return self();
    }

    public B setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    public B setFlags(OptionFlag... flags) {
        this.flags = List.of(flags);
        return self();
    }

    @SuppressWarnings("unchecked")
    private B self() { return (B) this; }
}
