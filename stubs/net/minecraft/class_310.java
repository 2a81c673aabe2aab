// Stand-in for Minecraft's client (class_310): one singleton, pointed by the host at the client of the player it acts for.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private class_634 networkHandler;
    private class_1076 languageManager;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1076 method_1526() {
        return languageManager;
    }

    public void actFor(class_634 networkHandler, class_1076 languageManager) {
        this.networkHandler = networkHandler;
        this.languageManager = languageManager;
    }
}
