/*
 * Holds integer identifiers for drawable resources as named static final int fields, so callers
 * can refer to each value by name instead of by number. Most fields have a constant initializer,
 * which makes them compile-time constants that javac copies into every class that reads them.
 * Eleven fields are assigned in the static block at the end instead, so reads of those go through
 * this class at run time and trigger its initialization. The fields are listed in name order,
 * their values rise in that same order, and every value shares the leading hex digits 0x7f08.
 */
package app.res;

/**
 * Declared final with only static members, so callers read each field as DrawableRes2.name and
 * never need an instance. Because every value begins with 0x7f08, two fields here differ only in
 * their low 16 bits.
 */
public final class DrawableRes2 {
    /**
     * The abc_ fields run from 0x7f080007 to 0x7f080055 with no gap: 0x55 - 0x07 = 0x4e = 78, plus
     * one gives the 79 fields declared through abc_vector_test. These are constant expressions, so
     * changing a value here does not change callers that are already compiled; each class that
     * uses the field must be recompiled to see the new number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080007;
    public static final int abc_action_bar_item_background_material=0x7f080008;
    public static final int abc_btn_borderless_material=0x7f080009;
    public static final int abc_btn_check_material=0x7f08000a;
    public static final int abc_btn_check_material_anim=0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f08000d;
    public static final int abc_btn_colored_material=0x7f08000e;
    public static final int abc_btn_default_mtrl_shape=0x7f08000f;
    public static final int abc_btn_radio_material=0x7f080010;
    public static final int abc_btn_radio_material_anim=0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080015;
    public static final int abc_cab_background_internal_bg=0x7f080016;
    public static final int abc_cab_background_top_material=0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f080018;
    public static final int abc_control_background_material=0x7f080019;
    public static final int abc_dialog_material_background=0x7f08001a;
    public static final int abc_edit_text_material=0x7f08001b;
    public static final int abc_ic_ab_back_material=0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001d;
    public static final int abc_ic_clear_material=0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08001f;
    public static final int abc_ic_go_search_api_material=0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080022;
    public static final int abc_ic_menu_overflow_material=0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080026;
    public static final int abc_ic_search_api_material=0x7f080027;
    public static final int abc_ic_voice_search_api_material=0x7f080028;
    public static final int abc_item_background_holo_dark=0x7f080029;
    public static final int abc_item_background_holo_light=0x7f08002a;
    public static final int abc_list_divider_material=0x7f08002b;
    public static final int abc_list_divider_mtrl_alpha=0x7f08002c;
    public static final int abc_list_focused_holo=0x7f08002d;
    public static final int abc_list_longpressed_holo=0x7f08002e;
    public static final int abc_list_pressed_holo_dark=0x7f08002f;
    public static final int abc_list_pressed_holo_light=0x7f080030;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f080031;
    public static final int abc_list_selector_background_transition_holo_light=0x7f080032;
    public static final int abc_list_selector_disabled_holo_dark=0x7f080033;
    public static final int abc_list_selector_disabled_holo_light=0x7f080034;
    public static final int abc_list_selector_holo_dark=0x7f080035;
    public static final int abc_list_selector_holo_light=0x7f080036;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080037;
    public static final int abc_popup_background_mtrl_mult=0x7f080038;
    public static final int abc_ratingbar_indicator_material=0x7f080039;
    public static final int abc_ratingbar_material=0x7f08003a;
    public static final int abc_ratingbar_small_material=0x7f08003b;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f08003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f08003e;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f08003f;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f080040;
    public static final int abc_seekbar_thumb_material=0x7f080041;
    public static final int abc_seekbar_tick_mark_material=0x7f080042;
    public static final int abc_seekbar_track_material=0x7f080043;
    public static final int abc_spinner_mtrl_am_alpha=0x7f080044;
    public static final int abc_spinner_textfield_background_material=0x7f080045;
    public static final int abc_star_black_48dp=0x7f080046;
    public static final int abc_star_half_black_48dp=0x7f080047;
    public static final int abc_switch_thumb_material=0x7f080048;
    public static final int abc_switch_track_mtrl_alpha=0x7f080049;
    public static final int abc_tab_indicator_material=0x7f08004a;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f08004b;
    public static final int abc_text_cursor_material=0x7f08004c;
    public static final int abc_text_select_handle_left_mtrl=0x7f08004d;
    public static final int abc_text_select_handle_middle_mtrl=0x7f08004e;
    public static final int abc_text_select_handle_right_mtrl=0x7f08004f;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha=0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f080053;
    public static final int abc_textfield_search_material=0x7f080054;
    public static final int abc_vector_test=0x7f080055;
    /**
     * The sequence jumps here from 0x7f080055 to 0x7f08005f. Values increase through the file but
     * are not contiguous, so one identifier cannot be computed by adding an offset to another
     * across such a jump.
     */
    public static final int avatar_def=0x7f08005f;
    public static final int avd_hide_password=0x7f080060;
    public static final int avd_show_password=0x7f080061;
    /**
     * bg_conversation_more_dialog at 0x7f080089 follows avd_show_password at 0x7f080061, another
     * jump. Within the bg_ group, the values 0x7f08009e through 0x7f0800a2 are consecutive.
     */
    public static final int bg_conversation_more_dialog=0x7f080089;
    public static final int bg_edittext_cursor=0x7f080093;
    public static final int bg_input_edit_text_editing=0x7f08009e;
    public static final int bg_input_edit_text_normal=0x7f08009f;
    public static final int bg_input_recode=0x7f0800a0;
    public static final int bg_input_send_dark=0x7f0800a1;
    public static final int bg_input_send_light=0x7f0800a2;
    public static final int bg_loading_light=0x7f0800a7;
    /**
     * Declared without an initializer, so this is a blank final whose value is set only in the
     * static block. Java requires exactly one assignment there, and removing that assignment is a
     * compile error. Its value 0x7f0800cf sits between bg_loading_light (0x7f0800a7) and
     * bg_recode_status (0x7f0800d2), so the rising order holds even though the value is not
     * written on this line.
     */
    public static final int bg_receiver_bubble;
    public static final int bg_recode_status=0x7f0800d2;
    /**
     * Same pattern as bg_receiver_bubble. Its static-block value 0x7f0800d4 lands after
     * bg_recode_status at 0x7f0800d2 and before btn_checkbox_checked_mtrl at 0x7f0800f1, matching
     * its place in name order.
     */
    public static final int bg_sender_bubble;
    /**
     * The btn_checkbox values 0x7f0800f1 to 0x7f0800f4 are consecutive. 0x7f0800f5 is then passed
     * over before btn_radio_off_mtrl at 0x7f0800f6.
     */
    public static final int btn_checkbox_checked_mtrl=0x7f0800f1;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0800f2;
    public static final int btn_checkbox_unchecked_mtrl=0x7f0800f3;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0800f4;
    public static final int btn_radio_off_mtrl=0x7f0800f6;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f0800f7;
    public static final int btn_radio_on_mtrl=0x7f0800f8;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f0800f9;
    public static final int chat_more_popup=0x7f0800ff;
    public static final int chat_setmode_keyboard_btn=0x7f080100;
    public static final int chat_setmode_voice_btn=0x7f080101;
    /**
     * The demo_ and design_ fields together cover 0x7f080108 to 0x7f080114 with no gap: 0x114 -
     * 0x108 = 12, plus one gives thirteen values for the thirteen names.
     */
    public static final int demo_default_divider_list=0x7f080108;
    public static final int demo_loading_recall_progress_bar=0x7f080109;
    public static final int demo_switch_thumb_selector=0x7f08010a;
    public static final int demo_switch_track_selector=0x7f08010b;
    public static final int demo_text_cursor_drawable=0x7f08010c;
    public static final int demo_toast_bg=0x7f08010d;
    public static final int demo_unread_count_bg=0x7f08010e;
    public static final int design_bottom_navigation_item_background=0x7f08010f;
    public static final int design_fab_background=0x7f080110;
    public static final int design_ic_visibility=0x7f080111;
    public static final int design_ic_visibility_off=0x7f080112;
    public static final int design_password_eye=0x7f080113;
    public static final int design_snackbar_background=0x7f080114;
    /**
     * The ease_ fields start at 0x7f080132 and run unbroken to ease_voice_unread at 0x7f08019a.
     * The four blank finals in this group fill the slots 0x7f080151, 0x7f080171, 0x7f080172 and
     * 0x7f080178 from the static block, so no number in that stretch is skipped.
     */
    public static final int ease_alert_click_bg=0x7f080132;
    public static final int ease_bg_menu_popupwindow=0x7f080133;
    public static final int ease_btn_blue_normal_shape=0x7f080134;
    public static final int ease_btn_blue_pressed_shape=0x7f080135;
    public static final int ease_btn_blue_selector=0x7f080136;
    public static final int ease_btn_cancel_bj=0x7f080137;
    public static final int ease_btn_cancel_normal_shape=0x7f080138;
    public static final int ease_btn_cancel_pressed_shape=0x7f080139;
    public static final int ease_chat_bubble_receive_bg=0x7f08013a;
    public static final int ease_chat_bubble_send_bg=0x7f08013b;
    public static final int ease_chat_extend_menu_indicator_divider=0x7f08013c;
    public static final int ease_chat_file_bubble_send_bg=0x7f08013d;
    public static final int ease_chat_image_normal=0x7f08013e;
    public static final int ease_chat_image_pressed=0x7f08013f;
    public static final int ease_chat_image_selector=0x7f080140;
    public static final int ease_chat_item_file=0x7f080141;
    public static final int ease_chat_item_menu_copy=0x7f080142;
    public static final int ease_chat_item_menu_delete=0x7f080143;
    public static final int ease_chat_item_menu_forward=0x7f080144;
    public static final int ease_chat_item_menu_recall=0x7f080145;
    public static final int ease_chat_loading_progress_bar=0x7f080146;
    public static final int ease_chat_location=0x7f080147;
    public static final int ease_chat_location_bg=0x7f080148;
    public static final int ease_chat_location_bubble_receive_bg=0x7f080149;
    public static final int ease_chat_location_bubble_send_bg=0x7f08014a;
    public static final int ease_chat_location_content_receive_bg=0x7f08014b;
    public static final int ease_chat_location_content_send_bg=0x7f08014c;
    public static final int ease_chat_location_normal=0x7f08014d;
    public static final int ease_chat_location_pressed=0x7f08014e;
    public static final int ease_chat_location_selector=0x7f08014f;
    public static final int ease_chat_press_speak_btn=0x7f080150;
    /**
     * This field is not a constant expression, so unlike its neighbours it cannot appear as a case
     * label in a switch statement or as an annotation element value. Code that needs to branch on
     * it has to compare it in an if chain at run time.
     */
    public static final int ease_chat_room_icon;
    public static final int ease_chat_send_btn_selector=0x7f080152;
    public static final int ease_chat_takepic_normal=0x7f080153;
    public static final int ease_chat_takepic_pressed=0x7f080154;
    public static final int ease_chat_takepic_selector=0x7f080155;
    public static final int ease_chat_video_mask_to=0x7f080156;
    public static final int ease_chat_voice_unread_icon=0x7f080157;
    public static final int ease_chatfrom_bg=0x7f080158;
    public static final int ease_chatfrom_bg_focused=0x7f080159;
    public static final int ease_chatfrom_bg_normal=0x7f08015a;
    public static final int ease_chatfrom_voice_playing=0x7f08015b;
    public static final int ease_chatfrom_voice_playing_f1=0x7f08015c;
    public static final int ease_chatfrom_voice_playing_f2=0x7f08015d;
    public static final int ease_chatfrom_voice_playing_f3=0x7f08015e;
    public static final int ease_chatting_biaoqing_btn_enable=0x7f08015f;
    public static final int ease_chatting_biaoqing_btn_normal=0x7f080160;
    public static final int ease_chatting_setmode_keyboard_btn=0x7f080161;
    public static final int ease_chatting_setmode_keyboard_btn_normal=0x7f080162;
    public static final int ease_chatting_setmode_keyboard_btn_pressed=0x7f080163;
    public static final int ease_chatting_setmode_voice_btn=0x7f080164;
    public static final int ease_chatting_setmode_voice_btn_normal=0x7f080165;
    public static final int ease_chatting_setmode_voice_btn_pressed=0x7f080166;
    public static final int ease_chatto_bg=0x7f080167;
    public static final int ease_chatto_bg_focused=0x7f080168;
    public static final int ease_chatto_bg_normal=0x7f080169;
    public static final int ease_chatto_voice_playing=0x7f08016a;
    public static final int ease_chatto_voice_playing_f1=0x7f08016b;
    public static final int ease_chatto_voice_playing_f2=0x7f08016c;
    public static final int ease_chatto_voice_playing_f3=0x7f08016d;
    public static final int ease_common_tab_bg=0x7f08016e;
    public static final int ease_conversation_divider_list=0x7f08016f;
    public static final int ease_conversation_item_selected=0x7f080170;
    /**
     * Assigned 0x7f080171 in the static block, just after ease_conversation_item_selected
     * (0x7f080170). The first read of this field from another class makes Java initialize this
     * class before the value is returned.
     */
    public static final int ease_conversation_top_bg;
    /**
     * Its static-block value 0x7f080172 fills the slot between ease_conversation_top_bg
     * (0x7f080171) and ease_default_expression (0x7f080173).
     */
    public static final int ease_default_avatar;
    public static final int ease_default_expression=0x7f080173;
    public static final int ease_default_image=0x7f080174;
    public static final int ease_delete_expression=0x7f080175;
    public static final int ease_dot_emojicon_selected=0x7f080176;
    public static final int ease_dot_emojicon_unselected=0x7f080177;
    /**
     * Its static-block value 0x7f080178 fills the slot between ease_dot_emojicon_unselected
     * (0x7f080177) and ease_icon_marka (0x7f080179).
     */
    public static final int ease_group_icon;
    public static final int ease_icon_marka=0x7f080179;
    public static final int ease_icon_no_conversation=0x7f08017a;
    public static final int ease_loading_progress=0x7f08017b;
    public static final int ease_location_msg=0x7f08017c;
    public static final int ease_mm_listitem_pressed=0x7f08017d;
    public static final int ease_mm_title_back=0x7f08017e;
    public static final int ease_msg_state_fail_resend=0x7f08017f;
    public static final int ease_msg_state_fail_resend_pressed=0x7f080180;
    public static final int ease_msg_state_failed_resend=0x7f080181;
    public static final int ease_record_animate_01=0x7f080182;
    public static final int ease_record_animate_02=0x7f080183;
    public static final int ease_record_animate_03=0x7f080184;
    public static final int ease_record_animate_04=0x7f080185;
    public static final int ease_record_cancel=0x7f080186;
    public static final int ease_record_icon=0x7f080187;
    public static final int ease_recording_hint_bg=0x7f080188;
    public static final int ease_recording_text_hint_bg=0x7f080189;
    public static final int ease_ripple_click_gray=0x7f08018a;
    public static final int ease_search_bg_shape=0x7f08018b;
    public static final int ease_search_icon=0x7f08018c;
    public static final int ease_selector_chat_menu_extend_indicator=0x7f08018d;
    public static final int ease_send_message_et_bg=0x7f08018e;
    public static final int ease_show_head_toast_bg=0x7f08018f;
    public static final int ease_sidebar_background_pressed=0x7f080190;
    public static final int ease_slidetab_bg_press=0x7f080191;
    public static final int ease_timestampe_bg=0x7f080192;
    public static final int ease_title_bar_right_selector=0x7f080193;
    public static final int ease_type_select_btn=0x7f080194;
    public static final int ease_type_select_btn_nor=0x7f080195;
    public static final int ease_type_select_btn_pressed=0x7f080196;
    public static final int ease_unread_count_bg=0x7f080197;
    public static final int ease_unread_dot=0x7f080198;
    public static final int ease_video_play_btn_small_nor=0x7f080199;
    public static final int ease_voice_unread=0x7f08019a;
    public static final int easy_action_pause=0x7f08019b;
    public static final int easy_action_play=0x7f08019c;
    /**
     * The ee_ names are sorted as strings, not as numbers, and the values follow that string
     * order. ee_1 is 0x7f08019d and ee_10 is 0x7f08019e, while ee_2 comes only after ee_19, at
     * 0x7f0801a8. Stepping the identifier by one therefore does not move to the next numeric
     * suffix; each suffix has to be mapped to its own field.
     */
    public static final int ee_1=0x7f08019d;
    public static final int ee_10=0x7f08019e;
    public static final int ee_11=0x7f08019f;
    public static final int ee_12=0x7f0801a0;
    public static final int ee_13=0x7f0801a1;
    public static final int ee_14=0x7f0801a2;
    public static final int ee_15=0x7f0801a3;
    public static final int ee_16=0x7f0801a4;
    public static final int ee_17=0x7f0801a5;
    public static final int ee_18=0x7f0801a6;
    public static final int ee_19=0x7f0801a7;
    /**
     * ee_2 at 0x7f0801a8 is eleven above ee_1 (0x1a8 - 0x19d = 0xb), because ee_10 through ee_19
     * sit between them. The block ends at ee_9 (0x7f0801bf), covering 35 consecutive values for
     * the 35 names ee_1 to ee_35.
     */
    public static final int ee_2=0x7f0801a8;
    public static final int ee_20=0x7f0801a9;
    public static final int ee_21=0x7f0801aa;
    public static final int ee_22=0x7f0801ab;
    public static final int ee_23=0x7f0801ac;
    public static final int ee_24=0x7f0801ad;
    public static final int ee_25=0x7f0801ae;
    public static final int ee_26=0x7f0801af;
    public static final int ee_27=0x7f0801b0;
    public static final int ee_28=0x7f0801b1;
    public static final int ee_29=0x7f0801b2;
    public static final int ee_3=0x7f0801b3;
    public static final int ee_30=0x7f0801b4;
    public static final int ee_31=0x7f0801b5;
    public static final int ee_32=0x7f0801b6;
    public static final int ee_33=0x7f0801b7;
    public static final int ee_34=0x7f0801b8;
    public static final int ee_35=0x7f0801b9;
    public static final int ee_4=0x7f0801ba;
    public static final int ee_5=0x7f0801bb;
    public static final int ee_6=0x7f0801bc;
    public static final int ee_7=0x7f0801bd;
    public static final int ee_8=0x7f0801be;
    public static final int ee_9=0x7f0801bf;
    /**
     * The em_ values start at 0x7f0801c2, three above ee_9, and rise in steps of one to
     * em_system_nofinication at 0x7f0801f9. That gives 56 values for the 56 fields declared from
     * here to that line.
     */
    public static final int em_actionbar_camera_icon=0x7f0801c2;
    public static final int em_arrow_right=0x7f0801c3;
    public static final int em_call_answer_bg=0x7f0801c4;
    public static final int em_call_btn_bg=0x7f0801c5;
    public static final int em_call_camera_toggle=0x7f0801c6;
    public static final int em_call_close=0x7f0801c7;
    public static final int em_call_debug=0x7f0801c8;
    public static final int em_call_desk_share=0x7f0801c9;
    public static final int em_call_desk_share_off=0x7f0801ca;
    public static final int em_call_desk_share_on=0x7f0801cb;
    public static final int em_call_hangup=0x7f0801cc;
    public static final int em_call_hangup_bg=0x7f0801cd;
    public static final int em_call_invite=0x7f0801ce;
    public static final int em_call_mic=0x7f0801cf;
    public static final int em_call_mic_off=0x7f0801d0;
    public static final int em_call_mic_on=0x7f0801d1;
    public static final int em_call_mute=0x7f0801d2;
    public static final int em_call_pickup=0x7f0801d3;
    public static final int em_call_recording=0x7f0801d4;
    public static final int em_call_recording_off=0x7f0801d5;
    public static final int em_call_recording_on=0x7f0801d6;
    public static final int em_call_request_connect=0x7f0801d7;
    public static final int em_call_request_disconnect=0x7f0801d8;
    public static final int em_call_scale_fill=0x7f0801d9;
    public static final int em_call_scale_fit=0x7f0801da;
    public static final int em_call_sound_on=0x7f0801db;
    public static final int em_call_speaker=0x7f0801dc;
    public static final int em_call_speaker_off=0x7f0801dd;
    public static final int em_call_speaker_on=0x7f0801de;
    public static final int em_call_video=0x7f0801df;
    public static final int em_call_video_default=0x7f0801e0;
    public static final int em_call_video_off=0x7f0801e1;
    public static final int em_call_video_on=0x7f0801e2;
    public static final int em_call_zoomin=0x7f0801e3;
    public static final int em_camera_switch_normal=0x7f0801e4;
    public static final int em_camera_switch_pressed=0x7f0801e5;
    public static final int em_camera_switch_selector=0x7f0801e6;
    public static final int em_chat_file_normal=0x7f0801e7;
    public static final int em_chat_file_pressed=0x7f0801e8;
    public static final int em_chat_file_selector=0x7f0801e9;
    public static final int em_chat_video_call_normal=0x7f0801ea;
    public static final int em_chat_video_call_pressed=0x7f0801eb;
    public static final int em_chat_video_call_selector=0x7f0801ec;
    public static final int em_chat_video_normal=0x7f0801ed;
    public static final int em_chat_video_pressed=0x7f0801ee;
    public static final int em_chat_video_selector=0x7f0801ef;
    public static final int em_chat_voice_call_normal=0x7f0801f0;
    public static final int em_chat_voice_call_pressed=0x7f0801f1;
    public static final int em_chat_voice_call_selector=0x7f0801f2;
    public static final int em_empty_photo=0x7f0801f3;
    public static final int em_icon_mute_normal=0x7f0801f4;
    public static final int em_icon_mute_on=0x7f0801f5;
    public static final int em_icon_speaker_normal=0x7f0801f6;
    public static final int em_icon_speaker_on=0x7f0801f7;
    public static final int em_photogrid_list_selector=0x7f0801f8;
    public static final int em_system_nofinication=0x7f0801f9;
    /**
     * Declared here along with em_toast_success on the next line, and both are assigned in the
     * static block. As blank finals, their values 0x7f0801fa and 0x7f0801fb are visible only once
     * this class's static initializer has run, which Java does before the first read of either
     * field from another class.
     */
    public static final int em_toast_fail;
    public static final int em_toast_success;
    public static final int em_video_recorder_start_btn=0x7f0801fc;
    public static final int em_video_recorder_stop_btn=0x7f0801fd;
    /**
     * The gaps widen from here on: em_video_recorder_stop_btn ends at 0x7f0801fd, and this field
     * jumps to 0x7f08028d, followed by 0x7f08028f. A number that lies between two listed values is
     * not itself one of these fields.
     */
    public static final int ic_clock_black_24dp=0x7f08028d;
    public static final int ic_close_dialog=0x7f08028f;
    public static final int ic_keyboard_black_24dp=0x7f0802c4;
    public static final int ic_message_more=0x7f0802d1;
    public static final int ic_mtrl_checked_circle=0x7f0802dd;
    public static final int ic_mtrl_chip_checked_black=0x7f0802de;
    public static final int ic_mtrl_chip_checked_circle=0x7f0802df;
    public static final int ic_mtrl_chip_close_circle=0x7f0802e0;
    public static final int input_recode_cancel=0x7f080352;
    public static final int input_recode_dark=0x7f080353;
    public static final int input_recode_light=0x7f080354;
    public static final int input_text_light=0x7f080355;
    /**
     * A blank final assigned 0x7f08035a in the static block, between input_text_light (0x7f080355)
     * and loading_process (0x7f080367), which keeps the listing's rising order.
     */
    public static final int laoding_view_success;
    public static final int loading_process=0x7f080367;
    public static final int material_cursor_drawable=0x7f080377;
    public static final int material_ic_calendar_black_24dp=0x7f080378;
    public static final int material_ic_clear_black_24dp=0x7f080379;
    public static final int material_ic_edit_black_24dp=0x7f08037a;
    public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f08037b;
    public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f08037c;
    public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f08037d;
    public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f08037e;
    public static final int material_ic_menu_arrow_down_black_24dp=0x7f08037f;
    public static final int material_ic_menu_arrow_up_black_24dp=0x7f080380;
    public static final int more_popup_add_to_black_list=0x7f0803a1;
    public static final int more_popup_cancel=0x7f0803a2;
    public static final int more_popup_delete=0x7f0803a3;
    public static final int mtrl_dialog_background=0x7f0803a4;
    public static final int mtrl_dropdown_arrow=0x7f0803a5;
    public static final int mtrl_ic_arrow_drop_down=0x7f0803a6;
    public static final int mtrl_ic_arrow_drop_up=0x7f0803a7;
    public static final int mtrl_ic_cancel=0x7f0803a8;
    public static final int mtrl_ic_error=0x7f0803a9;
    public static final int mtrl_popupmenu_background=0x7f0803aa;
    public static final int mtrl_popupmenu_background_dark=0x7f0803ab;
    public static final int mtrl_tabs_default_indicator=0x7f0803ac;
    public static final int nav_back=0x7f0803af;
    public static final int nav_more=0x7f0803b1;
    public static final int navigation_empty_icon=0x7f0803b2;
    /**
     * The notification_ and notify_ fields occupy 0x7f0803b7 through 0x7f0803c2 consecutively,
     * twelve values for twelve names. notify_panel_notification_icon_bg sorts last because, after
     * the shared prefix notif, 'i' precedes 'y'.
     */
    public static final int notification_action_background=0x7f0803b7;
    public static final int notification_bg=0x7f0803b8;
    public static final int notification_bg_low=0x7f0803b9;
    public static final int notification_bg_low_normal=0x7f0803ba;
    public static final int notification_bg_low_pressed=0x7f0803bb;
    public static final int notification_bg_normal=0x7f0803bc;
    public static final int notification_bg_normal_pressed=0x7f0803bd;
    public static final int notification_icon_background=0x7f0803be;
    public static final int notification_template_icon_bg=0x7f0803bf;
    public static final int notification_template_icon_low_bg=0x7f0803c0;
    public static final int notification_tile_bg=0x7f0803c1;
    public static final int notify_panel_notification_icon_bg=0x7f0803c2;
    public static final int progress_icon=0x7f0803cd;
    public static final int push_pure_close=0x7f08041e;
    public static final int selector_input_recode=0x7f080433;
    /**
     * sex_female and sex_male are adjacent blank finals with values 0x7f080438 and 0x7f080439, in
     * the same order as their names. They sit between selector_input_recode (0x7f080433) and
     * stat_sys_third_app_notify (0x7f080454).
     */
    public static final int sex_female;
    public static final int sex_male;
    public static final int stat_sys_third_app_notify=0x7f080454;
    public static final int test_custom_background=0x7f080463;
    public static final int tooltip_frame_dark=0x7f080464;
    public static final int tooltip_frame_light=0x7f080465;
    /**
     * The upsdk_ fields form a contiguous run from 0x7f080473 to 0x7f080478, six values for six
     * names.
     */
    public static final int upsdk_btn_emphasis_normal_layer=0x7f080473;
    public static final int upsdk_cancel_bg=0x7f080474;
    public static final int upsdk_cancel_normal=0x7f080475;
    public static final int upsdk_cancel_pressed_bg=0x7f080476;
    public static final int upsdk_third_download_bg=0x7f080477;
    public static final int upsdk_update_all_button=0x7f080478;
    /**
     * utils_toast_bg holds the largest value in the class, 0x7f08047f, so no identifier in this
     * listing exceeds it.
     */
    public static final int utils_toast_bg=0x7f08047f;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // These assignments run in textual order when the class is initialized, and each of the
        // eleven blank finals declared above receives its single value here. javac inlines only
        // the constant fields, so a changed value in this block reaches callers once this class is
        // rebuilt. A changed constant field, by contrast, reaches a caller only after that caller
        // is also recompiled.
        bg_receiver_bubble=0x7f0800cf;
        bg_sender_bubble=0x7f0800d4;
        ease_chat_room_icon=0x7f080151;
        ease_conversation_top_bg=0x7f080171;
        ease_default_avatar=0x7f080172;
        ease_group_icon=0x7f080178;
        // em_toast_fail is assigned before em_toast_success, matching both name order and numeric
        // order (0x7f0801fa, then 0x7f0801fb).
        em_toast_fail=0x7f0801fa;
        em_toast_success=0x7f0801fb;
        // The value 0x7f08035a keeps laoding_view_success in rising order after input_text_light
        // (0x7f080355).
        laoding_view_success=0x7f08035a;
        sex_female=0x7f080438;
        sex_male=0x7f080439;
    }
}
