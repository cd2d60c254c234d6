/* Stand-in for the platform's entry-row collection: an in-memory list of DynamicObject used by the launcher and tests. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    public DynamicObjectCollection() {
    }
}
