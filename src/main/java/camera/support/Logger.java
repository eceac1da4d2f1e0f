package camera.support;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Logger that dispatches each message to all registered sinks.
 * Levels are 0 (verbose), 1 (info), 2 (warning) and 3 (error).
 */
public final class Logger {

    /**
     * Copy-on-write, so a sink can be added or removed while log() is iterating without a
     * ConcurrentModificationException.
     */
    public static Set<LogSink> sinks = new CopyOnWriteArraySet<>();
    public static LogSink defaultSink = new LogSink() {
        @Override
        public void write(int type, String tag2, String textMessage, Throwable throwable) {
            switch (type) {
                case 0: Log.v(tag2, textMessage, throwable); break;
                case 1: Log.i(tag2, textMessage, throwable); break;
                case 2: Log.w(tag2, textMessage, throwable); break;
                case 3: Log.e(tag2, textMessage, throwable); break;
            }
        }
    };

    /**
     * Messages below this level are dropped, so by default only level 3 (error) reaches the sinks.
     */
    public static int minLevel = 3;

    static {
        sinks.add(defaultSink);
    }

    public String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public final String log(int level, Object... message) {
        // Returns null when the message is filtered out or there are no sinks, so callers must not
        // rely on the returned text.
        if (level < minLevel || sinks.size() <= 0) return null;
        StringBuilder string = new StringBuilder();
        Throwable throwable = null;
        for (Object obj : message) {
            // If several throwables are passed, the last one is handed to the sinks; each is still
            // appended to the text too.
            if (obj instanceof Throwable) {
                throwable = (Throwable) obj;
            }
            string.append(String.valueOf(obj)).append(" ");
        }
        // Parts are joined by single spaces and the trailing one is trimmed, e.g. log(3, "size",
        // 5) gives "size 5".
        String textMessage = string.toString().trim();
        for (LogSink logSink : sinks) {
            logSink.write(level, tag, textMessage, throwable);
        }
        return textMessage;
    }

    /**
     * A destination for log messages.
     */
    public interface LogSink {
        /**
         * Write the log.
         *
         * @param level   log level
         * @param tag     tag
         * @param message message to log
         * @param t       throwable
         */
        void write(int level, String tag, String message, Throwable t);
    }
}
