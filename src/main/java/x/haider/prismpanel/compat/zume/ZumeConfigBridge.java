/*
 * Connects to Zume's zoom config purely through reflection. tryCreate probes two layouts in order.
 * The first is a legacy public static config field whose objects can clone and replace themselves.
 * The second is a snapshot API with static getSnapshot and replaceConfig. The layout found decides
 * which of the nullable members are set. read takes public fields from the current config object,
 * while apply fills a copy and hands it to the replace method, leaving the live object unedited.
 * Callers use legacy field names, which are translated through API_FIELD_NAMES when the config
 * class lacks them.
 */
package x.haider.prismpanel.compat.zume;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import x.haider.prismpanel.PrismPanelClient;

@Environment(EnvType.CLIENT)
final class ZumeConfigBridge {
    private static final String ZUME_CLASS = "dev.nolij.zume.impl.Zume";
    private static final String ZUME_CONFIG_API_CLASS = "dev.nolij.zume.api.config.v1.ZumeConfigAPI";
    private static final String ZUME_CONFIG_CLASS = "dev.nolij.zume.api.config.v1.ZumeConfig";
    /**
     * Maps each legacy name to its snapshot API name. It is consulted only after the legacy name
     * is missing, so unmapped names such as zoomSpeed must match exactly.
     */
    private static final Map<String, String> API_FIELD_NAMES = Map.ofEntries(
        Map.entry("enableCinematicZoom", "isCinematicZoomEnabled"),
        Map.entry("enableZoomScrolling", "isZoomScrollingEnabled"),
        Map.entry("zoomSmoothnessMs", "zoomSmoothnessMilliseconds"),
        Map.entry("toggleMode", "isFirstPersonToggleModeEnabled"),
        Map.entry("thirdPersonToggleMode", "isThirdPersonToggleModeEnabled"),
        Map.entry("minFOV", "minimumFOV"),
        Map.entry("maxThirdPersonZoomDistance", "maximumThirdPersonZoomBlocks"),
        Map.entry("minThirdPersonZoomDistance", "minimumThirdPersonZoomBlocks"),
        Map.entry("disable", "isDisabled")
    );

    /**
     * In the legacy layout this is the live config's runtime class, not the field's declared type.
     */
    private final Class<?> configClass;
    /** Present only for Zume versions that still expose the old public config holder. */
    private final Field activeConfig;
    /** Present when Zume exposes the current config through its snapshot API. */
    private final Method getSnapshot;
    /** Copy helper of the legacy config class. */
    private final Method cloneConfig;
    /** Replaces the active config. */
    private final Method replaceConfig;
    /**
     * When true, getSnapshot and a static replaceConfig are set, and activeConfig and cloneConfig
     * are null. When false it is the reverse, and replaceConfig is an instance method.
     */
    private final boolean snapshotApi;

    private ZumeConfigBridge(
        Class<?> configClass,
        Field activeConfig,
        Method getSnapshot,
        Method cloneConfig,
        Method replaceConfig,
        boolean snapshotApi
    ) {
        this.configClass = configClass;
        this.activeConfig = activeConfig;
        this.getSnapshot = getSnapshot;
        this.cloneConfig = cloneConfig;
        this.replaceConfig = replaceConfig;
        this.snapshotApi = snapshotApi;
    }

    /**
     * Returns null when neither layout is present. A null legacy config falls through to the
     * snapshot API. A class missing at that stage returns null quietly, while other reflection or
     * linkage failures are logged as a warning.
     */
    static ZumeConfigBridge tryCreate() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = ZumeConfigBridge.class.getClassLoader();

            try {
                // Legacy layout with a public static config holder.
                Class<?> zume = Class.forName(ZUME_CLASS, true, loader);
                Field configField = zume.getField("config");
                // If the class lacks a public config field, NoSuchFieldException skips the API
                // fallback and reaches the outer warning.
                Object config = configField.get(null);
                if (config != null) {
                    Class<?> configClass = config.getClass();
                    return new ZumeConfigBridge(
                        configClass,
                        configField,
                        null,
                        configClass.getMethod("clone"),
                        configClass.getMethod("replace", configClass),
                        false
                    );
                }
            } catch (ClassNotFoundException ignored) {
                // Fall back to the config API below.
            }

            Class<?> api = Class.forName(ZUME_CONFIG_API_CLASS, true, loader);
            Class<?> configClass = Class.forName(ZUME_CONFIG_CLASS, true, loader);
            Method getSnapshot = api.getMethod("getSnapshot");
            Method replaceConfig = api.getMethod("replaceConfig", configClass);
            // A null snapshot means the config is not loaded yet, so no bridge is made.
            if (invoke(getSnapshot, null) == null) return null;

            return new ZumeConfigBridge(configClass, null, getSnapshot, null, replaceConfig, true);
        } catch (ClassNotFoundException absent) {
            return null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException error) {
            PrismPanelClient.LOGGER.warn("Zume was detected, but its config could not be connected to PrismPanel", error);
            return null;
        }
    }

    boolean supports(String fieldName) {
        try {
            configField(fieldName);
            return true;
        } catch (NoSuchFieldException ignored) {
            return false;
        }
    }

    /**
     * Reads the live config on every call. Failures become null after a warning, and
     * ZumeConfigStorage replaces that null with its fallback.
     */
    Object read(String fieldName) {
        try {
            Object config = currentConfig();
            if (config == null) return null;
            return configField(fieldName).get(config);
        } catch (ReflectiveOperationException | RuntimeException error) {
            PrismPanelClient.LOGGER.warn("Could not read Zume config field {}", fieldName, error);
            return null;
        }
    }

    /**
     * Synchronized so that concurrent saves cannot each copy the same config and lose each other's
     * changes. An unknown key throws after earlier keys have touched only the copy, so the live
     * config stays unchanged.
     */
    synchronized void apply(Map<String, Object> changes) throws ReflectiveOperationException {
        Object current = currentConfig();
        if (current == null) throw new IllegalStateException("Zume config is not initialized");

        Object updated = copyConfig(current);
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            Field field = configField(change.getKey());
            field.set(updated, compatibleValue(field.getType(), change.getValue()));
        }

        // The static API method gets a null receiver, while the legacy replace is called on the
        // current config.
        invoke(replaceConfig, snapshotApi ? null : current, updated);
    }

    private Object currentConfig() throws ReflectiveOperationException {
        return snapshotApi ? invoke(getSnapshot, null) : activeConfig.get(null);
    }

    /**
     * Without clone, copies every public instance field into an instance built with the
     * no-argument constructor. The copy is shallow, so reference fields stay shared.
     */
    private Object copyConfig(Object current) throws ReflectiveOperationException {
        if (cloneConfig != null) return invoke(cloneConfig, current);

        Object copy = configClass.getConstructor().newInstance();
        for (Field field : configClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) field.set(copy, field.get(current));
        }
        return copy;
    }

    /**
     * An unmapped name rethrows the original error. A mapped name that is also missing throws from
     * the second lookup.
     */
    private Field configField(String fieldName) throws NoSuchFieldException {
        try {
            return configClass.getField(fieldName);
        } catch (NoSuchFieldException missingLegacyName) {
            String apiName = API_FIELD_NAMES.get(fieldName);
            if (apiName == null) throw missingLegacyName;
            return configClass.getField(apiName);
        }
    }

    /**
     * Field.set does not narrow, so numbers are converted to the field's numeric type. For
     * example, a Double 150.0 bound for an int field becomes 150. Other values pass through
     * unchanged.
     */
    private static Object compatibleValue(Class<?> targetType, Object value) {
        if (!(value instanceof Number number)) return value;
        if (targetType == byte.class || targetType == Byte.class) return number.byteValue();
        if (targetType == short.class || targetType == Short.class) return number.shortValue();
        if (targetType == int.class || targetType == Integer.class) return number.intValue();
        if (targetType == long.class || targetType == Long.class) return number.longValue();
        if (targetType == float.class || targetType == Float.class) return number.floatValue();
        if (targetType == double.class || targetType == Double.class) return number.doubleValue();
        return value;
    }

    /**
     * Unwraps InvocationTargetException. Reflective and runtime causes are rethrown as they are,
     * and anything else is wrapped in IllegalStateException. An interrupted cause first restores
     * the thread's interrupt flag.
     */
    private static Object invoke(Method method, Object receiver, Object... arguments) throws ReflectiveOperationException {
        try {
            return method.invoke(receiver, arguments);
        } catch (InvocationTargetException error) {
            Throwable cause = error.getCause();
            if (cause instanceof InterruptedException) Thread.currentThread().interrupt();
            if (cause instanceof ReflectiveOperationException reflectionError) throw reflectionError;
            if (cause instanceof RuntimeException runtimeError) throw runtimeError;
            throw new IllegalStateException("Zume rejected a config update", cause);
        }
    }
}
