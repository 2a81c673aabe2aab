/*
 * AutoConfig settings for the mod, saved with Gson under the name "servereye". Each nested class
 * is one collapsible group in the config screen, and every field has a tooltip. register() must
 * run before get(); ServerEye calls it first thing in onInitialize. get() asks AutoConfig for the
 * holder on each call, so callers always see the currently loaded values.
 */
package com.brivevan.servereye.config;

import java.util.List;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

@Config(name = "servereye")
public class ModConfig implements ConfigData {

    @ConfigEntry.Gui.CollapsibleObject
    public BaseConfig base = new BaseConfig();
    public static class BaseConfig {
        @ConfigEntry.Gui.Tooltip
        public String defaultLanguage = "en_us";
    }

    @ConfigEntry.Gui.CollapsibleObject
    public ChatConfig chat = new ChatConfig();

    /**
     * containsSensitiveWords matches these words case-insensitively as substrings, and it skips
     * any empty entry.
     */
    public static class ChatConfig {
        @ConfigEntry.Gui.Tooltip
        public List<String> sensitiveWords = List.of("");

        @ConfigEntry.Gui.Tooltip
        public boolean enableSensitiveWordFilter = true;
    }

    @ConfigEntry.Gui.CollapsibleObject
    public WebConfig web = new WebConfig();

    public static class WebConfig {
        @ConfigEntry.Gui.Tooltip
        public boolean enableLocalWebInterface = true;

        /**
         * ServerEye prints this port in its startup log line.
         */
        @ConfigEntry.Gui.Tooltip
        public int webServerPort = 8080;

        @ConfigEntry.Gui.Tooltip
        public boolean saveToLocalFiles = false;
    }

    @ConfigEntry.Gui.CollapsibleObject
    public UploadConfig upload = new UploadConfig();

    public static class UploadConfig {
        @ConfigEntry.Gui.Tooltip
        public String uploadUrl = "https://your-server.example.com/api/receive";

        @ConfigEntry.Gui.Tooltip
        public boolean enableRemoteUpload = false;

        /**
         * Given in whole seconds.
         */
        @ConfigEntry.Gui.Tooltip
        public int uploadTimeoutSeconds = 30;
    }

    @ConfigEntry.Gui.CollapsibleObject
    public CleanupConfig cleanup = new CleanupConfig();

    public static class CleanupConfig {
        @ConfigEntry.Gui.Tooltip
        public boolean enableAutoCleanup = true;

        @ConfigEntry.Gui.Tooltip
        public int maxCacheSize = 1000;

        /**
         * Given in hours; a fractional value such as 0.5 is allowed.
         */
        @ConfigEntry.Gui.Tooltip
        public double cleanupIntervalHours = 24.0;

        /**
         * Given in days, as a double.
         */
        @ConfigEntry.Gui.Tooltip
        public double maxEventAgeDays = 7.0;

        @ConfigEntry.Gui.Tooltip
        public boolean cleanupLocalFiles = true;
    }

    public static ModConfig get() {
        return AutoConfig.getConfigHolder(ModConfig.class).getConfig();
    }

    public static void register() {
        AutoConfig.register(ModConfig.class, GsonConfigSerializer::new);
    }
}
