/* Stand-in for the platform's logger interface: "{}"-placeholder logging implemented over java.util.logging by LogFactory, used by the launcher and tests. */
package kd.bos.logging;

public interface Log {
    boolean isDebugEnabled();

    /** A trailing Throwable after the format args is reported with the message. */
    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void warn(String message, Throwable t);
}
