/*
 * Integer resource identifiers held as static final int constants; callers inline these values, so
 * edits reach only recompiled callers.
 */
package app.res2;

// AUTO-GENERATED FILE.  DO NOT MODIFY.
public final class IntegerRes {
	public static final int abc_config_activityDefaultDur=2131427328;
	public static final int abc_config_activityShortDur=2131427329;
	public static final int cancel_button_image_alpha=2131427333;
	public static final int config_maxResolverActivityColumns=2131427334;
	public static final int config_tooltipAnimTime=2131427335;
	public static final int status_bar_notification_info_maxnum=2131427351;
}
