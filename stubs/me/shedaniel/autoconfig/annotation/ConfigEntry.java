// Stand-in for Cloth Config's ConfigEntry: hints for a config screen, which the stand-in has none of.
package me.shedaniel.autoconfig.annotation;

public final class ConfigEntry {
    public static final class Gui {
        public @interface CollapsibleObject {
        }

        public @interface Tooltip {
        }
    }
}
