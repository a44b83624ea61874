package x.haider.prismpanel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Holds the logger that the mod's classes share. */
@Environment(EnvType.CLIENT)
public final class PrismPanelClient {
    public static final Logger LOGGER = LoggerFactory.getLogger("prismpanel");
}
