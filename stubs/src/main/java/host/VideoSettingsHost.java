/*
 * Stand-in for the host: plays Fabric Loader and Sodium's video settings screen for the mods on the
 * classpath. It reads each fabric.mod.json, loads the mod's en_us.json language file, creates each
 * sodium:config_api_user entry point and calls registerConfigLate, prints the screen, applies the
 * edits given as arguments (namespace:path=value) through the options' bindings, runs each changed
 * option's storage handler once as Sodium's Apply does, and prints the screen again.
 */
package host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.BooleanOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.IntegerOptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.ModOptionsBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionGroupBuilder;
import net.caffeinemc.mods.sodium.api.config.structure.OptionPageBuilder;
import net.minecraft.class_2561;

public final class VideoSettingsHost {
    public static void main(String[] args) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        ConfigBuilder builder = new ConfigBuilder();
        for (URL metadata : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod = read(metadata);
            URL language = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            if (language != null) {
                read(language).entrySet().forEach(entry -> class_2561.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("sodium:config_api_user")) continue;
            for (JsonElement user : entrypoints.getAsJsonArray("sodium:config_api_user")) {
                // Fabric Loader also accepts an entry point written as an object with a value key,
                // or one naming a static field or method after "::". Here each entry must be a
                // plain string naming a class with a public no-argument constructor, and anything
                // else ends main with an exception.
                Class<?> type = Class.forName(user.getAsString(), true, loader);
                ((ConfigEntryPoint) type.getConstructor().newInstance()).registerConfigLate(builder);
            }
        }
        print(builder, loader);

        Map<String, OptionBuilder<?, ?>> options = new HashMap<>();
        builder.mods.forEach(mod -> mod.pages.forEach(page -> page.groups.forEach(
            group -> group.options.forEach(option -> options.put(option.id.toString(), option)))));
        Set<OptionBuilder<?, ?>> changed = new LinkedHashSet<>();
        for (String edit : args) {
            String[] parts = edit.split("=", 2);
            OptionBuilder<?, ?> option = options.get(parts[0]);
            String value = parts.length == 2 ? parts[1] : "";
            if (option instanceof BooleanOptionBuilder tickbox && value.matches("true|false")) {
                tickbox.setter.accept(Boolean.parseBoolean(value));
            } else if (option instanceof IntegerOptionBuilder slider && value.matches("-?\\d{1,9}")) {
                slider.setter.accept(Integer.parseInt(value));
            } else {
                System.out.println("Skipped " + edit + ": " + (option == null ? "no such option" : "not a value for this option"));
                continue;
            }
            changed.add(option);
        }
        changed.forEach(option -> option.storageHandler.run());
        print(builder, loader);
    }

    private static JsonObject read(URL url) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void print(ConfigBuilder builder, ClassLoader loader) {
        System.out.println("---- Video Settings ----");
        for (ModOptionsBuilder mod : builder.mods) {
            boolean found = loader.getResource("assets/" + mod.icon.namespace() + "/" + mod.icon.path()) != null;
            System.out.printf("%s  theme #%06X  icon %s (%s)%n", mod.id, mod.colorTheme.baseThemeRGB, mod.icon,
                found ? "found" : "missing");
            for (OptionPageBuilder page : mod.pages) {
                System.out.println("  [" + page.name + "]");
                for (OptionGroupBuilder group : page.groups) {
                    System.out.println("    " + group.name);
                    for (OptionBuilder<?, ?> option : group.options) {
                        Object value = option.getter.get();
                        if (option instanceof IntegerOptionBuilder slider) {
                            value = slider.formatter.apply((Integer) value) + " (" + value + " in " + slider.min + ".."
                                + slider.max + " step " + slider.step + ")";
                        }
                        System.out.printf("      %s  %s = %s  default %s%s%n        %s%n", option.id, option.name, value,
                            option.defaultValue, option.flags.isEmpty() ? "" : "  " + option.flags, option.tooltip);
                    }
                }
            }
        }
    }
}
