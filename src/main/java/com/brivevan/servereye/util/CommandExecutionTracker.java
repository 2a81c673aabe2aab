/*
 * Keeps a per-thread flag that markExecuted raises and consumeExecuted reads and clears, so each
 * mark is reported once, and only to the thread that set it.
 */
package com.brivevan.servereye.util;

/**
 * 按线程跟踪命令是否已被执行
 */
public class CommandExecutionTracker {
    private static final ThreadLocal<Boolean> commandExecuted = ThreadLocal.withInitial(() -> false);

    /**
     * 标记命令已被执行
     */
    public static void markExecuted() {
        commandExecuted.set(true);
    }

    /**
     * 获取并重置命令执行状态
     */
    public static boolean consumeExecuted() {
        boolean value = commandExecuted.get();
        commandExecuted.set(false);
        return value;
    }
}
