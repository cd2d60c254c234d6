/* Stand-in for the platform's logger interface: "{}"-placeholder logging implemented over java.util.logging by LogFactory, used by the launcher and tests. */
package kd.bos.logging;

public interface Log {
    boolean isDebugEnabled();

    boolean isInfoEnabled();

    /** A trailing Throwable after the format args is reported with the message. */
    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);

    void debug(String message, Throwable t);

    void info(String message, Throwable t);

    void warn(String message, Throwable t);

    void error(String message, Throwable t);
}
