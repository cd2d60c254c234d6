/* Stand-in for the sibling module's licence service: no licence is installed here, so every person asked about is refused (successIds is always empty, all ids go to failIds). */
package kd.wtc.wtbs.business.license;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CertService {

    private CertService() {
    }

    public static Map<String, Object> checkCertByPersonIds(Set<Long> personIds, boolean isCheckOnly, boolean isSync) {
        Map<String, Object> res = new HashMap<>(4);
        res.put("successIds", new ArrayList<Long>());
        res.put("failIds", personIds == null ? new ArrayList<Long>() : new ArrayList<>(personIds));
        return res;
    }
}
