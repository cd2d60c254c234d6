/*
 * Builds a map from employee id to employment start and end dates for the attendance files in the
 * request, and returns it wrapped in TieEmployeeData. Dates come first from the Employee versions
 * already loaded on each AttendPerson. Employees whose version is not loaded yet are collected,
 * fetched in one batch query on hrpi_employee, and then filled in by updateStartAndEndDate. The
 * ATT_FILE and ATT_PERINFO init params must already be in the request, so whatever stores them has
 * to run before this initializer.
 */
package kd.wtc.wtes.business.init;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.model.attendperson.AttendPerson;
import kd.wtc.wtbs.business.model.attendperson.Employee;
import kd.wtc.wtbs.business.timeseq.TimeSeqBo;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtes.business.core.init.InitParam;
import kd.wtc.wtes.business.core.init.InitParamResult;
import kd.wtc.wtes.business.core.init.TieParamInitException;
import kd.wtc.wtes.business.core.init.TieParamInitializer;
import kd.wtc.wtes.business.model.AttFileCabinet;
import kd.wtc.wtes.business.model.AttFileModel;
import kd.wtc.wtes.business.model.attendperson.AttendPersonData;

/**
 * 用于初始化人员任职经历的相关参数
 */
public class TieInitializerEmployee implements TieParamInitializer {

    /**
     * Columns fetched for each hrpi_employee row; updateStartAndEndDate reads boid,
     * iscurrentversion, startdate and enddate from them, and person and iscurrentversion also
     * appear in the filter.
     */
    private static final String selectFields = "id,person,boid,mid,iscurrentversion,startdate,enddate";

    @Override
    public InitParamResult init(final InitParam initRequest) throws TieParamInitException {
        // Both casts assume these keys were stored earlier; a missing key gives null here and a
        // NullPointerException a few lines later.
        AttFileCabinet attFileCabinet = (AttFileCabinet) initRequest.getInitParams().get("ATT_FILE");
        AttendPersonData attendPersonData = (AttendPersonData) initRequest.getInitParams().get("ATT_PERINFO");
        Map<Long, AttendPerson> attendPersonMap = attendPersonData.getBid2AttendPersonMap();

        // Keyed by employee id; when several files point to the same employee, the last one
        // processed overwrites the earlier tuple.
        final Map<Long, Tuple<Date, Date>> employeeStartAndEndDateMap = new HashMap<>();
        // Employee ids and attendance person ids still needing a lookup are kept as two separate
        // sets, which feed the two IN clauses of the query.
        Set<Long> needInitEmployeeIdSet = new HashSet<>();
        Set<Long> needInitPersonIdSet = new HashSet<>();
        Map<Long, List<TimeSeqBo<AttFileModel>>> attFileTimeSeqBoMap = attFileCabinet.getAttFileTimeSeqBoMap();
        //从人员考勤档案中取任职的起始日期和结束日期
        for (Map.Entry<Long, List<TimeSeqBo<AttFileModel>>> entry : attFileTimeSeqBoMap.entrySet()) {
            List<TimeSeqBo<AttFileModel>> attFileTimeSeqBos = entry.getValue();
            for (TimeSeqBo<AttFileModel> attFileModelTimeSeqBo : attFileTimeSeqBos) {
                List<AttFileModel> attFileModelList = attFileModelTimeSeqBo.getVersions();
                if (WTCCollections.isNotEmpty(attFileModelList)) {
                    // Only the first version of each file sequence is read; its employee id and
                    // attendance person id decide which Employee is looked up.
                    AttFileModel attFileModel = attFileModelList.get(0);
                    Long employeeId = attFileModel.getEmployeeId();
                    AttendPerson attendPerson = attendPersonMap.get(attFileModel.getAttPersonId());
                    if (attendPerson != null) {
                        Map<Long, TimeSeqBo<Employee>> employeeMap = attendPerson.getEmployeeMap();
                        if (WTCCollections.isNotEmpty(employeeMap)) {
                            TimeSeqBo<Employee> employeeTimeSeqBo = employeeMap.get(employeeId);
                            // An attendance person with no entry for this employee adds neither
                            // dates nor a lookup, so that employee is left out of the result.
                            if (employeeTimeSeqBo == null) {
                                continue;
                            }
                            Employee employeeBo = employeeTimeSeqBo.getBoVersion();
                            if (employeeBo == null) {//任职经历尚未初始化，稍后查询补充
                                needInitEmployeeIdSet.add(employeeId);
                                needInitPersonIdSet.add(attFileModel.getAttPersonId());
                                continue;
                            }
                            Date startDate = employeeBo.getStartDate();
                            Date endDate = employeeBo.getEndDate();
                            employeeStartAndEndDateMap.put(employeeId, new Tuple<>(startDate, endDate));
                        }
                    }
                }
            }
        }

        // The query runs only when at least one employee lacked a loaded version, so a fully
        // loaded request makes no remote call.
        if (WTCCollections.isNotEmpty(needInitEmployeeIdSet)) {
            QFilter employeeFilter = new QFilter("boid", "in", needInitEmployeeIdSet);
            employeeFilter = employeeFilter.and(new QFilter("person", "in", needInitPersonIdSet));
            employeeFilter.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
            DynamicObject[] employeeDyListAll = HRPIMServiceImpl.getInstance().listFieldsFilterInfo(selectFields, employeeFilter, "hrpi_employee");
            if (employeeDyListAll != null) {
                // Rows are filtered again by boid and grouped so each requested employee id maps
                // to all its returned rows; rows with a boid that was not requested are dropped.
                Map<Long, List<DynamicObject>> employeeDyMap = Arrays.stream(employeeDyListAll).filter(dy -> needInitEmployeeIdSet.contains(dy.getLong("boid")))
                        .collect(Collectors.groupingBy(dy -> dy.getLong("boid")));
                updateStartAndEndDate(employeeStartAndEndDateMap, employeeDyMap);
            }
        }

        // Employees that had no loaded version and did not come back from the query have no entry
        // in this map.
        return InitParamResult.success(TieEmployeeData.of(employeeStartAndEndDateMap));
    }

    /**
     * For each employee the first row with iscurrentversion true wins and the loop breaks, so only
     * that row's dates are kept; an employee with no current row gets no entry. Example: rows A
     * (not current) then B (current) store B's start and end dates.
     */
    private void updateStartAndEndDate(final Map<Long, Tuple<Date, Date>> employeeStartAndEndDateMap, final Map<Long, List<DynamicObject>> employeeDyMap) {
        if (WTCCollections.isEmpty(employeeDyMap)) {
            return;
        }
        for (Map.Entry<Long, List<DynamicObject>> entry : employeeDyMap.entrySet()) {
            Long employeeId = entry.getKey();
            List<DynamicObject> employeeDys = entry.getValue();
            for (DynamicObject dy : employeeDys) {
                //只取生效版本
                boolean isCurrentversion = dy.getBoolean("iscurrentversion");
                if (isCurrentversion) {
                    Date startDate = dy.getDate("startdate");
                    Date endDate = dy.getDate("enddate");
                    employeeStartAndEndDateMap.put(employeeId, new Tuple<>(startDate, endDate));
                    break;
                }
            }
        }

    }

    @Override
    public String category() {
        return "employee_init";
    }
}
