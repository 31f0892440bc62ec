/*
 * Offers static logging entry points whose bodies are empty, so calling them has no effect.
 */
package app.pool;

/**
 * No-op logging hooks.
 */
public final class Logger {

    public static void log(String msg) {
    }

    public static void logWith(String msg, Object arg) {
    }

    public static void logWithArgs(String msg, Object arg1, Object arg2, Object arg3) {
    }

    public static void flush() {
    }
}
