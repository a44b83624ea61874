/*
 * Builds the Sodium options screen for Zume when a ZumeConfigStorage can be created, and adds
 * nothing otherwise. Each option is added only if storage.supports its field. Each add helper
 * returns 1 or 0, so a group, and then a page, is registered only when it holds at least one
 * option. Sliders are integers: fractional config values are scaled to slider units on read by
 * integerValue and scaled back in each binding lambda. Edits collect in the storage and reach Zume
 * when the storage handler calls save.
 */
package x.haider.prismpanel.compat.zume;

import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.ConfigEntryPointForge;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

@ConfigEntryPointForge("prismpanel")
@Environment(EnvType.CLIENT)
public final class ZumeConfigEntryPoint implements ConfigEntryPoint {
    private static final String CONFIG_ID = "zume";

    /**
     * Returns before registering anything when no bridge could be made, so no empty mod entry
     * appears.
     */
    @Override
    public void registerConfigLate(ConfigBuilder builder) {
        ZumeConfigStorage storage = ZumeConfigStorage.tryCreate();
        if (storage == null) return;

        ModOptionsBuilder mod = builder.registerModOptions(CONFIG_ID)
            .setColorTheme(builder.createColorTheme().setBaseThemeRGB(0x6C8F78))
            .setNonTintedIcon(class_2960.method_60654("prismpanel:textures/gui/icons/zume.png"));

        OptionPageBuilder general = page(builder, "page.general");
        OptionGroupBuilder behavior = group(builder, "group.behavior");
        // Counts the options actually added, and a group with none is left off the page.
        int behaviorOptions = 0;
        behaviorOptions += addBoolean(builder, storage, behavior, "enableCinematicZoom", "cinematic_zoom", true);
        // The slider shows a percent. For example, 40 is stored as 0.4 and shown as 40%.
        behaviorOptions += addInteger(builder, storage, behavior, "mouseSensitivityFloor", "sensitivity_floor",
            "sensitivity_floor", 1, 100, 1, 40, value -> class_2561.method_43470(value + "%"),
            value -> storage.setDecimal("mouseSensitivityFloor", value / 100.0));
        behaviorOptions += addInteger(builder, storage, behavior, "zoomSpeed", "zoom_speed",
            "zoom_speed", 5, 50, 5, 20, value -> class_2561.method_43470(Integer.toString(value)),
            value -> storage.setInteger("zoomSpeed", value));
        behaviorOptions += addBoolean(builder, storage, behavior, "enableZoomScrolling", "zoom_scrolling", true);
        // The range 0 to 100 percent is stored as 0.0 to 1.0.
        behaviorOptions += addInteger(builder, storage, behavior, "defaultZoom", "default_zoom",
            "default_zoom", 0, 100, 1, 50, value -> class_2561.method_43470(value + "%"),
            value -> storage.setDecimal("defaultZoom", value / 100.0));
        behaviorOptions += addBoolean(builder, storage, behavior, "toggleMode", "first_person_toggle", false);
        behaviorOptions += addBoolean(builder, storage, behavior, "thirdPersonToggleMode", "third_person_toggle", true);
        if (behaviorOptions > 0) general.addOptionGroup(behavior);

        OptionGroupBuilder animation = group(builder, "group.animation");
        // A slider value of 0 shows the instant label instead of a millisecond count.
        int animationOptions = addInteger(builder, storage, animation, "zoomSmoothnessMs", "zoom_smoothness",
            "zoom_smoothness", 0, 500, 25, 150, value -> value == 0 ? text("value.instant")
                : class_2561.method_43469("prismpanel.zume.value.milliseconds", value),
            value -> storage.setInteger("zoomSmoothnessMs", value));
        if (animationOptions > 0) general.addOptionGroup(animation);

        OptionGroupBuilder thirdPerson = group(builder, "group.third_person");
        int thirdPersonOptions = 0;
        // Works in tenths of a block. Slider 150 stores 15.0 and passes 15.0 to the blocks_decimal
        // text, while 0 shows the disabled label.
        thirdPersonOptions += addInteger(builder, storage, thirdPerson, "maxThirdPersonZoomDistance",
            "max_third_person_distance", "max_third_person_distance", 0, 300, 5, 150,
            value -> value == 0 ? text("value.disabled")
                : class_2561.method_43469("prismpanel.zume.value.blocks_decimal", value / 10.0),
            value -> storage.setDecimal("maxThirdPersonZoomDistance", value / 10.0));
        // The range starts at 5, so the minimum distance can go no lower than 0.5 blocks.
        thirdPersonOptions += addInteger(builder, storage, thirdPerson, "minThirdPersonZoomDistance",
            "min_third_person_distance", "min_third_person_distance", 5, 100, 5, 5,
            value -> class_2561.method_43469("prismpanel.zume.value.blocks_decimal", value / 10.0),
            value -> storage.setDecimal("minThirdPersonZoomDistance", value / 10.0));
        if (thirdPersonOptions > 0) general.addOptionGroup(thirdPerson);

        // The general page is added only when at least one of its three groups received an option.
        if (behaviorOptions + animationOptions + thirdPersonOptions > 0) mod.addPage(general);

        OptionPageBuilder advanced = page(builder, "page.advanced");
        OptionGroupBuilder easing = group(builder, "group.easing");
        int easingOptions = 0;
        // Works in hundredths. Slider 400 stores 4.0 and displays 4.00, formatted with Locale.ROOT
        // so the decimal separator is always a dot.
        easingOptions += addInteger(builder, storage, easing, "animationEasingExponent", "animation_easing",
            "animation_easing", 100, 500, 25, 400,
            value -> class_2561.method_43470(String.format(Locale.ROOT, "%.2f", value / 100.0)),
            value -> storage.setDecimal("animationEasingExponent", value / 100.0));
        easingOptions += addInteger(builder, storage, easing, "zoomEasingExponent", "zoom_easing",
            "zoom_easing", 100, 500, 25, 200,
            value -> class_2561.method_43470(String.format(Locale.ROOT, "%.2f", value / 100.0)),
            value -> storage.setDecimal("zoomEasingExponent", value / 100.0));
        if (easingOptions > 0) advanced.addOptionGroup(easing);

        OptionGroupBuilder limits = group(builder, "group.limits");
        // Slider values 1 to 1000 map to 0.01 to 10.0, and the default of 100 gives 1.00.
        int limitOptions = addInteger(builder, storage, limits, "minFOV", "minimum_fov",
            "minimum_fov", 1, 1000, 1, 100,
            value -> class_2561.method_43470(String.format(Locale.ROOT, "%.2f", value / 100.0)),
            value -> storage.setDecimal("minFOV", value / 100.0));
        if (limitOptions > 0) advanced.addOptionGroup(limits);

        OptionGroupBuilder miscellaneous = group(builder, "group.miscellaneous");
        // Built without addBoolean so it can carry the restart flag and sit in its own group. It
        // is null when the field is unsupported.
        BooleanOptionBuilder disable = booleanOption(builder, storage, "disable", "disable", false);
        if (disable != null) {
            disable.setFlags(OptionFlag.REQUIRES_GAME_RESTART);
            miscellaneous.addOption(disable);
            advanced.addOptionGroup(miscellaneous);
        }
        // The advanced page is added only when the easing group, the limits group or the disable
        // option contributed something.
        if (easingOptions + limitOptions + (disable == null ? 0 : 1) > 0) mod.addPage(advanced);
    }

    private static OptionPageBuilder page(ConfigBuilder builder, String key) {
        return builder.createOptionPage().setName(text(key));
    }

    private static OptionGroupBuilder group(ConfigBuilder builder, String key) {
        return builder.createOptionGroup().setName(text(key));
    }

    /**
     * Adds the option to the group and returns 1, or returns 0 when the field is unsupported.
     */
    private static int addBoolean(ConfigBuilder builder, ZumeConfigStorage storage, OptionGroupBuilder group,
                                  String field, String key, boolean defaultValue) {
        BooleanOptionBuilder option = booleanOption(builder, storage, field, key, defaultValue);
        if (option == null) return 0;
        group.addOption(option);
        return 1;
    }

    /**
     * Returns null when the field is unsupported. Reads come from pending edits first, then the
     * live config, falling back to defaultValue for non-Boolean values. Writes only queue a change
     * until the storage handler saves.
     */
    private static BooleanOptionBuilder booleanOption(ConfigBuilder builder, ZumeConfigStorage storage, String field,
                                                      String key, boolean defaultValue) {
        if (!storage.supports(field)) return null;
        return builder.createBooleanOption(id(key)).setName(text("option." + key)).setTooltip(text("tooltip." + key))
            .setStorageHandler(storage::save)
            .setBinding(value -> storage.setBoolean(field, value), () -> storage.getBoolean(field, defaultValue))
            .setDefaultValue(defaultValue);
    }

    /**
     * The caller supplies the binding because each field needs its own scaling and setter type.
     * The value read back comes from integerValue, keyed by the option's key.
     */
    private static int addInteger(ConfigBuilder builder, ZumeConfigStorage storage, OptionGroupBuilder group,
                                  String field, String key, String id, int minimum, int maximum, int step,
                                  int defaultValue, IntFunction<class_2561> formatter, IntConsumer binding) {
        if (!storage.supports(field)) return 0;
        IntegerOptionBuilder option = builder.createIntegerOption(id(id)).setName(text("option." + key))
            .setTooltip(text("tooltip." + key)).setStorageHandler(storage::save)
            .setBinding(binding::accept, () -> integerValue(storage, field, key)).setDefaultValue(defaultValue)
            .setRange(minimum, maximum, step).setValueFormatter(formatter::apply);
        group.addOption(option);
        return 1;
    }

    /**
     * Converts stored values back to slider units by key, rounding to the nearest unit. For
     * example, 0.4 times 100 gives 40. The fallback applies when the value is missing or not a
     * number. Keys not listed here read whole integers.
     */
    private static int integerValue(ZumeConfigStorage storage, String field, String key) {
        return switch (key) {
            case "sensitivity_floor", "default_zoom" -> (int) Math.round(storage.getDecimal(field, 0.5) * 100.0);
            case "animation_easing", "zoom_easing" -> (int) Math.round(storage.getDecimal(field, 1.0) * 100.0);
            case "max_third_person_distance", "min_third_person_distance" -> (int) Math.round(storage.getDecimal(field, 0.5) * 10.0);
            case "minimum_fov" -> (int) Math.round(storage.getDecimal(field, 1.0) * 100.0);
            default -> storage.getInteger(field, 0);
        };
    }

    /**
     * Translation keys share the prismpanel.zume. prefix, so option.zoom_speed becomes
     * prismpanel.zume.option.zoom_speed. id prefixes its path with prismpanel_zume:.
     */
    private static class_2561 text(String key) { return class_2561.method_43471("prismpanel.zume." + key); }
    private static class_2960 id(String path) { return class_2960.method_60654("prismpanel_zume:" + path); }
}
