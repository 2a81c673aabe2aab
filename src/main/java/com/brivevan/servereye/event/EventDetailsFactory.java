/*
 * Static helpers that build the Gson JsonObject details attached to each recorded event, with keys
 * and value text in Chinese. EventManager calls the join, leave, block and chat builders and
 * stores the results through NetworkManager.recordEvent. The command builders use CommandUtil
 * data. containsSensitiveWords reads the chat settings from ModConfig on each call and decides
 * whether a chat message is recorded at all.
 */
package com.brivevan.servereye.event;

import com.brivevan.servereye.config.ModConfig;
import com.brivevan.servereye.util.CommandUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_7923;

public class EventDetailsFactory {
    public static JsonObject createJoinDetails(class_3222 player) {
        JsonObject details = new JsonObject();
        // The game mode and the dimension id are stored as plain strings.
        String gameMode = player.field_13974.method_14257().method_8381();
        String dimension = player.method_37908().method_27983().method_29177().toString();

        details.addProperty("游戏模式", gameMode);
        details.addProperty("所在维度", dimension);

        return details;
    }

    public static JsonObject createLeaveDetails(class_3222 player) {
        JsonObject details = new JsonObject();
        // Play time statistic is counted in ticks (20 per second)
        int playTicks = player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15417));
        // Integer division drops partial units at every step. For example, 73240 ticks gives 3662
        // seconds, which is 1 hour, (3662 % 3600) / 60 = 1 minute and 3662 % 60 = 2 seconds.
        int playSeconds = playTicks / 20;
        int hours = playSeconds / 3600;
        int minutes = (playSeconds % 3600) / 60;
        int seconds = playSeconds % 60;

        details.addProperty("在线时长", String.format("%d小时%d分钟%d秒", hours, minutes, seconds));

        return details;
    }

    public static JsonObject createBlockDetails(String blockName, class_2338 pos) {
        JsonObject details = new JsonObject();
        details.addProperty("方块", blockName);
        // The coordinates are written as one readable string, not as separate numeric fields.
        details.addProperty("坐标", String.format("X: %d, Y: %d, Z: %d", pos.method_10263(), pos.method_10264(), pos.method_10260()));
        return details;
    }

    public static JsonObject createChatDetails(String message) {
        JsonObject details = new JsonObject();
        details.addProperty("消息内容", message);
        // length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
        // adds 2.
        details.addProperty("字数", message.length());
        return details;
    }

    public static JsonObject createCommandDetails(String command, String[] args) {
        JsonObject details = new JsonObject();
        details.addProperty("指令", command);

        // Arguments are joined with single spaces, so ["a","b"] becomes "a b" with a count of 2.
        // An empty array stores "无" and a count of 0.
        if (args.length > 0) {
            details.addProperty("参数", String.join(" ", args));
            details.addProperty("参数数量", args.length);
        } else {
            details.addProperty("参数", "无");
            details.addProperty("参数数量", 0);
        }

        return details;
    }

    public static JsonObject createCommandExecutionDetails(CommandUtil.CommandExecutionData executionData) {
        // deepCopy keeps the stored base details unchanged when the feedback and timing fields are
        // added below.
        JsonObject details = executionData.getBaseDetails().deepCopy();

        // Feedback entries that share a timestamp are merged by CommandUtil before being counted,
        // so the count reflects merged entries.
        List<JsonObject> mergedFeedbacks = CommandUtil.mergeSameTimestampFeedbacks(executionData.getFeedbackMessages());

        JsonArray feedbackArray = new JsonArray();
        for (JsonObject feedback : mergedFeedbacks) {
            feedbackArray.add(feedback);
        }

        details.add("反馈消息", feedbackArray);
        details.addProperty("反馈数量", mergedFeedbacks.size());
        // The duration is measured up to the moment of this call, so this method belongs at the
        // end of the execution.
        details.addProperty("执行时长毫秒", System.currentTimeMillis() - executionData.getStartTime());

        return details;
    }

    /**
     * Returns the block's registry id as a namespaced string.
     */
    public static String getBlockName(class_2248 block) {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return id.toString();
    }

    public static boolean containsSensitiveWords(String message) {
        // When the filter is turned off, every message counts as clean and is recorded.
        if (!ModConfig.get().chat.enableSensitiveWordFilter) {
            return false;
        }

        // Both the message and each word are lowercased, so the match ignores case. It is a
        // substring test, so a word also matches inside longer words.
        String lowerMessage = message.toLowerCase();
        for (String word : ModConfig.get().chat.sensitiveWords) {
            if (!word.isEmpty() && lowerMessage.contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
