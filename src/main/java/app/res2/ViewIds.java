/*
 * View identifiers as static final int constants, which are compile-time constants: callers inline
 * them, and they may appear as switch case labels. No two constants here share a value, so any set
 * of them can share one switch. Values rise in declaration order except for the two account_row
 * entries, and they are not contiguous, so no identifier can be found by arithmetic on another.
 */
package app.res2;

// AUTO-GENERATED FILE.  DO NOT MODIFY.
public final class ViewIds {
	public static final int accessibility_action_clickable_span=2131361818;
	/**
	 * accessibility_custom_action_0 to _31 are declared in the text order of their names (0, 1, 10
	 * to 19, 2, 20 to 29, 3, 30, 31, 4 to 9), and their values rise by one in that order, covering
	 * 2131361819 to 2131361850.
	 */
	public static final int accessibility_custom_action_0=2131361819;
	public static final int accessibility_custom_action_1=2131361820;
	public static final int accessibility_custom_action_10=2131361821;
	public static final int accessibility_custom_action_11=2131361822;
	public static final int accessibility_custom_action_12=2131361823;
	public static final int accessibility_custom_action_13=2131361824;
	public static final int accessibility_custom_action_14=2131361825;
	public static final int accessibility_custom_action_15=2131361826;
	public static final int accessibility_custom_action_16=2131361827;
	public static final int accessibility_custom_action_17=2131361828;
	public static final int accessibility_custom_action_18=2131361829;
	public static final int accessibility_custom_action_19=2131361830;
	/**
	 * accessibility_custom_action_2 is 2131361831, eleven above _1, because the ten names _10 to
	 * _19 sit between them; the value for index n is not the value of _0 plus n.
	 */
	public static final int accessibility_custom_action_2=2131361831;
	public static final int accessibility_custom_action_20=2131361832;
	public static final int accessibility_custom_action_21=2131361833;
	public static final int accessibility_custom_action_22=2131361834;
	public static final int accessibility_custom_action_23=2131361835;
	public static final int accessibility_custom_action_24=2131361836;
	public static final int accessibility_custom_action_25=2131361837;
	public static final int accessibility_custom_action_26=2131361838;
	public static final int accessibility_custom_action_27=2131361839;
	public static final int accessibility_custom_action_28=2131361840;
	public static final int accessibility_custom_action_29=2131361841;
	/**
	 * _3 is again eleven above _2, while _4 to _9 (2131361845 to 2131361850) each follow the one
	 * before by one.
	 */
	public static final int accessibility_custom_action_3=2131361842;
	public static final int accessibility_custom_action_30=2131361843;
	public static final int accessibility_custom_action_31=2131361844;
	public static final int accessibility_custom_action_4=2131361845;
	public static final int accessibility_custom_action_5=2131361846;
	public static final int accessibility_custom_action_6=2131361847;
	public static final int accessibility_custom_action_7=2131361848;
	public static final int accessibility_custom_action_8=2131361849;
	public static final int accessibility_custom_action_9=2131361850;
	/**
	 * action_bar to action_bar_title take seven consecutive values, 2131361859 to 2131361865; the
	 * next entry, action_container, jumps to 2131361874 with no constant between.
	 */
	public static final int action_bar=2131361859;
	public static final int action_bar_activity_content=2131361860;
	public static final int action_bar_container=2131361861;
	public static final int action_bar_root=2131361862;
	public static final int action_bar_spinner=2131361863;
	public static final int action_bar_subtitle=2131361864;
	public static final int action_bar_title=2131361865;
	public static final int action_container=2131361874;
	public static final int action_context_bar=2131361875;
	public static final int action_divider=2131361876;
	public static final int action_image=2131361878;
	public static final int action_menu_divider=2131361879;
	public static final int action_menu_presenter=2131361880;
	public static final int action_mode_bar=2131361881;
	public static final int action_mode_bar_stub=2131361882;
	public static final int action_mode_close_button=2131361883;
	public static final int action_text=2131361884;
	public static final int actions=2131361885;
	public static final int activity_chooser_view_content=2131361886;
	public static final int add=2131361888;
	/**
	 * account_row_icon and account_row_text (2131361851 and 2131361852) follow add (2131361888) in
	 * declaration order, so this is the one place where values fall; numerically they lie between
	 * accessibility_custom_action_9 and action_bar.
	 */
	public static final int account_row_icon=2131361851;
	public static final int account_row_text=2131361852;
	public static final int alertTitle=2131361897;
	public static final int async=2131361915;
	public static final int blocking=2131361935;
	/**
	 * btn_1 to btn_32 take 32 consecutive values, 2131361961 to 2131361992, in the text order of
	 * their names, so btn_2 is btn_1 plus 11, not plus 1.
	 */
	public static final int btn_1=2131361961;
	public static final int btn_10=2131361962;
	public static final int btn_11=2131361963;
	public static final int btn_12=2131361964;
	public static final int btn_13=2131361965;
	public static final int btn_14=2131361966;
	public static final int btn_15=2131361967;
	public static final int btn_16=2131361968;
	public static final int btn_17=2131361969;
	public static final int btn_18=2131361970;
	public static final int btn_19=2131361971;
	public static final int btn_2=2131361972;
	public static final int btn_20=2131361973;
	public static final int btn_21=2131361974;
	public static final int btn_22=2131361975;
	public static final int btn_23=2131361976;
	public static final int btn_24=2131361977;
	public static final int btn_25=2131361978;
	public static final int btn_26=2131361979;
	public static final int btn_27=2131361980;
	public static final int btn_28=2131361981;
	public static final int btn_29=2131361982;
	/**
	 * btn_3 (2131361983) is btn_2 plus 11, as btn_20 to btn_29 sit between, but btn_4 (2131361987)
	 * is only 4 above btn_3, as only btn_30 to btn_32 sit between.
	 */
	public static final int btn_3=2131361983;
	public static final int btn_30=2131361984;
	public static final int btn_31=2131361985;
	public static final int btn_32=2131361986;
	public static final int btn_4=2131361987;
	public static final int btn_5=2131361988;
	public static final int btn_6=2131361989;
	public static final int btn_7=2131361990;
	public static final int btn_8=2131361991;
	public static final int btn_9=2131361992;
	/**
	 * After btn_9 at 2131361992 the values jump by 23 to buttonPanel.
	 */
	public static final int buttonPanel=2131362015;
	public static final int button_bar=2131362016;
	public static final int checkbox=2131362042;
	public static final int checked=2131362043;
	public static final int chronometer=2131362052;
	public static final int content=2131362075;
	public static final int contentPanel=2131362076;
	public static final int custom=2131362090;
	public static final int customPanel=2131362091;
	public static final int decor_content_parent=2131362098;
	public static final int default_activity_button=2131362099;
	public static final int description=2131362102;
	public static final int dialog_button=2131362109;
	public static final int edit_query=2131362146;
	public static final int expand_activities_button=2131362187;
	public static final int expanded_menu=2131362188;
	public static final int forever=2131362225;
	public static final int group_divider=2131362239;
	public static final int home=2131362253;
	public static final int icon=2131362293;
	public static final int icon_group=2131362294;
	public static final int im_main=2131362299;
	public static final int image=2131362300;
	public static final int info=2131362315;
	public static final int italic=2131362324;
	/**
	 * line1 and line3 hold consecutive values; the digits in a name say nothing about the value.
	 */
	public static final int line1=2131362524;
	public static final int line3=2131362525;
	public static final int listMode=2131362527;
	public static final int list_item=2131362530;
	public static final int message=2131362656;
	public static final int multiply=2131362706;
	public static final int none=2131362724;
	public static final int normal=2131362725;
	public static final int notification_background=2131362727;
	public static final int notification_main_column=2131362729;
	public static final int notification_main_column_container=2131362730;
	public static final int off=2131362733;
	public static final int on=2131362734;
	public static final int parentPanel=2131362755;
	public static final int progress_circular=2131362785;
	public static final int progress_horizontal=2131362786;
	public static final int radio=2131362820;
	public static final int right_icon=2131362847;
	public static final int right_side=2131362851;
	public static final int screen=2131362984;
	public static final int scrollIndicatorDown=2131362986;
	public static final int scrollIndicatorUp=2131362987;
	public static final int scrollView=2131362990;
	public static final int search_badge=2131362994;
	public static final int search_bar=2131362995;
	public static final int search_button=2131362996;
	public static final int search_close_btn=2131362997;
	public static final int search_edit_frame=2131362998;
	public static final int search_go_btn=2131362999;
	public static final int search_mag_icon=2131363000;
	public static final int search_plate=2131363001;
	/**
	 * search_badge through search_voice_btn fill ten consecutive values, 2131362994 to 2131363003,
	 * apart from scrollView just before them.
	 */
	public static final int search_src_text=2131363002;
	public static final int search_voice_btn=2131363003;
	public static final int select_dialog_listview=2131363009;
	public static final int shortcut=2131363022;
	public static final int spacer=2131363043;
	public static final int split_action_bar=2131363047;
	public static final int src_atop=2131363052;
	public static final int src_in=2131363053;
	public static final int src_over=2131363054;
	public static final int submenuarrow=2131363073;
	public static final int submit_area=2131363074;
	public static final int tabMode=2131363086;
	/**
	 * tag_accessibility_actions to tag_accessibility_pane_title are consecutive (2131363094 to
	 * 2131363097); the tag entries after them skip values.
	 */
	public static final int tag_accessibility_actions=2131363094;
	public static final int tag_accessibility_clickable_spans=2131363095;
	public static final int tag_accessibility_heading=2131363096;
	public static final int tag_accessibility_pane_title=2131363097;
	public static final int tag_screen_reader_focusable=2131363101;
	public static final int tag_transition_group=2131363103;
	public static final int tag_unhandled_key_event_manager=2131363104;
	public static final int tag_unhandled_key_listeners=2131363105;
	public static final int text=2131363114;
	public static final int text1=2131363115;
	public static final int text2=2131363116;
	public static final int textSpacerNoButtons=2131363118;
	public static final int textSpacerNoTitle=2131363119;
	public static final int time=2131363140;
	public static final int title=2131363144;
	public static final int titleDividerNoCustom=2131363145;
	public static final int title_template=2131363150;
	public static final int topPanel=2131363159;
	/**
	 * unchecked is 327 above topPanel, the largest step between neighbours in this class.
	 */
	public static final int unchecked=2131363486;
	public static final int uniform=2131363487;
	public static final int up=2131363492;
	/**
	 * wrap_content holds the largest value here, 2131363547.
	 */
	public static final int wrap_content=2131363547;
}
