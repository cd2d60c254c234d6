/* Stand-in for the platform's log factory: Log instances over java.util.logging (debug is on only with -Dstub.log.debug=true), used by the launcher and tests. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new JulLog(type.getName());
    }

    private static final class JulLog implements Log {
        private final Logger logger;

        JulLog(String name) {
            this.logger = Logger.getLogger(name);
        }

        @Override
        public boolean isDebugEnabled() {
            return Boolean.getBoolean("stub.log.debug");
        }

        @Override
        public void debug(String format, Object... args) {
            if (isDebugEnabled()) {
                log(Level.INFO, "DEBUG " + format, args);
            }
        }

        @Override
        public void info(String format, Object... args) {
            log(Level.INFO, format, args);
        }

        @Override
        public void warn(String format, Object... args) {
            log(Level.WARNING, format, args);
        }

        @Override
        public void warn(String message, Throwable t) {
            warn(message, new Object[]{t});
        }

        /** Fills "{}" placeholders in order; an unused trailing Throwable is appended and attached. */
        private void log(Level level, String format, Object[] args) {
            if (!logger.isLoggable(level)) {
                return;
            }
            Object[] values = args == null ? new Object[0] : args;
            StringBuilder sb = new StringBuilder();
            String template = String.valueOf(format);
            int used = 0;
            int from = 0;
            int at;
            while ((at = template.indexOf("{}", from)) >= 0 && used < values.length) {
                sb.append(template, from, at).append(str(values[used++]));
                from = at + 2;
            }
            sb.append(template.substring(from));
            Throwable thrown = null;
            if (used < values.length && values[values.length - 1] instanceof Throwable) {
                thrown = (Throwable) values[values.length - 1];
                sb.append(" : ").append(thrown);
            }
            LogRecord record = new LogRecord(level, sb.toString());
            record.setLoggerName(logger.getName());
            record.setSourceClassName(logger.getName());
            if (thrown != null && (level == Level.SEVERE || isDebugEnabled())) {
                record.setThrown(thrown);
            }
            logger.log(record);
        }

        private static String str(Object o) {
            if (o instanceof Object[]) {
                return java.util.Arrays.deepToString((Object[]) o);
            }
            return String.valueOf(o);
        }
    }
}
