/*
 * Tests how getRefDateMap builds the map from reference date id to date. The dates come from the
 * attendance person, the employee record, the effective attendance info held under the given key,
 * and the file's first employment start. A registered plugin then sees only the ids that were
 * asked for. It can change a date but cannot clear one.
 */
package kd.wtc.wtes.business.quota.util;

import static kd.wtc.wtes.business.quota.QuotaFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.sdk.wtc.wtes.business.qte.refdate.AfterQteResolveRefDateEvent;
import kd.sdk.wtc.wtes.business.qte.refdate.QteRefDateResolutionExtPlugin;
import kd.wtc.wtbs.business.extplugin.WTCPluginProxy;
import kd.wtc.wtbs.business.model.attendperson.*;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.attendperson.*;
import kd.wtc.wtes.business.quota.model.QuotaEmployeeData;
import kd.wtc.wtes.business.quota.model.QuotaExtPluginHolder;

class RefDateUtilsTest {

    /**
     * Ordered by id; a null date prints as null.
     */
    private static String shown(Map<Long, Date> map) {
        Map<Long, String> shown = new TreeMap<>();
        map.forEach((id, date) -> shown.put(id, date == null ? null : WTCDateUtils.toLocalDate(date).toString()));
        return shown.toString();
    }

    @Test
    void refDatesComeFromThePersonAndThePluginMayReplaceButNotClearThem() {
        AttendPerson person = new AttendPerson(PERSON);
        // These person and employee fields feed the standard ids. Ids 1 and 2 both get 2010-07-01,
        // 3 and 4 get the end and system end, 5 the last work day, 6 the trial end. Ids 7 and 8
        // get the non-time-sheet dates and 9 the fertility date.
        person.setEmpEntRel(new EmpEntRel(d("2010-07-01")));
        person.setTrialPeriod(new TrialPeriod(d("2010-10-01")));
        person.setPerNonTsProp(new PerNonTsProp(d("2008-07-01"), d("2015-05-20")));
        person.setFertilityInfo(new FertilityInfo(d("2018-02-14")));
        Employee emp = new Employee(900L, d("2010-07-01"), d("2999-12-31"));
        emp.setSysEndDate(d("2024-06-30"));
        emp.setLastWorkDate(d("2024-06-28"));
        AttendPersonModel model = new AttendPersonModel(PERSON, ld("2024-01-01"), person, emp);
        AttFileModel fileModel = file(1001L, PRE_FILE, "2023-01-01", "2024-12-31");

        // the plugin sets the custom date 99 and tries to clear the exit date 4
        List<Long> asked = new ArrayList<>();
        QteRefDateResolutionExtPlugin plugin = new QteRefDateResolutionExtPlugin() {
            @Override
            public void afterResolveRefDate(AfterQteResolveRefDateEvent event) {
                asked.add(event.getRefDateId());
                event.setRefDate(event.getRefDateId() == 99L ? d("2024-01-01") : event.getRefDateId() == 4L ? null : event.getRefDate());
            }
        };
        Map<String, WTCPluginProxy> plugins = new HashMap<>();
        plugins.put(QteRefDateResolutionExtPlugin.class.getName(), new WTCPluginProxy<>(Collections.singletonList(plugin)));
        Map<String, Object> ip = new HashMap<>();
        ip.put("QT_EXT_PLUGIN", new QuotaExtPluginHolder(plugins));
        // Effective attendance info is keyed by 9, the key passed below, and fills id 10.
        ip.put("EFF_ATT_PERINFO", new EffectAttendPersonData(Collections.singletonMap(9L, new EffectAttendPersonInfo(d("2020-01-01")))));

        // The asked list holds a duplicate 2, a null and a 0. The plugin is called once each for
        // 2, 4, 10 and 99 only.
        Map<Long, Date> map = RefDateUtils.getRefDateMap(model, fileModel, 9L, Arrays.asList(2L, 2L, null, 0L, 4L, 10L, 99L), ld("2024-01-01"), ip);
        // Every standard id is present although most were not asked. Id 4 keeps 2024-06-30 even
        // though the plugin returned null for it.
        assertEquals("{1=2010-07-01, 2=2010-07-01, 3=2999-12-31, 4=2024-06-30, 5=2024-06-28, 6=2010-10-01, 7=2008-07-01, "
                + "8=2015-05-20, 9=2018-02-14, 10=2020-01-01, 99=2024-01-01}", shown(map));
        assertEquals(Arrays.asList(2L, 4L, 10L, 99L), asked);

        // without a person model only the asked dates are there; the first employment start of the
        // file replaces the employee's start as working begin date (2)
        ip.put("FIRST_EMPLOYEE_STARTDAY", new QuotaEmployeeData(Collections.singletonMap(PRE_FILE, d("2009-03-01"))));
        // Even with the first start day now present, no person model leaves id 2 null; the plugin
        // still sets 99.
        assertEquals("{2=null, 99=2024-01-01}", shown(RefDateUtils.getRefDateMap(null, fileModel, 8L, Arrays.asList(2L, 99L), ld("2024-01-01"), ip)));
        // With a model, an empty asked list still yields the standard dates.
        assertEquals(d("2009-03-01"), RefDateUtils.getRefDateMap(model, fileModel, 8L, Collections.<Long>emptyList(), ld("2024-01-01"), ip).get(2L));
    }
}
