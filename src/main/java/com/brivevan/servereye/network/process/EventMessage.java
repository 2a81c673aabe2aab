/*
 * Holds one recorded event; the timestamp is taken when the message is constructed, which is when
 * the event is recorded, not when the consumer thread handles it.
 */
package com.brivevan.servereye.network.process;

import com.google.gson.JsonObject;

public class EventMessage {
    public final String playerName;
    public final String eventType;
    public final JsonObject details;
    public final long timestamp;

    public EventMessage(String playerName, String eventType, JsonObject details) {
        this.playerName = playerName;
        this.eventType = eventType;
        this.details = details;
        this.timestamp = System.currentTimeMillis();
    }
}
