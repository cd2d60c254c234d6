/* Stand-in for the formula module's data provider: supplies the value of one formula variable from the parameters of a formula call. */
package kd.wtc.wtp.business.formula.adapt.provider;

import java.util.Map;

public interface DataProvider {

    <T> T getDataCustom(Map<String, Object> paramMap);
}
