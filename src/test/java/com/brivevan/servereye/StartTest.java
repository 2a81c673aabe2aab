/*
 * Checks that starting with no config file makes the mod write the defaults to
 * config/servereye.json: web port 8080, a cache of 1000 and the language en_us.
 */
package com.brivevan.servereye;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.DedicatedServer;

class StartTest {
    @Test
    void firstStartWritesTheDefaultConfig() throws Exception {
        // A null config makes start delete any existing config, so this is a real first start.
        DedicatedServer host = ServerTestSupport.start(null);
        JsonObject config = JsonParser.parseString(Files.readString(Path.of("config", "servereye.json"))).getAsJsonObject();
        assertEquals(8080, config.getAsJsonObject("web").get("webServerPort").getAsInt());
        assertEquals(1000, config.getAsJsonObject("cleanup").get("maxCacheSize").getAsInt());
        assertEquals("en_us", config.getAsJsonObject("base").get("defaultLanguage").getAsString());
        // The server is stopped so it does not outlive the test; handle returns false for stop, as
        // in JobsTest.
        assertFalse(host.handle("stop"));
    }
}
