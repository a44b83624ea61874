/*
 * Stand-in for Minecraft's text component (intermediary name class_2561): literal text, or a
 * translation key with arguments. toString gives the shown string, translated through LANGUAGE.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    /** Translations by key, as a host loads them from a mod's assets/<namespace>/lang/en_us.json. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    /** The literal text, or the translation key. */
    private final String content;
    /** Null for literal text. */
    private final Object[] arguments;

    private class_2561(String content, Object[] arguments) {
        this.content = content;
        this.arguments = arguments;
    }

    public static class_2561 method_43470(String text) { return new class_2561(text, null); }
    public static class_2561 method_43471(String key) { return new class_2561(key, new Object[0]); }
    public static class_2561 method_43469(String key, Object... arguments) { return new class_2561(key, arguments); }

    /** The key itself stands in for a missing translation. */
    @Override
    public String toString() {
        return arguments == null ? content : String.format(LANGUAGE.getOrDefault(content, content), arguments);
    }
}
