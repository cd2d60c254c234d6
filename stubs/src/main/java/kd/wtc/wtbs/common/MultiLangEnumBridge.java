/* Stand-in for the sibling module's MultiLangEnumBridge: a default text with its resource key and project, resolved through the platform ResManager. */
package kd.wtc.wtbs.common;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String text;
    private final String key;
    private final String project;

    public MultiLangEnumBridge(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, key, project);
    }

    /** The text with {0}-style placeholders filled from args. */
    public String loadKDString(Object... args) {
        return ResManager.loadKDString(text, key, project, args);
    }

    @Override
    public String toString() {
        return loadKDString();
    }
}
