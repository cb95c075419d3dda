/*
 * Maps string resource names to the int IDs that Android resource lookups such as
 * Context.getString take, with one public static final int per entry. Every value starts with
 * 0x7f11. In the package-type-entry layout of Android resource IDs, that means they share the
 * package byte 0x7f and the type byte 0x11, and only the low 16 bits tell entries apart. Fields
 * are listed alphabetically by name, but the IDs follow the order of the compiled resource table,
 * so fields next to each other in the listing can be far apart in value. Each field is a
 * compile-time constant, so javac copies its value into every class that reads it, and a changed
 * value only reaches those classes once they are recompiled.
 */
package com.dorderix.supads;

/**
 * Declared final with only static members, so nothing needs to subclass or construct it; callers
 * read the fields directly, as in R$string.app_name.
 */
public final class R$string {
    /**
     * Worked value: 0x7f110003 is 0x7f000000 (2130706432) plus 0x110000 (1114112) plus 3, which
     * gives 2131820547, the int a caller passes for this entry. An ID only means something against
     * the resource table built together with this class. A table rebuilt with different contents
     * can give the same name a different number, so writing 2131820547 instead of the field name
     * ties the caller to this one build.
     */
    public static final int abc_action_bar_home_description = 0x7f110003;
    public static final int abc_action_bar_up_description = 0x7f110004;
    public static final int abc_action_menu_overflow_description = 0x7f110005;
    public static final int abc_action_mode_done = 0x7f110006;
    public static final int abc_activity_chooser_view_see_all = 0x7f110007;
    public static final int abc_activitychooserview_choose_application = 0x7f110008;
    /**
     * abc_capital_off (0x7f110009) and abc_capital_on (0x7f11000a) form an off/on pair. Code
     * choosing between them by a boolean has to name both fields, because adding 1 to the off ID
     * only matches this build's numbering.
     */
    public static final int abc_capital_off = 0x7f110009;
    public static final int abc_capital_on = 0x7f11000a;
    /**
     * By name these entries sit between abc_capital_on and abc_menu_alt_shortcut_label. Their IDs,
     * though, run from 0x7f110165 to 0x7f110170, far above the 0x7f11000b of the next field.
     * Sorting these fields by value therefore reorders them.
     */
    public static final int abc_font_family_body_1_material = 0x7f110165;
    public static final int abc_font_family_body_2_material = 0x7f110166;
    public static final int abc_font_family_button_material = 0x7f110167;
    public static final int abc_font_family_caption_material = 0x7f110168;
    public static final int abc_font_family_display_1_material = 0x7f110169;
    public static final int abc_font_family_display_2_material = 0x7f11016a;
    public static final int abc_font_family_display_3_material = 0x7f11016b;
    public static final int abc_font_family_display_4_material = 0x7f11016c;
    public static final int abc_font_family_headline_material = 0x7f11016d;
    public static final int abc_font_family_menu_material = 0x7f11016e;
    public static final int abc_font_family_subhead_material = 0x7f11016f;
    public static final int abc_font_family_title_material = 0x7f110170;
    /**
     * The shortcut-label entries here and abc_prepend_shortcut_label take the ten consecutive IDs
     * 0x7f11000b through 0x7f110014. They carry straight on from abc_capital_on at 0x7f11000a.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f11000b;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f11000c;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000d;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000e;
    public static final int abc_menu_function_shortcut_label = 0x7f11000f;
    public static final int abc_menu_meta_shortcut_label = 0x7f110010;
    public static final int abc_menu_shift_shortcut_label = 0x7f110011;
    public static final int abc_menu_space_shortcut_label = 0x7f110012;
    public static final int abc_menu_sym_shortcut_label = 0x7f110013;
    public static final int abc_prepend_shortcut_label = 0x7f110014;
    public static final int abc_search_hint = 0x7f110015;
    /**
     * The five abc_searchview_description entries run one step apart, from 0x7f110016 to
     * 0x7f11001a, directly after abc_search_hint at 0x7f110015.
     */
    public static final int abc_searchview_description_clear = 0x7f110016;
    public static final int abc_searchview_description_query = 0x7f110017;
    public static final int abc_searchview_description_search = 0x7f110018;
    public static final int abc_searchview_description_submit = 0x7f110019;
    public static final int abc_searchview_description_voice = 0x7f11001a;
    public static final int abc_shareactionprovider_share_with = 0x7f11001b;
    public static final int abc_shareactionprovider_share_with_application = 0x7f11001c;
    public static final int abc_toolbar_collapse_description = 0x7f11001d;
    /**
     * app_name is 0x7f110032, while the field listed before it ends at 0x7f11001d, so values in
     * this class are not consecutive and one ID cannot be derived from another.
     */
    public static final int app_name = 0x7f110032;
    /**
     * By value, live_in_loading (0x7f110210) and live_in_loading_failed (0x7f110211) sit directly
     * before tt_00_00 at 0x7f110212, even though by name they are listed far earlier.
     */
    public static final int live_in_loading = 0x7f110210;
    public static final int live_in_loading_failed = 0x7f110211;
    public static final int search_menu_title = 0x7f11014b;
    public static final int status_bar_notification_info_overflow = 0x7f11014e;
    /**
     * supads_confirm_exit (0x7f110171) follows abc_font_family_title_material (0x7f110170) by
     * value. From here to supads_string_you_are_vip (0x7f1101de), each field is exactly one above
     * the one before: 0x1de minus 0x171 is 109, so 110 IDs for 110 fields. Inserting a field by
     * hand inside this run would collide with a neighbour's value.
     */
    public static final int supads_confirm_exit = 0x7f110171;
    public static final int supads_string_5star = 0x7f110172;
    public static final int supads_string_5star_please = 0x7f110173;
    public static final int supads_string_about = 0x7f110174;
    public static final int supads_string_ad_expire = 0x7f110175;
    public static final int supads_string_ad_score = 0x7f110176;
    public static final int supads_string_adscore = 0x7f110177;
    public static final int supads_string_adscore_action = 0x7f110178;
    public static final int supads_string_adscore_consume_content = 0x7f110179;
    public static final int supads_string_adscore_consume_title = 0x7f11017a;
    public static final int supads_string_adscore_need = 0x7f11017b;
    public static final int supads_string_adscore_need_more = 0x7f11017c;
    public static final int supads_string_agree = 0x7f11017d;
    public static final int supads_string_agree_pp_ua = 0x7f11017e;
    public static final int supads_string_are_you_sure_delete_account = 0x7f11017f;
    /**
     * bird, dots, f2b, niuniu, noya, rain, show and snowy each have a _copyright, a _slogan and an
     * email field. For bird these are 0x7f110180, 0x7f110181 and 0x7f11018c. No member of this
     * class picks the set for a given name, so a caller has to map each name to its three fields
     * explicitly.
     */
    public static final int supads_string_bird_copyright = 0x7f110180;
    public static final int supads_string_bird_slogan = 0x7f110181;
    public static final int supads_string_cancel = 0x7f110182;
    public static final int supads_string_comment = 0x7f110183;
    public static final int supads_string_confirm = 0x7f110184;
    public static final int supads_string_confirm_payment = 0x7f110185;
    public static final int supads_string_del_account = 0x7f110186;
    public static final int supads_string_detail_and_price_is = 0x7f110187;
    public static final int supads_string_disagree = 0x7f110188;
    public static final int supads_string_disconnected = 0x7f110189;
    public static final int supads_string_dots_copyright = 0x7f11018a;
    public static final int supads_string_dots_slogan = 0x7f11018b;
    public static final int supads_string_email_bird = 0x7f11018c;
    public static final int supads_string_email_dots = 0x7f11018d;
    public static final int supads_string_email_f2b = 0x7f11018e;
    public static final int supads_string_email_niuniu = 0x7f11018f;
    public static final int supads_string_email_noya = 0x7f110190;
    public static final int supads_string_email_rain = 0x7f110191;
    public static final int supads_string_email_show = 0x7f110192;
    public static final int supads_string_email_snowy = 0x7f110193;
    public static final int supads_string_enjoy = 0x7f110194;
    public static final int supads_string_f2b_copyright = 0x7f110195;
    public static final int supads_string_f2b_slogan = 0x7f110196;
    public static final int supads_string_feedback = 0x7f110197;
    public static final int supads_string_feedback_commit = 0x7f110198;
    public static final int supads_string_feedback_empty = 0x7f110199;
    public static final int supads_string_feedback_failed = 0x7f11019a;
    public static final int supads_string_feedback_hint_contact = 0x7f11019b;
    public static final int supads_string_feedback_hint_content = 0x7f11019c;
    public static final int supads_string_feedback_succeed = 0x7f11019d;
    public static final int supads_string_get_sms = 0x7f11019e;
    public static final int supads_string_id_is = 0x7f11019f;
    public static final int supads_string_input_mobile = 0x7f1101a0;
    public static final int supads_string_input_sms = 0x7f1101a1;
    /**
     * supads_string_life_vip (0x7f1101a2), supads_string_month_vip (0x7f1101ab) and
     * supads_string_year_vip (0x7f1101dc) are spread apart by alphabetical placement. No offset
     * connects them.
     */
    public static final int supads_string_life_vip = 0x7f1101a2;
    public static final int supads_string_login = 0x7f1101a3;
    public static final int supads_string_login_space = 0x7f1101a4;
    public static final int supads_string_logout = 0x7f1101a5;
    public static final int supads_string_market_price_is = 0x7f1101a6;
    /**
     * supads_string_market_price_lv0 to lv2 take 0x7f1101a7 to 0x7f1101a9, and
     * supads_string_price_lv0 to lv2 take 0x7f1101c3 to 0x7f1101c5. A lookup by level number needs
     * an explicit array or switch, because fields cannot be indexed and the step of one holds only
     * for this build.
     */
    public static final int supads_string_market_price_lv0 = 0x7f1101a7;
    public static final int supads_string_market_price_lv1 = 0x7f1101a8;
    public static final int supads_string_market_price_lv2 = 0x7f1101a9;
    public static final int supads_string_mobile_login = 0x7f1101aa;
    public static final int supads_string_month_vip = 0x7f1101ab;
    public static final int supads_string_my_account = 0x7f1101ac;
    public static final int supads_string_my_vip = 0x7f1101ad;
    public static final int supads_string_niuniu_copyright = 0x7f1101ae;
    public static final int supads_string_niuniu_slogan = 0x7f1101af;
    public static final int supads_string_no_vip = 0x7f1101b0;
    public static final int supads_string_noya_copyright = 0x7f1101b1;
    public static final int supads_string_noya_slogan = 0x7f1101b2;
    public static final int supads_string_open_vip = 0x7f1101b3;
    public static final int supads_string_pay_amount = 0x7f1101b4;
    public static final int supads_string_pay_detail = 0x7f1101b5;
    public static final int supads_string_pay_mode = 0x7f1101b6;
    public static final int supads_string_pay_now = 0x7f1101b7;
    public static final int supads_string_pay_right_now = 0x7f1101b8;
    public static final int supads_string_payment = 0x7f1101b9;
    public static final int supads_string_payment_succeed = 0x7f1101ba;
    public static final int supads_string_permission = 0x7f1101bb;
    public static final int supads_string_permission_header = 0x7f1101bc;
    public static final int supads_string_permission_list = 0x7f1101bd;
    public static final int supads_string_personalize_ad = 0x7f1101be;
    public static final int supads_string_personalize_setting = 0x7f1101bf;
    public static final int supads_string_personalize_summary = 0x7f1101c0;
    public static final int supads_string_pp = 0x7f1101c1;
    public static final int supads_string_price_is = 0x7f1101c2;
    public static final int supads_string_price_lv0 = 0x7f1101c3;
    public static final int supads_string_price_lv1 = 0x7f1101c4;
    public static final int supads_string_price_lv2 = 0x7f1101c5;
    public static final int supads_string_quick_login = 0x7f1101c6;
    public static final int supads_string_rain_copyright = 0x7f1101c7;
    public static final int supads_string_rain_slogan = 0x7f1101c8;
    public static final int supads_string_real_name = 0x7f1101c9;
    public static final int supads_string_recommend = 0x7f1101ca;
    public static final int supads_string_refuse = 0x7f1101cb;
    public static final int supads_string_renewal_confirm = 0x7f1101cc;
    public static final int supads_string_select_payment_method = 0x7f1101cd;
    public static final int supads_string_show_copyright = 0x7f1101ce;
    public static final int supads_string_show_slogan = 0x7f1101cf;
    public static final int supads_string_sms = 0x7f1101d0;
    public static final int supads_string_snowy_copyright = 0x7f1101d1;
    public static final int supads_string_snowy_slogan = 0x7f1101d2;
    public static final int supads_string_string_long = 0x7f1101d3;
    public static final int supads_string_thank_use = 0x7f1101d4;
    public static final int supads_string_tips = 0x7f1101d5;
    public static final int supads_string_ua = 0x7f1101d6;
    public static final int supads_string_vip_account_is = 0x7f1101d7;
    public static final int supads_string_vip_expired_is = 0x7f1101d8;
    public static final int supads_string_vip_package = 0x7f1101d9;
    public static final int supads_string_vip_right = 0x7f1101da;
    public static final int supads_string_wx_pay = 0x7f1101db;
    public static final int supads_string_year_vip = 0x7f1101dc;
    public static final int supads_string_you_are_lifelong_vip = 0x7f1101dd;
    public static final int supads_string_you_are_vip = 0x7f1101de;
    /**
     * tt_00_00 opens a run that goes by steps of one up to tt_will_play at 0x7f11028b, skipping
     * only the tt_appdownloader block. That is 0x212 to 0x28b, 122 IDs for 122 fields.
     */
    public static final int tt_00_00 = 0x7f110212;
    public static final int tt_ad = 0x7f110213;
    public static final int tt_ad_logo_txt = 0x7f110214;
    public static final int tt_agg_page_close = 0x7f110215;
    public static final int tt_app_name = 0x7f110216;
    public static final int tt_app_privacy_dialog_title = 0x7f110217;
    /**
     * The tt_appdownloader block takes 0x7f1101df to 0x7f11020f, which is 49 IDs for 49 fields. It
     * starts right after supads_string_you_are_vip (0x7f1101de). By name it sits between
     * tt_app_privacy_dialog_title (0x7f110217) and tt_application_detail (0x7f110218), so those
     * two neighbours are adjacent in value while the block between them is numbered lower.
     */
    public static final int tt_appdownloader_button_cancel_download = 0x7f1101df;
    public static final int tt_appdownloader_button_queue_for_wifi = 0x7f1101e0;
    public static final int tt_appdownloader_button_start_now = 0x7f1101e1;
    public static final int tt_appdownloader_download_percent = 0x7f1101e2;
    public static final int tt_appdownloader_download_remaining = 0x7f1101e3;
    public static final int tt_appdownloader_download_unknown_title = 0x7f1101e4;
    /**
     * The hours, minutes and seconds entries are three separate IDs, 0x7f1101e5 to 0x7f1101e7. A
     * caller picking one by unit has to choose the field itself.
     */
    public static final int tt_appdownloader_duration_hours = 0x7f1101e5;
    public static final int tt_appdownloader_duration_minutes = 0x7f1101e6;
    public static final int tt_appdownloader_duration_seconds = 0x7f1101e7;
    public static final int tt_appdownloader_jump_unknown_source = 0x7f1101e8;
    public static final int tt_appdownloader_label_cancel = 0x7f1101e9;
    public static final int tt_appdownloader_label_cancel_directly = 0x7f1101ea;
    public static final int tt_appdownloader_label_ok = 0x7f1101eb;
    public static final int tt_appdownloader_label_reserve_wifi = 0x7f1101ec;
    public static final int tt_appdownloader_notification_download = 0x7f1101ed;
    public static final int tt_appdownloader_notification_download_complete_open = 0x7f1101ee;
    public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f1101ef;
    public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f1101f0;
    public static final int tt_appdownloader_notification_download_continue = 0x7f1101f1;
    public static final int tt_appdownloader_notification_download_delete = 0x7f1101f2;
    public static final int tt_appdownloader_notification_download_failed = 0x7f1101f3;
    public static final int tt_appdownloader_notification_download_install = 0x7f1101f4;
    public static final int tt_appdownloader_notification_download_open = 0x7f1101f5;
    public static final int tt_appdownloader_notification_download_pause = 0x7f1101f6;
    public static final int tt_appdownloader_notification_download_restart = 0x7f1101f7;
    public static final int tt_appdownloader_notification_download_resume = 0x7f1101f8;
    public static final int tt_appdownloader_notification_download_space_failed = 0x7f1101f9;
    public static final int tt_appdownloader_notification_download_waiting_net = 0x7f1101fa;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f1101fb;
    public static final int tt_appdownloader_notification_downloading = 0x7f1101fc;
    public static final int tt_appdownloader_notification_install_finished_open = 0x7f1101fd;
    public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f1101fe;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f1101ff;
    public static final int tt_appdownloader_notification_no_internet_error = 0x7f110200;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f110201;
    public static final int tt_appdownloader_notification_paused_in_background = 0x7f110202;
    public static final int tt_appdownloader_notification_pausing = 0x7f110203;
    public static final int tt_appdownloader_notification_prepare = 0x7f110204;
    public static final int tt_appdownloader_notification_request_btn_no = 0x7f110205;
    public static final int tt_appdownloader_notification_request_btn_yes = 0x7f110206;
    public static final int tt_appdownloader_notification_request_message = 0x7f110207;
    public static final int tt_appdownloader_notification_request_title = 0x7f110208;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f110209;
    public static final int tt_appdownloader_resume_in_wifi = 0x7f11020a;
    public static final int tt_appdownloader_tip = 0x7f11020b;
    public static final int tt_appdownloader_wifi_recommended_body = 0x7f11020c;
    public static final int tt_appdownloader_wifi_recommended_title = 0x7f11020d;
    public static final int tt_appdownloader_wifi_required_body = 0x7f11020e;
    public static final int tt_appdownloader_wifi_required_title = 0x7f11020f;
    public static final int tt_application_detail = 0x7f110218;
    public static final int tt_auto_play_cancel_text = 0x7f110219;
    public static final int tt_cancel = 0x7f11021a;
    public static final int tt_change_other = 0x7f11021b;
    public static final int tt_click_replay = 0x7f11021c;
    public static final int tt_comment_num = 0x7f11021d;
    public static final int tt_comment_num_backup = 0x7f11021e;
    public static final int tt_comment_score = 0x7f11021f;
    public static final int tt_common_download_app_detail = 0x7f110220;
    public static final int tt_common_download_app_privacy = 0x7f110221;
    public static final int tt_common_download_cancel = 0x7f110222;
    public static final int tt_confirm_download = 0x7f110223;
    public static final int tt_confirm_download_have_app_name = 0x7f110224;
    public static final int tt_dislike_comment_hint = 0x7f110225;
    public static final int tt_dislike_feedback_repeat = 0x7f110226;
    public static final int tt_dislike_feedback_success = 0x7f110227;
    public static final int tt_dislike_header_tv_back = 0x7f110228;
    public static final int tt_dislike_header_tv_title = 0x7f110229;
    public static final int tt_dislike_other_suggest = 0x7f11022a;
    public static final int tt_dislike_other_suggest_out = 0x7f11022b;
    public static final int tt_dislike_submit = 0x7f11022c;
    public static final int tt_download = 0x7f11022d;
    public static final int tt_download_finish = 0x7f11022e;
    public static final int tt_ecomm_page_reward_acquire = 0x7f11022f;
    public static final int tt_ecomm_page_reward_slide_tip = 0x7f110230;
    public static final int tt_ecomm_page_reward_tip = 0x7f110231;
    public static final int tt_ensure_exit = 0x7f110232;
    public static final int tt_feedback = 0x7f110233;
    public static final int tt_full_screen_skip_tx = 0x7f110234;
    public static final int tt_image_download_apk = 0x7f110235;
    public static final int tt_install = 0x7f110236;
    /**
     * Several cancel/ok pairs exist under different prefixes: tt_label_cancel and tt_label_ok
     * (0x7f110237, 0x7f110238), tt_mediation_label_cancel and tt_mediation_label_ok (0x7f11024a,
     * 0x7f11024b), and tt_appdownloader_label_cancel and tt_appdownloader_label_ok (0x7f1101e9,
     * 0x7f1101eb). Every one of them compiles in any lookup, so the prefix decides which entry is
     * shown.
     */
    public static final int tt_label_cancel = 0x7f110237;
    public static final int tt_label_ok = 0x7f110238;
    public static final int tt_live_back_btn = 0x7f110239;
    public static final int tt_live_fans_text = 0x7f11023a;
    public static final int tt_live_feed_btn = 0x7f11023b;
    public static final int tt_live_feed_logo = 0x7f11023c;
    public static final int tt_live_finish = 0x7f11023d;
    public static final int tt_live_full_reward_btn = 0x7f11023e;
    public static final int tt_live_loading_btn = 0x7f11023f;
    public static final int tt_live_loading_text = 0x7f110240;
    public static final int tt_live_watch_text = 0x7f110241;
    public static final int tt_logo_cn = 0x7f110242;
    public static final int tt_logo_en = 0x7f110243;
    public static final int tt_mediation_format_adapter_name = 0x7f110244;
    public static final int tt_mediation_format_error_msg = 0x7f110245;
    public static final int tt_mediation_format_no_ad_error_msg = 0x7f110246;
    public static final int tt_mediation_format_setting_error_msg = 0x7f110247;
    public static final int tt_mediation_format_show_success_msg = 0x7f110248;
    public static final int tt_mediation_format_success_msg = 0x7f110249;
    public static final int tt_mediation_label_cancel = 0x7f11024a;
    public static final int tt_mediation_label_ok = 0x7f11024b;
    /**
     * tt_mediation_permission_denied (0x7f11024c) parallels tt_permission_denied (0x7f110257). The
     * three tt_mediation_request_permission_descript entries (0x7f11024d to 0x7f11024f) parallel
     * the tt_request_permission_descript set (0x7f11025d to 0x7f11025f). The same suffix under the
     * two prefixes gives different IDs.
     */
    public static final int tt_mediation_permission_denied = 0x7f11024c;
    public static final int tt_mediation_request_permission_descript_external_storage = 0x7f11024d;
    public static final int tt_mediation_request_permission_descript_location = 0x7f11024e;
    public static final int tt_mediation_request_permission_descript_read_phone_state = 0x7f11024f;
    public static final int tt_no_network = 0x7f110250;
    public static final int tt_open_app_detail_developer = 0x7f110251;
    public static final int tt_open_app_detail_privacy = 0x7f110252;
    public static final int tt_open_app_detail_privacy_list = 0x7f110253;
    public static final int tt_open_app_name = 0x7f110254;
    public static final int tt_open_app_version = 0x7f110255;
    public static final int tt_open_landing_page_app_name = 0x7f110256;
    public static final int tt_permission_denied = 0x7f110257;
    public static final int tt_permission_list = 0x7f110258;
    public static final int tt_privacy_back = 0x7f110259;
    public static final int tt_privacy_policy = 0x7f11025a;
    public static final int tt_privacy_start_download = 0x7f11025b;
    public static final int tt_quit = 0x7f11025c;
    public static final int tt_request_permission_descript_external_storage = 0x7f11025d;
    public static final int tt_request_permission_descript_location = 0x7f11025e;
    public static final int tt_request_permission_descript_read_phone_state = 0x7f11025f;
    public static final int tt_retain_tips_message = 0x7f110260;
    public static final int tt_reward_auto_jump_live = 0x7f110261;
    public static final int tt_reward_empty = 0x7f110262;
    public static final int tt_reward_feedback = 0x7f110263;
    public static final int tt_reward_full_skip_count_down = 0x7f110264;
    public static final int tt_reward_live_dialog_btn_text = 0x7f110265;
    public static final int tt_reward_live_dialog_cancel_count_down_text = 0x7f110266;
    public static final int tt_reward_live_dialog_cancel_text = 0x7f110267;
    public static final int tt_reward_live_grant = 0x7f110268;
    public static final int tt_reward_screen_skip_tx = 0x7f110269;
    public static final int tt_reward_slip_up_lp_tip = 0x7f11026a;
    public static final int tt_reward_slip_up_tip = 0x7f11026b;
    public static final int tt_reward_slip_up_tip2 = 0x7f11026c;
    public static final int tt_slide_up_3d = 0x7f11026d;
    /**
     * The tt_splash entries take 0x7f11026e to 0x7f11027b in name order, continuing directly from
     * tt_slide_up_3d at 0x7f11026d.
     */
    public static final int tt_splash_backup_ad_btn = 0x7f11026e;
    public static final int tt_splash_backup_ad_title = 0x7f11026f;
    public static final int tt_splash_brush_mask_hint = 0x7f110270;
    public static final int tt_splash_brush_mask_title = 0x7f110271;
    public static final int tt_splash_click_bar_text = 0x7f110272;
    public static final int tt_splash_default_click_shake = 0x7f110273;
    public static final int tt_splash_rock_desc = 0x7f110274;
    public static final int tt_splash_rock_text = 0x7f110275;
    public static final int tt_splash_rock_top = 0x7f110276;
    public static final int tt_splash_rock_top_text = 0x7f110277;
    public static final int tt_splash_skip_tv_text = 0x7f110278;
    public static final int tt_splash_wriggle_text = 0x7f110279;
    public static final int tt_splash_wriggle_top_text = 0x7f11027a;
    public static final int tt_splash_wriggle_top_text_style_17 = 0x7f11027b;
    public static final int tt_text_privacy_app_version = 0x7f11027c;
    public static final int tt_text_privacy_development = 0x7f11027d;
    public static final int tt_tip = 0x7f11027e;
    public static final int tt_unlike = 0x7f11027f;
    /**
     * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB are three distinct IDs,
     * 0x7f110280 to 0x7f110282. Java identifiers are case-sensitive, so a reference such as
     * tt_video_bytesize_mb does not compile.
     */
    public static final int tt_video_bytesize = 0x7f110280;
    public static final int tt_video_bytesize_M = 0x7f110281;
    public static final int tt_video_bytesize_MB = 0x7f110282;
    public static final int tt_video_continue_play = 0x7f110283;
    public static final int tt_video_dial_phone = 0x7f110284;
    public static final int tt_video_dial_replay = 0x7f110285;
    public static final int tt_video_download_apk = 0x7f110286;
    public static final int tt_video_mobile_go_detail = 0x7f110287;
    public static final int tt_video_retry_des_txt = 0x7f110288;
    public static final int tt_video_without_wifi_tips = 0x7f110289;
    public static final int tt_web_title_default = 0x7f11028a;
    /**
     * tt_will_play, at 0x7f11028b, holds the highest ID in the class. The lowest is
     * abc_action_bar_home_description at 0x7f110003, so every value falls from 0x7f110003 to
     * 0x7f11028b.
     */
    public static final int tt_will_play = 0x7f11028b;
}
