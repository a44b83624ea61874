/*
 * Buffers option edits between the options screen and ZumeConfigBridge. Setters only record values
 * in pending. Getters read a pending value first and otherwise the live config, so the screen sees
 * unsaved edits. save pushes all pending values in a single apply and clears them only on success.
 */
package x.haider.prismpanel.compat.zume;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import x.haider.prismpanel.PrismPanelClient;

@Environment(EnvType.CLIENT)
final class ZumeConfigStorage {
    private final ZumeConfigBridge bridge;
    /**
     * Insertion-ordered and keyed by field name, so a later edit to the same field replaces the
     * earlier one.
     */
    private final Map<String, Object> pending = new LinkedHashMap<>();

    private ZumeConfigStorage(ZumeConfigBridge bridge) { this.bridge = bridge; }

    static ZumeConfigStorage tryCreate() {
        ZumeConfigBridge bridge = ZumeConfigBridge.tryCreate();
        return bridge == null ? null : new ZumeConfigStorage(bridge);
    }

    boolean supports(String field) { return bridge.supports(field); }
    boolean getBoolean(String field, boolean fallback) { return value(field) instanceof Boolean bool ? bool : fallback; }
    int getInteger(String field, int fallback) { return value(field) instanceof Number number ? number.intValue() : fallback; }
    double getDecimal(String field, double fallback) { return value(field) instanceof Number number ? number.doubleValue() : fallback; }

    void setBoolean(String field, boolean value) { pending.put(field, value); }
    void setInteger(String field, int value) { pending.put(field, value); }
    void setDecimal(String field, double value) { pending.put(field, value); }

    /**
     * On failure the error is logged and pending is kept, so the edits are tried again on the next
     * save.
     */
    void save() {
        if (pending.isEmpty()) return;
        try {
            bridge.apply(Map.copyOf(pending));
            pending.clear();
        } catch (ReflectiveOperationException | RuntimeException error) {
            PrismPanelClient.LOGGER.error("Could not save Zume settings from PrismPanel", error);
        }
    }

    private Object value(String field) { return pending.containsKey(field) ? pending.get(field) : bridge.read(field); }
}
