/*
 * Loads the attendance-person records of the run's persons (ATT_PERINFO): each person's init
 * outcome from wtp_attendperson (whether initialisation succeeded, the failed item's number) and
 * the person's employments from hrpi_employee (the current version of each, by employee BoId).
 * The employee BoIds found are kept as the extra attribute "AllEmployeeIDS". A person without a
 * record is left out, which fails that person's line. Reads no earlier init data.
 */
package kd.wtc.wtes.business.init;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;

public class TieInitializerAttPersonInfo implements TieParamInitializer {

    public static final String ENTITY_ATTEND_PERSON = "wtp_attendperson";
    public static final String ENTITY_EMPLOYEE = "hrpi_employee";
    public static final String EXT_ALL_EMPLOYEE_IDS = "AllEmployeeIDS";

    @Override
    public InitParamResult init(InitParam initParam) {
        return InitParamResult.success(load(initParam.getAttPersonIds()));
    }

    @Override
    public String category() {
        return "ATT_PERINFO";
    }

    public AttendPersonData load(Collection<Long> attPersonIds) {
        Map<Long, AttendPerson> personMap = new HashMap<>(16);
        AttendPersonData data = new AttendPersonData(personMap);
        Set<Long> employeeIds = new HashSet<>(16);
        data.getExtAttributes().put(EXT_ALL_EMPLOYEE_IDS, employeeIds);
        if (WTCCollections.isEmpty(attPersonIds)) {
            return data;
        }
        QFilter personFilter = new QFilter("attperson.id", "in", attPersonIds);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_ATTEND_PERSON)
                .query("attperson,initsuccess,exceptiontype", personFilter.toArray())) {
            AttendPerson person = new AttendPerson(row.getLong("attperson.id"));
            person.setInitSuccess(row.getBoolean("initsuccess"));
            person.setExceptionType(row.getString("exceptiontype"));
            personMap.put(person.getAttPersonId(), person);
        }
        if (personMap.isEmpty()) {
            return data;
        }
        QFilter employeeFilter = new QFilter("person", "in", personMap.keySet()).and("iscurrentversion", "=", Boolean.TRUE);
        for (DynamicObject row : new HRBaseServiceHelper(ENTITY_EMPLOYEE)
                .query("id,person,boid,iscurrentversion,startdate,enddate", employeeFilter.toArray())) {
            AttendPerson person = personMap.get(row.getLong("person"));
            long employeeId = row.getLong("boid");
            if (person == null || person.getEmployeeMap().containsKey(employeeId)) {
                continue;
            }
            Employee employee = new Employee(row.getLong("id"), row.getDate("startdate"), row.getDate("enddate"));
            person.getEmployeeMap().put(employeeId, TimeSeqBo.ofNonTimeSeq(employee));
            employeeIds.add(employeeId);
        }
        return data;
    }
}
