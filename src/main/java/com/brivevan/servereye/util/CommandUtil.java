/*
 * Holds one pending command record per player, keyed by UUID, while server feedback and a later
 * client-reported message are attached to it. recordCommandExecution opens a record and purges
 * stale ones, and the two add methods fill it in only while a record exists. shouldCompleteCommand
 * reports when the record is over a second old, and getAndRemovePendingCommand takes it out.
 * mergeSameTimestampFeedbacks collapses a feedback list into one entry when all timestamps match.
 */
package com.brivevan.servereye.util;

import com.brivevan.servereye.event.EventDetailsFactory;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_3222;

public class CommandUtil {
    private static final Map<UUID, CommandExecutionData> pendingCommands = new ConcurrentHashMap<>();

    public static class CommandExecutionData {
        @Getter
        private final JsonObject baseDetails;
        @Getter
        private final List<JsonObject> feedbackMessages;
        @Getter
        private final long startTime;
        @Getter
        @Setter
        private String clientFeedback;
        @Getter
        @Setter
        private boolean waitingForClientFeedback = false;

        public CommandExecutionData(JsonObject baseDetails) {
            this.baseDetails = baseDetails;
            this.feedbackMessages = new ArrayList<>();
            this.startTime = System.currentTimeMillis();
            this.clientFeedback = null;
        }

        public void addFeedback(JsonObject feedback) {
            feedbackMessages.add(feedback);
        }

        public boolean isExpired() {
            // Measured from construction: a record started at 10000 ms expires once the clock
            // passes 15000.
            return System.currentTimeMillis() - startTime > 5000;
        }
    }

    public static void recordCommandExecution(String playerName, String command, String[] args, class_3222 player) {
        JsonObject details = EventDetailsFactory.createCommandDetails(command, args);

        CommandExecutionData data = new CommandExecutionData(details);
        // put replaces any still-pending record for the same player, discarding the feedback it
        // had collected.
        pendingCommands.put(player.method_5667(), data);

        // Expired records are purged only here, so a stale record stays in the map until someone
        // records another command.
        cleanupExpiredCommands();
    }

    public static CommandExecutionData getPendingCommand(class_3222 player) {
        return pendingCommands.get(player.method_5667());
    }

    public static CommandExecutionData getAndRemovePendingCommand(class_3222 player) {
        return pendingCommands.remove(player.method_5667());
    }

    public static void addFeedbackToPendingCommand(class_3222 player, String feedbackMessage, String language) {
        CommandExecutionData data = pendingCommands.get(player.method_5667());
        if (data != null) {
            JsonObject feedback = new JsonObject();

            String clientLanguage = PlayerLanguageManager.getPlayerLanguage(player);
            feedback.addProperty("源消息", feedbackMessage);
            feedback.addProperty("客户端语言", clientLanguage);

            // The client-message slot is added only for non-en_us clients and starts with the
            // server text, so updateExistingFeedbackWithClientMessage later overwrites just these
            // entries.
            if (!"en_us".equals(clientLanguage)) {
                feedback.addProperty("客户端消息", feedbackMessage);
            }

            // Each entry gets the record's start time, not the current time, so all entries of one
            // record share a timestamp and mergeSameTimestampFeedbacks merges them.
            feedback.addProperty("时间戳", data.getStartTime());

            data.addFeedback(feedback);

            data.setWaitingForClientFeedback(true);
        }
    }

    public static void addClientFeedbackToPendingCommand(class_3222 player, String clientFeedback, long timestamp) {
        CommandExecutionData data = pendingCommands.get(player.method_5667());
        if (data != null) {
            // The difference is taken both ways: with a start of 10000, a client timestamp of
            // 14000 gives 4000 and is accepted, while 16000 gives 6000 and is ignored.
            long timeDiff = Math.abs(timestamp - data.getStartTime());
            if (timeDiff <= 5000) {
                data.setClientFeedback(clientFeedback);
                updateExistingFeedbackWithClientMessage(data, clientFeedback);
                System.out.println("[DEBUG] 客户端反馈已设置并更新: " + clientFeedback);
            } else {
                System.out.println("[DEBUG] 时间戳不匹配: 客户端=" + timestamp + ", 服务端=" + data.getStartTime() + ", 差值=" + timeDiff);
            }
        } else {
            System.out.println("[DEBUG] 未找到待处理的指令数据");
        }
    }

    private static void updateExistingFeedbackWithClientMessage(CommandExecutionData data, String clientMessage) {
        for (JsonObject feedback : data.getFeedbackMessages()) {
            if (feedback.has("客户端消息")) {
                feedback.addProperty("客户端消息", clientMessage);
            }
        }
    }

    private static void cleanupExpiredCommands() {
        pendingCommands.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }

    public static boolean shouldCompleteCommand(class_3222 player) {
        CommandExecutionData data = pendingCommands.get(player.method_5667());
        if (data == null) return false;

        // The comparison is strictly greater: at start+1000 ms this is still false, at start+1001
        // it is true.
        return System.currentTimeMillis() - data.getStartTime() > 1000;
    }

    /**
     * 若所有反馈的时间戳相同，则合并为一条，否则原样返回
     */
    public static List<JsonObject> mergeSameTimestampFeedbacks(List<JsonObject> feedbacks) {
        // Empty input gives an immutable empty list; a single entry passes the check and comes
        // back rebuilt as a one-element immutable list.
        if (feedbacks.isEmpty()) return Collections.emptyList();

        long baseTimestamp = feedbacks.get(0).get("时间戳").getAsLong();
        boolean allSameTimestamp = feedbacks.stream()
                .allMatch(f -> f.get("时间戳").getAsLong() == baseTimestamp);

        if (allSameTimestamp) {
            StringBuilder mergedSourceMessage = new StringBuilder();
            StringBuilder mergedClientMessage = new StringBuilder();
            boolean hasClientMessage = false;

            for (JsonObject f : feedbacks) {
                // Each line gets a trailing newline and trim removes the last one, so messages a
                // and b become a, newline, b.
                mergedSourceMessage.append(f.get("源消息").getAsString()).append("\n");

                if (f.has("客户端消息")) {
                    mergedClientMessage.append(f.get("客户端消息").getAsString()).append("\n");
                    hasClientMessage = true;
                }
            }

            JsonObject merged = new JsonObject();
            merged.addProperty("客户端语言", feedbacks.get(0).get("客户端语言").getAsString());
            merged.addProperty("源消息", mergedSourceMessage.toString().trim());

            if (hasClientMessage) {
                merged.addProperty("客户端消息", mergedClientMessage.toString().trim());
            }

            merged.addProperty("时间戳", baseTimestamp);
            return List.of(merged);
        }

        // Mixed timestamps return the caller's own list object unchanged.
        return feedbacks;
    }
}
