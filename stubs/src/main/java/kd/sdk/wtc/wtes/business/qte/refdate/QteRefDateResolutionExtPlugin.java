/* Stand-in for the SDK's quota reference-date extension point: a plugin may replace a reference date (hire date, birthday, ...) the quota run resolved for a person. */
package kd.sdk.wtc.wtes.business.qte.refdate;

public interface QteRefDateResolutionExtPlugin {

    default void afterResolveRefDate(AfterQteResolveRefDateEvent event) {
    }
}
