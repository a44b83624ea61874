/*
 * Stand-in for Zume's legacy layout, which the mod reaches only by reflection: a public static
 * config holder whose objects clone and replace themselves. The holder is null unless the JVM runs
 * with -Dzume.legacy=true, so by default the mod finds the snapshot API (ZumeConfigAPI) instead.
 */
package dev.nolij.zume.impl;

import java.lang.reflect.Field;

public final class Zume {
    /** Declared as Object so that a test may put a config of its own class here. */
    public static Object config = Boolean.getBoolean("zume.legacy") ? new Config() : null;

    private Zume() {}

    /** Fields under the legacy names, starting at the defaults the mod's options give. */
    public static final class Config implements Cloneable {
        public boolean enableCinematicZoom = true;
        public double mouseSensitivityFloor = 0.4;
        public int zoomSpeed = 20;
        public boolean enableZoomScrolling = true;
        public double defaultZoom = 0.5;
        public boolean toggleMode = false;
        public boolean thirdPersonToggleMode = true;
        public int zoomSmoothnessMs = 150;
        public double maxThirdPersonZoomDistance = 15.0;
        public double minThirdPersonZoomDistance = 0.5;
        public double animationEasingExponent = 4.0;
        public double zoomEasingExponent = 2.0;
        public double minFOV = 1.0;
        public boolean disable = false;

        @Override
        public Config clone() {
            try {
                return (Config) super.clone();
            } catch (CloneNotSupportedException impossible) {
                throw new AssertionError(impossible);
            }
        }

        /** Makes the given config Zume's live one. */
        public void replace(Config config) {
            Zume.config = config;
            printReplaced("legacy Zume.config", config);
        }
    }

    /** Prints one line naming the layout and every public field of the new config with its value. */
    public static void printReplaced(String layout, Object config) {
        StringBuilder line = new StringBuilder("[Zume] ").append(layout).append(" replaced:");
        try {
            for (Field field : config.getClass().getFields()) {
                line.append(' ').append(field.getName()).append('=').append(field.get(config));
            }
        } catch (IllegalAccessException impossible) {
            throw new AssertionError(impossible);
        }
        System.out.println(line);
    }
}
