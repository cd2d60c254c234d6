/*
 * What an initializer is given: the run's date range, persons, attendance file BoIds and the data
 * that earlier initializer stages have loaded, by key.
 */
package kd.wtc.wtes.business.core.init;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public interface InitParam {

    LocalDate getStartDate();

    LocalDate getEndDate();

    List<Long> getAttPersonIds();

    List<Long> getAttFileBoIdList();

    Map<String, Object> getInitParams();
}
