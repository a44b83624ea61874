/*
 * These tests run ZumeConfigEntryPoint.registerConfigLate on a fresh builder and read the
 * registered screen back through the builder's public fields. They cover both Zume layouts: the
 * snapshot API when Zume.config is null, and the legacy static holder when it is not. Both layouts
 * are static state, so the edits of one test would leak into the next without resetZume. A setter
 * only queues an edit. Nothing reaches Zume until some option's storage handler runs.
 */
package x.haider.prismpanel.compat.zume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dev.nolij.zume.api.config.v1.ZumeConfig;
import dev.nolij.zume.api.config.v1.ZumeConfigAPI;
import dev.nolij.zume.impl.Zume;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZumeConfigEntryPointTest {
    /** A legacy config of the test's own: a few fields, narrow number types, one not a number. */
    public static final class FewFields implements Cloneable {
        /**
         * A String, not a number, so the sensitivity_floor slider cannot read it and shows its
         * fallback of 50 ("50%").
         */
        public String mouseSensitivityFloor = "low";
        /**
         * A short, so a saved slider value of 30 must be narrowed to (short) 30 rather than stored
         * as an int.
         */
        public short zoomSpeed = 20;
        public float defaultZoom = 0.5f;
        /** How many more replace calls are refused. */
        public int rejections;

        @Override
        public FewFields clone() {
            try {
                return (FewFields) super.clone();
            } catch (CloneNotSupportedException impossible) {
                throw new AssertionError(impossible);
            }
        }

        public void replace(FewFields config) {
            // Post-decrement: with rejections = 1, the first call tests 1 > 0 and throws, leaving
            // 0; the second tests 0 > 0 and goes through.
            if (rejections-- > 0) throw new IllegalStateException("rejected");
            Zume.config = config;
        }
    }

    @AfterEach
    void resetZume() {
        // Puts back a snapshot with default fields, and clears the legacy holder so that the next
        // registration picks the snapshot API again.
        ZumeConfigAPI.replaceConfig(new ZumeConfig());
        Zume.config = null;
    }

    /**
     * Each call builds a new screen, so the entry point sees whatever layout and fields Zume has
     * at that moment.
     */
    private static ConfigBuilder register() {
        ConfigBuilder builder = new ConfigBuilder();
        new ZumeConfigEntryPoint().registerConfigLate(builder);
        return builder;
    }

    /** Options by id path, in screen order. */
    private static Map<String, OptionBuilder<?, ?>> options(ConfigBuilder builder) {
        // Insertion order keeps screen order for the list comparisons; keys are bare paths, so two
        // options with the same path would keep only the later one.
        Map<String, OptionBuilder<?, ?>> options = new LinkedHashMap<>();
        builder.mods.forEach(mod -> mod.pages.forEach(page -> page.groups.forEach(
            group -> group.options.forEach(option -> options.put(option.id.path(), option)))));
        return options;
    }

    /** Pages with their groups, by translation key without the prismpanel.zume. prefix. */
    private static String layout(ModOptionsBuilder mod) {
        // For example, "prismpanel.zume.page.general[prismpanel.zume.group.behavior]" becomes
        // "page.general[group.behavior]". No translations are loaded here, so each name prints as
        // its key.
        return mod.pages.stream().map(page -> page.name.toString() + page.groups.stream().map(group -> group.name.toString()).toList())
            .collect(Collectors.joining(" ")).replace("prismpanel.zume.", "");
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(OptionBuilder<?, ?> option, T value) { ((Consumer<T>) option.setter).accept(value); }

    private static String shown(OptionBuilder<?, ?> option) {
        // Works only on slider options. It gives the raw slider value and then the formatted text,
        // for example "25 25%".
        IntegerOptionBuilder slider = (IntegerOptionBuilder) option;
        int value = slider.getter.get();
        return value + " " + slider.formatter.apply(value);
    }

    @Test
    void registersZumePagesGroupsAndOptions() {
        ConfigBuilder builder = register();
        ModOptionsBuilder mod = builder.mods.get(0);
        assertEquals(1, builder.mods.size());
        assertEquals("zume", mod.id);
        assertEquals(0x6C8F78, mod.colorTheme.baseThemeRGB);
        assertEquals("prismpanel:textures/gui/icons/zume.png", mod.icon.toString());
        assertEquals("page.general[group.behavior, group.animation, group.third_person] "
            + "page.advanced[group.easing, group.limits, group.miscellaneous]", layout(mod));

        Map<String, OptionBuilder<?, ?>> options = options(builder);
        assertEquals(List.of("cinematic_zoom", "sensitivity_floor", "zoom_speed", "zoom_scrolling", "default_zoom",
            "first_person_toggle", "third_person_toggle", "zoom_smoothness", "max_third_person_distance",
            "min_third_person_distance", "animation_easing", "zoom_easing", "minimum_fov", "disable"),
            List.copyOf(options.keySet()));
        options.forEach((path, option) -> {
            assertEquals("prismpanel_zume:" + path, option.id.toString());
            assertEquals("prismpanel.zume.option." + path, option.name.toString());
            assertEquals("prismpanel.zume.tooltip." + path, option.tooltip.toString());
            // Only the disable option carries a flag, and it asks for a game restart.
            assertEquals(path.equals("disable") ? List.of(OptionFlag.REQUIRES_GAME_RESTART) : List.of(), option.flags);
        });
    }

    @Test
    void showsLiveSettingsInSliderUnits() {
        ZumeConfig live = ZumeConfigAPI.getSnapshot();
        // getSnapshot returns the live object itself, so these writes reach the getters without
        // any replace call.
        live.isCinematicZoomEnabled = false;
        live.mouseSensitivityFloor = 0.25;
        live.minimumThirdPersonZoomBlocks = 1.2;
        live.minimumFOV = 0.37;
        live.zoomSmoothnessMilliseconds = 0;
        live.maximumThirdPersonZoomBlocks = 0;

        Map<String, OptionBuilder<?, ?>> options = options(register());
        assertEquals(false, options.get("cinematic_zoom").getter.get());
        // The slider units differ by option: a floor of 0.25 shows as 25 and a minimum FOV of 0.37
        // as 37, both hundredths; a minimum distance of 1.2 shows as 12, which is tenths of a
        // block. A value of 0 picks a word key instead of a number.
        assertEquals(List.of("25 25%", "12 prismpanel.zume.value.blocks_decimal", "37 0.37",
                "0 prismpanel.zume.value.instant", "0 prismpanel.zume.value.disabled"),
            Stream.of("sensitivity_floor", "min_third_person_distance", "minimum_fov", "zoom_smoothness",
                "max_third_person_distance").map(path -> shown(options.get(path))).toList());
    }

    @Test
    void appliesQueuedEditsInOneSnapshotReplace() {
        ZumeConfig before = ZumeConfigAPI.getSnapshot();
        Map<String, OptionBuilder<?, ?>> options = options(register());
        set(options.get("zoom_speed"), 30);
        set(options.get("sensitivity_floor"), 25);
        set(options.get("max_third_person_distance"), 80);
        set(options.get("disable"), true);
        // The getter already shows the queued 30 although the live snapshot is still the same
        // object with 20.
        assertEquals("30 30", shown(options.get("zoom_speed")));
        assertSame(before, ZumeConfigAPI.getSnapshot());

        // Running the handler of just one option applies all four queued edits. A distance slider
        // value of 80 becomes 8.0 blocks.
        options.get("disable").storageHandler.run();
        ZumeConfig after = ZumeConfigAPI.getSnapshot();
        assertNotSame(before, after);
        assertEquals(List.of(30, 0.25, 8.0, true),
            List.of(after.zoomSpeed, after.mouseSensitivityFloor, after.maximumThirdPersonZoomBlocks, after.isDisabled));
        // The new snapshot is a separate object, so the old one keeps its defaults.
        assertEquals(List.of(20, false), List.of(before.zoomSpeed, before.isDisabled));
    }

    @Test
    void registersNothingOrOnlyWhatZumeHas() {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // This loader hides every dev.nolij class. The test relies on the entry point looking Zume
        // up through the thread's context loader, so it finds no Zume and registers nothing;
        // finally puts the real loader back.
        thread.setContextClassLoader(new ClassLoader(original) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("dev.nolij.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        });
        try {
            assertTrue(register().mods.isEmpty());
        } finally {
            thread.setContextClassLoader(original);
        }

        // Found but not connectable: Object has no public clone.
        Zume.config = new Object();
        assertTrue(register().mods.isEmpty());

        // FewFields has only three of the fields the entry point knows. Only those three options
        // are registered, and pages and groups left empty do not appear.
        Zume.config = new FewFields();
        ConfigBuilder builder = register();
        assertEquals("page.general[group.behavior]", layout(builder.mods.get(0)));
        assertEquals(List.of("sensitivity_floor", "zoom_speed", "default_zoom"), List.copyOf(options(builder).keySet()));
    }

    @Test
    void legacyLayoutClonesAndReplaces() {
        Zume.Config before = new Zume.Config();
        Zume.config = before;
        Map<String, OptionBuilder<?, ?>> options = options(register());
        set(options.get("minimum_fov"), 250);
        set(options.get("first_person_toggle"), true);
        options.get("minimum_fov").storageHandler.run();

        Zume.Config after = (Zume.Config) Zume.config;
        // The save works on a clone, so the old legacy object keeps 1.0 and false.
        assertNotSame(before, after);
        assertEquals(List.of(2.5, true), List.of(after.minFOV, after.toggleMode));
        assertEquals(List.of(1.0, false), List.of(before.minFOV, before.toggleMode));
    }

    @Test
    void failedSaveKeepsEditsAndNumbersTakeTheFieldType() {
        FewFields live = new FewFields();
        live.rejections = 1;
        Zume.config = live;
        Map<String, OptionBuilder<?, ?>> options = options(register());
        set(options.get("zoom_speed"), 30);
        set(options.get("default_zoom"), 25);

        // The first replace throws, yet run() returns normally. The live config stays the same
        // object and the queued 30 still shows, so a second run retries it.
        options.get("zoom_speed").storageHandler.run();
        assertSame(live, Zume.config);
        assertEquals("30 30", shown(options.get("zoom_speed")));

        options.get("zoom_speed").storageHandler.run();
        FewFields saved = (FewFields) Zume.config;
        // The second run succeeds: 30 is narrowed to short, and a default_zoom of 25 becomes
        // 0.25f.
        assertEquals((short) 30, saved.zoomSpeed);
        assertEquals(0.25f, saved.defaultZoom);
    }

    @Test
    void unknownFieldLeavesLiveConfigUnchanged() {
        ZumeConfig live = ZumeConfigAPI.getSnapshot();
        Map<String, Object> changes = new LinkedHashMap<>();
        // zoomSpeed comes first in the map, so this shows that a field handled before the failure
        // still never reaches the live config.
        changes.put("zoomSpeed", 45);
        changes.put("noSuchField", 1);
        assertThrows(NoSuchFieldException.class, () -> ZumeConfigBridge.tryCreate().apply(changes));
        assertSame(live, ZumeConfigAPI.getSnapshot());
        assertEquals(20, live.zoomSpeed);
    }

    @Test
    void slidersFallBackWhenValueIsMissingOrNotANumber() {
        Zume.config = new FewFields();
        Map<String, OptionBuilder<?, ?>> options = options(register());
        assertEquals("50 50%", shown(options.get("sensitivity_floor")));
        Zume.config = null;
        // The getter reads the holder on every call, so once it is null the slider falls back to
        // 0, formatted as "0".
        assertEquals("0 0", shown(options.get("zoom_speed")));
    }
}
