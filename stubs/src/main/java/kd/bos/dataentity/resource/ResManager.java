/* Stand-in for the platform's resource manager: returns the given default text (no translations), formatted with the args, used by the launcher and tests. */
package kd.bos.dataentity.resource;

import java.util.IllegalFormatException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResManager {
    private static final Pattern INDEX = Pattern.compile("\\{(\\d+)}");

    private ResManager() {
    }

    /**
     * The text with its {0}-style placeholders replaced by the args, or, when it has none, with
     * its %s-style placeholders formatted by String.format. No args: the text as is.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        Matcher m = INDEX.matcher(text);
        if (m.find()) {
            StringBuffer sb = new StringBuffer();
            do {
                int i = Integer.parseInt(m.group(1));
                String arg = i < args.length ? String.valueOf(args[i]) : m.group();
                m.appendReplacement(sb, Matcher.quoteReplacement(arg));
            } while (m.find());
            m.appendTail(sb);
            return sb.toString();
        }
        if (text.indexOf('%') >= 0) {
            try {
                return String.format(text, args);
            } catch (IllegalFormatException e) {
                return text;
            }
        }
        return text;
    }
}
