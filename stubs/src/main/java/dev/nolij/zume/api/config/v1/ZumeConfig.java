/*
 * Stand-in for the config class of Zume's snapshot API, which the mod reaches only by reflection:
 * fields under the API names, starting at the defaults the mod's options give.
 */
package dev.nolij.zume.api.config.v1;

public final class ZumeConfig {
    public boolean isCinematicZoomEnabled = true;
    public double mouseSensitivityFloor = 0.4;
    public int zoomSpeed = 20;
    public boolean isZoomScrollingEnabled = true;
    public double defaultZoom = 0.5;
    public boolean isFirstPersonToggleModeEnabled = false;
    public boolean isThirdPersonToggleModeEnabled = true;
    public int zoomSmoothnessMilliseconds = 150;
    public double maximumThirdPersonZoomBlocks = 15.0;
    public double minimumThirdPersonZoomBlocks = 0.5;
    public double animationEasingExponent = 4.0;
    public double zoomEasingExponent = 2.0;
    public double minimumFOV = 1.0;
    public boolean isDisabled = false;
}
