/*
 * String resource identifiers as static final int constants; each is an int identifier, not text,
 * so code must look it up to get the string. Because the compiler inlines such constants into the
 * code that reads them, changing a value here does not reach classes compiled earlier.
 */
package app.res2;

// AUTO-GENERATED FILE.  DO NOT MODIFY.
public final class StringRes {
	public static final int abc_action_bar_home_description=2131886130;
	public static final int abc_action_bar_up_description=2131886131;
	public static final int abc_action_menu_overflow_description=2131886132;
	public static final int abc_action_mode_done=2131886133;
	public static final int abc_activity_chooser_view_see_all=2131886134;
	public static final int abc_activitychooserview_choose_application=2131886135;
	public static final int abc_capital_off=2131886136;
	public static final int abc_capital_on=2131886137;
	public static final int abc_menu_alt_shortcut_label=2131886138;
	public static final int abc_menu_ctrl_shortcut_label=2131886139;
	public static final int abc_menu_delete_shortcut_label=2131886140;
	public static final int abc_menu_enter_shortcut_label=2131886141;
	public static final int abc_menu_function_shortcut_label=2131886142;
	public static final int abc_menu_meta_shortcut_label=2131886143;
	public static final int abc_menu_shift_shortcut_label=2131886144;
	public static final int abc_menu_space_shortcut_label=2131886145;
	public static final int abc_menu_sym_shortcut_label=2131886146;
	public static final int abc_prepend_shortcut_label=2131886147;
	public static final int abc_search_hint=2131886148;
	public static final int abc_searchview_description_clear=2131886149;
	public static final int abc_searchview_description_query=2131886150;
	public static final int abc_searchview_description_search=2131886151;
	public static final int abc_searchview_description_submit=2131886152;
	public static final int abc_searchview_description_voice=2131886153;
	public static final int abc_shareactionprovider_share_with=2131886154;
	public static final int abc_shareactionprovider_share_with_application=2131886155;
	public static final int abc_toolbar_collapse_description=2131886156;
	/**
	 * app_name breaks the alphabetical order of the names around it, and its value also breaks the
	 * rising order: it is larger than the next two values.
	 */
	public static final int app_name=2131886206;
	public static final int add_account_button_label=2131886169;
	/**
	 * choose and choose_empty differ by 3, so the values carry no pattern a caller could compute
	 * from a name.
	 */
	public static final int choose=2131886315;
	public static final int choose_empty=2131886318;
	public static final int engine_process_name=2131886859;
	public static final int noApplications=2131887310;
	public static final int notify_content=2131887318;
	public static final int owner_name=2131887327;
	public static final int search_menu_title=2131887548;
	public static final int status_bar_notification_info_overflow=2131887587;
	/**
	 * Largest value in this class; declaration order is mostly by name, so code should not assume
	 * the last name carries the largest value.
	 */
	public static final int virtual_installer=2131887802;
}
