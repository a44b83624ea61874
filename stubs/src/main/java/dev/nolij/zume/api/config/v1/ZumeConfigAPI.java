/*
 * Stand-in for Zume's snapshot config API, which the mod reaches only by reflection: getSnapshot
 * returns the live config, replaceConfig makes the given one live.
 */
package dev.nolij.zume.api.config.v1;

import dev.nolij.zume.impl.Zume;

public final class ZumeConfigAPI {
    private static ZumeConfig snapshot = new ZumeConfig();

    private ZumeConfigAPI() {}

    public static ZumeConfig getSnapshot() { return snapshot; }

    public static void replaceConfig(ZumeConfig config) {
        snapshot = config;
        Zume.printReplaced("snapshot ZumeConfigAPI", config);
    }
}
