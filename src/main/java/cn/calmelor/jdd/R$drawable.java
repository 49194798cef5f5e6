/*
 * Declares one public static final int per named drawable resource, for Android code to pass
 * wherever a resource ID is expected. Every value follows the platform's resource ID layout: the
 * top byte 0x7f marks the app's own package, the next byte 0x02 is the resource type shared by
 * every entry here, and the low 16 bits index the entry. The entry indexes start at 0 and rise by
 * exactly one per constant. Names run in plain character order, so a constant's place in the list
 * fixes its value. Nothing is computed at run time; the class only supplies constants.
 */
package cn.calmelor.jdd;

/**
 * The class is final and holds only static constants, so callers never need an instance or a
 * subclass. Each field is a compile-time constant, which Java copies as a literal into every class
 * that reads it. If a value here changes, any class compiled against the old value keeps that old
 * number until it is recompiled.
 */
public final class R$drawable {
    /**
     * First entry, index 0: 0x7f020000 is 0x7f000000 (2130706432) plus 0x20000 (131072), which
     * gives 2130837504. The top bit is clear, so every ID in this class is a positive int.
     * Subtracting 0x7f020000 from any constant gives its entry index.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020000;
    /**
     * Every value in this class is distinct, and the values run without gaps. A repeated value
     * would make two names indistinguishable to any code that compares IDs with ==. Using two
     * equal constants as labels in one switch statement would also fail to compile as a duplicate
     * case label.
     */
    public static final int abc_btn_borderless_material = 0x7f020001;
    public static final int abc_btn_check_material = 0x7f020002;
    /**
     * The three-digit zero-padded suffixes 000 and 015 keep character order the same as numeric
     * order. As a result, the _000 name gets index 3 and the _015 name gets index 4.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f020003;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f020004;
    public static final int abc_btn_default_mtrl_shape = 0x7f020005;
    public static final int abc_btn_radio_material = 0x7f020006;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f020007;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020008;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 0x7f020009;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 0x7f02000a;
    /**
     * These five-digit suffixes also sort in numeric order, 00001 before 00012, so they get
     * indexes 0x0b and 0x0c.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f02000b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f02000c;
    public static final int abc_cab_background_internal_bg = 0x7f02000d;
    public static final int abc_cab_background_top_material = 0x7f02000e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f02000f;
    public static final int abc_dialog_material_background_dark = 0x7f020010;
    public static final int abc_dialog_material_background_light = 0x7f020011;
    public static final int abc_edit_text_material = 0x7f020012;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 0x7f020013;
    public static final int abc_ic_clear_mtrl_alpha = 0x7f020014;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f020015;
    public static final int abc_ic_go_search_api_mtrl_alpha = 0x7f020016;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f020017;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f020018;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f020019;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001a;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f02001b;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f02001c;
    public static final int abc_ic_search_api_mtrl_alpha = 0x7f02001d;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 0x7f02001e;
    public static final int abc_item_background_holo_dark = 0x7f02001f;
    public static final int abc_item_background_holo_light = 0x7f020020;
    public static final int abc_list_divider_mtrl_alpha = 0x7f020021;
    public static final int abc_list_focused_holo = 0x7f020022;
    public static final int abc_list_longpressed_holo = 0x7f020023;
    public static final int abc_list_pressed_holo_dark = 0x7f020024;
    public static final int abc_list_pressed_holo_light = 0x7f020025;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f020026;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f020027;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f020028;
    public static final int abc_list_selector_disabled_holo_light = 0x7f020029;
    public static final int abc_list_selector_holo_dark = 0x7f02002a;
    public static final int abc_list_selector_holo_light = 0x7f02002b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f02002c;
    public static final int abc_popup_background_mtrl_mult = 0x7f02002d;
    public static final int abc_ratingbar_full_material = 0x7f02002e;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f02002f;
    public static final int abc_spinner_textfield_background_material = 0x7f020030;
    public static final int abc_switch_thumb_material = 0x7f020031;
    public static final int abc_switch_track_mtrl_alpha = 0x7f020032;
    public static final int abc_tab_indicator_material = 0x7f020033;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f020034;
    public static final int abc_text_cursor_mtrl_alpha = 0x7f020035;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f020036;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f020037;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020038;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020039;
    public static final int abc_textfield_search_material = 0x7f02003a;
    /**
     * This is the first name after the abc_ group. In "abc" against "act", 'b' sorts before 'c',
     * so the abc_ names fill indexes 0 to 58 (0x3a) and this one takes 59 (0x3b).
     */
    public static final int activity_contact_us_bottom = 0x7f02003b;
    public static final int activity_contact_us_title = 0x7f02003c;
    public static final int activity_product_detail_cart_has = 0x7f02003d;
    public static final int activity_product_detail_cart_no = 0x7f02003e;
    public static final int activity_search_result_text_icon = 0x7f02003f;
    public static final int address_empty = 0x7f020040;
    public static final int affirm_order_layout_empty_ic = 0x7f020041;
    public static final int affirm_order_listview_item_et_bg = 0x7f020042;
    public static final int already_get_bg = 0x7f020043;
    public static final int back = 0x7f020044;
    public static final int baidu = 0x7f020045;
    public static final int banner_init = 0x7f020046;
    public static final int brown_dot = 0x7f020047;
    public static final int bt_hot_word_bg = 0x7f020048;
    public static final int btn_blue_normal_shape = 0x7f020049;
    public static final int btn_blue_pressed_shape = 0x7f02004a;
    public static final int btn_blue_selector = 0x7f02004b;
    public static final int btn_cancel_bj = 0x7f02004c;
    public static final int btn_cancel_normal_shape = 0x7f02004d;
    public static final int btn_cancel_pressed_shape = 0x7f02004e;
    public static final int btn_optometry_bg = 0x7f02004f;
    public static final int btn_optometry_edit = 0x7f020050;
    public static final int btn_optometry_select = 0x7f020051;
    public static final int cancle_btn = 0x7f020052;
    public static final int cart_order_long_image = 0x7f020053;
    public static final int chat_image_normal = 0x7f020054;
    public static final int chat_image_pressed = 0x7f020055;
    public static final int chat_image_selector = 0x7f020056;
    public static final int chat_item_file = 0x7f020057;
    public static final int chat_order_bg = 0x7f020058;
    public static final int chat_press_speak_btn = 0x7f020059;
    public static final int chat_send_btn_selector = 0x7f02005a;
    public static final int chat_takepic_normal = 0x7f02005b;
    public static final int chat_takepic_pressed = 0x7f02005c;
    public static final int chat_takepic_selector = 0x7f02005d;
    /**
     * A name that is a prefix of another sorts first. The base name chatfrom_bg (0x5e) therefore
     * comes before its _focused (0x5f) and _normal (0x60) variants.
     */
    public static final int chatfrom_bg = 0x7f02005e;
    public static final int chatfrom_bg_focused = 0x7f02005f;
    public static final int chatfrom_bg_normal = 0x7f020060;
    /**
     * The plain playing name sits at 0x61, and the frames _f1, _f2 and _f3 follow at 0x62, 0x63
     * and 0x64. For these three frames, base + k equals frame k. For example, 0x61 + 2 = 0x63 =
     * chatfrom_voice_playing_f2.
     */
    public static final int chatfrom_voice_playing = 0x7f020061;
    public static final int chatfrom_voice_playing_f1 = 0x7f020062;
    public static final int chatfrom_voice_playing_f2 = 0x7f020063;
    public static final int chatfrom_voice_playing_f3 = 0x7f020064;
    /**
     * The chatting_ names come before chatto_ because "chatti" sorts before "chatto". That puts
     * the chatto_ group at 0x6d to 0x73, after the seven chatting_ entries.
     */
    public static final int chatting_biaoqing_btn_enable = 0x7f020065;
    public static final int chatting_biaoqing_btn_normal = 0x7f020066;
    public static final int chatting_setmode_keyboard_btn = 0x7f020067;
    public static final int chatting_setmode_keyboard_btn_normal = 0x7f020068;
    public static final int chatting_setmode_keyboard_btn_pressed = 0x7f020069;
    public static final int chatting_setmode_voice_btn = 0x7f02006a;
    public static final int chatting_setmode_voice_btn_normal = 0x7f02006b;
    public static final int chatting_setmode_voice_btn_pressed = 0x7f02006c;
    /**
     * The chatto_ group mirrors the chatfrom_ group above, with bg, focused and normal followed by
     * playing and three frames. Each chatto_ value is 0x0f above its chatfrom_ partner. For
     * example, chatto_bg is 0x6d and chatfrom_bg is 0x5e.
     */
    public static final int chatto_bg = 0x7f02006d;
    public static final int chatto_bg_focused = 0x7f02006e;
    public static final int chatto_bg_normal = 0x7f02006f;
    public static final int chatto_voice_playing = 0x7f020070;
    public static final int chatto_voice_playing_f1 = 0x7f020071;
    public static final int chatto_voice_playing_f2 = 0x7f020072;
    public static final int chatto_voice_playing_f3 = 0x7f020073;
    public static final int choose_sex_selector = 0x7f020074;
    public static final int context_menu_item_bg = 0x7f020075;
    public static final int couopn_item_bg = 0x7f020076;
    public static final int coupon_empty_img = 0x7f020077;
    public static final int default_avatar = 0x7f020078;
    public static final int default_image = 0x7f020079;
    public static final int default_ptr_flip = 0x7f02007a;
    public static final int default_ptr_rotate = 0x7f02007b;
    public static final int delete_gray = 0x7f02007c;
    public static final int deliver_car = 0x7f02007d;
    public static final int detail_popu_history = 0x7f02007e;
    public static final int detail_popu_similar = 0x7f02007f;
    public static final int dialog_affirm_order_finish_line = 0x7f020080;
    public static final int dialog_affirm_order_finish_solid = 0x7f020081;
    public static final int dialog_alert_flow_title_bg = 0x7f020082;
    public static final int dialog_mywallet_red_bg = 0x7f020083;
    public static final int dialog_order_bg = 0x7f020084;
    public static final int dialog_order_cancel = 0x7f020085;
    public static final int dialog_share_wx_circle = 0x7f020086;
    public static final int dialog_share_wx_friend = 0x7f020087;
    public static final int diamond = 0x7f020088;
    public static final int discount_coupon_listview_item_bg_empty = 0x7f020089;
    public static final int discount_coupon_listview_item_bg_has = 0x7f02008a;
    public static final int discount_coupon_listview_item_line_has = 0x7f02008b;
    public static final int discount_coupon_listview_item_line_vail = 0x7f02008c;
    public static final int discount_coupon_listview_item_normal = 0x7f02008d;
    public static final int discount_coupon_listview_item_overdue = 0x7f02008e;
    public static final int discount_coupon_listview_item_seletor = 0x7f02008f;
    public static final int discount_coupon_listview_item_used = 0x7f020090;
    public static final int divider_line = 0x7f020091;
    /**
     * Both down_arow (0x92) and down_arrow (0x93) exist, with different values. Code that names
     * one instead of the other gets a different entry. "arow" sorts first because 'o' comes before
     * 'r'.
     */
    public static final int down_arow = 0x7f020092;
    public static final int down_arrow = 0x7f020093;
    /**
     * The ee_ names sort as text, not as numbers. The order runs ee_1 (0x94), ee_10 to ee_19 (0x95
     * to 0x9e), ee_2 (0x9f), ee_20 to ee_29, ee_3 (0xaa), then ee_30 to ee_35 and ee_4 to ee_9.
     * Deriving an ID by arithmetic from ee_1 does not work: ee_1 + 1 is 0x95, which is ee_10 and
     * not ee_2.
     */
    public static final int ee_1 = 0x7f020094;
    public static final int ee_10 = 0x7f020095;
    public static final int ee_11 = 0x7f020096;
    public static final int ee_12 = 0x7f020097;
    public static final int ee_13 = 0x7f020098;
    public static final int ee_14 = 0x7f020099;
    public static final int ee_15 = 0x7f02009a;
    public static final int ee_16 = 0x7f02009b;
    public static final int ee_17 = 0x7f02009c;
    public static final int ee_18 = 0x7f02009d;
    public static final int ee_19 = 0x7f02009e;
    /**
     * ee_2 is 0x9f, eleven entries past ee_1. The ten two-digit names ee_10 to ee_19 sort between
     * them.
     */
    public static final int ee_2 = 0x7f02009f;
    public static final int ee_20 = 0x7f0200a0;
    public static final int ee_21 = 0x7f0200a1;
    public static final int ee_22 = 0x7f0200a2;
    public static final int ee_23 = 0x7f0200a3;
    public static final int ee_24 = 0x7f0200a4;
    public static final int ee_25 = 0x7f0200a5;
    public static final int ee_26 = 0x7f0200a6;
    public static final int ee_27 = 0x7f0200a7;
    public static final int ee_28 = 0x7f0200a8;
    public static final int ee_29 = 0x7f0200a9;
    public static final int ee_3 = 0x7f0200aa;
    public static final int ee_30 = 0x7f0200ab;
    public static final int ee_31 = 0x7f0200ac;
    public static final int ee_32 = 0x7f0200ad;
    public static final int ee_33 = 0x7f0200ae;
    public static final int ee_34 = 0x7f0200af;
    public static final int ee_35 = 0x7f0200b0;
    public static final int ee_4 = 0x7f0200b1;
    public static final int ee_5 = 0x7f0200b2;
    public static final int ee_6 = 0x7f0200b3;
    public static final int ee_7 = 0x7f0200b4;
    public static final int ee_8 = 0x7f0200b5;
    /**
     * The ee_ run ends here at 0xb6, index 182. It spans 0xb6 - 0x94 + 1 = 35 constants, one for
     * each suffix from 1 to 35.
     */
    public static final int ee_9 = 0x7f0200b6;
    public static final int filter_arrow_selector = 0x7f0200b7;
    public static final int first_try_wear_selected_clicked = 0x7f0200b8;
    public static final int first_try_wear_selected_normal = 0x7f0200b9;
    public static final int fragment_ad_skip_arrow = 0x7f0200ba;
    public static final int fragment_product_detail_guarantee = 0x7f0200bb;
    public static final int fragment_product_detail_share_normal = 0x7f0200bc;
    public static final int fragment_product_detail_share_pressed = 0x7f0200bd;
    public static final int fragment_tab4_shoppinic_gcar_empty = 0x7f0200be;
    public static final int glass_girl = 0x7f0200bf;
    public static final int gray_cornor_unselected_bg = 0x7f0200c0;
    public static final int head_def = 0x7f0200c1;
    public static final int head_unlogin = 0x7f0200c2;
    public static final int ic_activity_search_result_empty = 0x7f0200c3;
    public static final int ic_affirm_dialog_et_bg = 0x7f0200c4;
    public static final int ic_affirm_order_tv_tip_bg = 0x7f0200c5;
    public static final int ic_affirm_valid_youhuiquan_bt_successful = 0x7f0200c6;
    public static final int ic_affirm_valid_youhuiquan_jiantou_bottom = 0x7f0200c7;
    public static final int ic_affirm_valid_youhuiquan_jiantou_up = 0x7f0200c8;
    public static final int ic_affirm_valid_youhuiquan_sure = 0x7f0200c9;
    public static final int ic_arrows_right_red = 0x7f0200ca;
    public static final int ic_bind_phone_wx = 0x7f0200cb;
    public static final int ic_choose_glass_add = 0x7f0200cc;
    public static final int ic_choose_glass_et_bg = 0x7f0200cd;
    public static final int ic_choose_glass_seletor = 0x7f0200ce;
    public static final int ic_choose_glass_take_photo = 0x7f0200cf;
    public static final int ic_desk_alibaba_pay = 0x7f0200d0;
    public static final int ic_desk_wx_pay = 0x7f0200d1;
    public static final int ic_discount_coupon_et_bg = 0x7f0200d2;
    public static final int ic_discount_coupon_exchange_bg = 0x7f0200d3;
    public static final int ic_discount_coupon_ok_bg = 0x7f0200d4;
    /**
     * The longer names that share the ic_discount_coupon_ok_bg prefix follow it at 0xd5 to 0xd8.
     * Among them, _seletor (0xd7) comes before _seletor_pressed (0xd8) because a prefix sorts
     * first.
     */
    public static final int ic_discount_coupon_ok_bg_normal = 0x7f0200d5;
    public static final int ic_discount_coupon_ok_bg_pressed = 0x7f0200d6;
    public static final int ic_discount_coupon_ok_bg_seletor = 0x7f0200d7;
    public static final int ic_discount_coupon_ok_bg_seletor_pressed = 0x7f0200d8;
    public static final int ic_extract_flow_bottom_half_circle = 0x7f0200d9;
    public static final int ic_extract_flow_bt_ok_empty = 0x7f0200da;
    public static final int ic_extract_flow_bt_ok_has = 0x7f0200db;
    public static final int ic_extract_flow_china_telecom = 0x7f0200dc;
    public static final int ic_extract_flow_et_bg_empty = 0x7f0200dd;
    public static final int ic_extract_flow_et_bg_has = 0x7f0200de;
    public static final int ic_extract_flow_exchange_ok_bt_bg = 0x7f0200df;
    public static final int ic_extract_flow_layout_bg = 0x7f0200e0;
    public static final int ic_extract_flow_moble_china = 0x7f0200e1;
    public static final int ic_extract_flow_uncom = 0x7f0200e2;
    public static final int ic_h5_share = 0x7f0200e3;
    public static final int ic_head_img = 0x7f0200e4;
    public static final int ic_hot_word_normal = 0x7f0200e5;
    public static final int ic_hot_word_seleted = 0x7f0200e6;
    public static final int ic_img_view_filter = 0x7f0200e7;
    public static final int ic_init = 0x7f0200e8;
    public static final int ic_init_default = 0x7f0200e9;
    public static final int ic_logo_er_code = 0x7f0200ea;
    public static final int ic_love_number = 0x7f0200eb;
    public static final int ic_main_color_bt_bg = 0x7f0200ec;
    public static final int ic_main_filter = 0x7f0200ed;
    /**
     * Two near-identical names both exist: the misspelt seacrch at 0xee and search at 0xef. "seac"
     * sorts before "sear", so they are adjacent, and each has its own ID.
     */
    public static final int ic_main_fragment_seacrch = 0x7f0200ee;
    public static final int ic_main_fragment_search = 0x7f0200ef;
    public static final int ic_main_fragment_search_bg = 0x7f0200f0;
    public static final int ic_main_frame_color_bt_bg = 0x7f0200f1;
    public static final int ic_male_normal = 0x7f0200f2;
    public static final int ic_male_seleted = 0x7f0200f3;
    public static final int ic_my_wallet_bottom_half_circle = 0x7f0200f4;
    public static final int ic_my_wallet_circle_bg = 0x7f0200f5;
    public static final int ic_my_wallet_extract = 0x7f0200f6;
    public static final int ic_my_wallet_flow = 0x7f0200f7;
    public static final int ic_my_wallet_friend_circle = 0x7f0200f8;
    public static final int ic_my_wallet_logo = 0x7f0200f9;
    public static final int ic_my_wallet_question = 0x7f0200fa;
    public static final int ic_my_wallet_right = 0x7f0200fb;
    public static final int ic_my_wallet_sign = 0x7f0200fc;
    public static final int ic_my_wallet_tip = 0x7f0200fd;
    public static final int ic_my_wallet_top_half_circle = 0x7f0200fe;
    public static final int ic_my_wallet_triangle = 0x7f0200ff;
    public static final int ic_my_wallet_tv_bg = 0x7f020100;
    public static final int ic_pay_success = 0x7f020101;
    public static final int ic_popup_mian_bt_bg_checked = 0x7f020102;
    public static final int ic_popup_mian_bt_bg_female_checked = 0x7f020103;
    public static final int ic_popup_mian_bt_bg_male_checked = 0x7f020104;
    public static final int ic_popup_mian_bt_bg_male_unchecked = 0x7f020105;
    public static final int ic_popup_mian_bt_bg_ok = 0x7f020106;
    public static final int ic_popup_mian_bt_bg_ok_bg = 0x7f020107;
    public static final int ic_popup_mian_bt_bg_unchecked = 0x7f020108;
    public static final int ic_popup_mian_bt_bg_white = 0x7f020109;
    public static final int ic_pulltorefresh_arrow = 0x7f02010a;
    public static final int ic_pulltorefresh_arrow_up = 0x7f02010b;
    public static final int ic_qihu360_logo = 0x7f02010c;
    public static final int ic_save_share_friend = 0x7f02010d;
    public static final int ic_save_share_ok = 0x7f02010e;
    public static final int ic_save_share_pyq = 0x7f02010f;
    public static final int ic_search_title = 0x7f020110;
    public static final int ic_seleted_empty = 0x7f020111;
    public static final int ic_share_order_affirm = 0x7f020112;
    public static final int ic_shopping_car_check = 0x7f020113;
    public static final int ic_shopping_car_checked = 0x7f020114;
    public static final int ic_shopping_car_green_bg = 0x7f020115;
    public static final int ic_shopping_car_new_check = 0x7f020116;
    public static final int ic_shopping_car_new_checked = 0x7f020117;
    public static final int ic_shopping_car_new_count = 0x7f020118;
    public static final int ic_shopping_car_new_examine = 0x7f020119;
    public static final int ic_shopping_car_new_glasses = 0x7f02011a;
    public static final int ic_shopping_car_new_minus = 0x7f02011b;
    public static final int ic_shopping_car_new_plus = 0x7f02011c;
    public static final int ic_theme_detail = 0x7f02011d;
    public static final int ic_theme_list = 0x7f02011e;
    public static final int ic_try_wear_checked = 0x7f02011f;
    public static final int ic_try_wear_not_check = 0x7f020120;
    public static final int ic_upload_photo_bt = 0x7f020121;
    public static final int ic_waiting_pay_and_recive_person = 0x7f020122;
    public static final int ic_waiting_pay_and_recive_phone = 0x7f020123;
    public static final int ic_waiting_pay_and_recive_service = 0x7f020124;
    public static final int ic_women_normal = 0x7f020125;
    public static final int ic_women_seleted = 0x7f020126;
    /**
     * The icon_ names follow every ic_ name because '_' (0x5f) sorts before 'o' (0x6f).
     * ic_women_seleted ends the ic_ run at 0x126, and this entry takes 0x127.
     */
    public static final int icon_add_comment_add = 0x7f020127;
    /**
     * Here a trailing digit extends a name. The shorter icon_add_comment_add sorts first at 0x127,
     * and the name ending in 2 follows at 0x128.
     */
    public static final int icon_add_comment_add2 = 0x7f020128;
    public static final int icon_comment_add_normal = 0x7f020129;
    public static final int icon_comment_add_pressed = 0x7f02012a;
    public static final int icon_im_orange = 0x7f02012b;
    public static final int icon_item_circle_gray = 0x7f02012c;
    public static final int icon_item_circle_orange = 0x7f02012d;
    public static final int icon_item_circle_orange_big = 0x7f02012e;
    public static final int icon_orange_down_arrow = 0x7f02012f;
    public static final int icon_order_unpay_empty = 0x7f020130;
    public static final int icon_share_orange = 0x7f020131;
    public static final int im_def = 0x7f020132;
    public static final int im_has_msg = 0x7f020133;
    public static final int im_head = 0x7f020134;
    public static final int im_new_mess = 0x7f020135;
    public static final int im_no_msg = 0x7f020136;
    public static final int indicator_arrow = 0x7f020137;
    public static final int indicator_bg_bottom = 0x7f020138;
    public static final int indicator_bg_top = 0x7f020139;
    public static final int input_bar_bg_active = 0x7f02013a;
    public static final int input_bar_bg_normal = 0x7f02013b;
    public static final int invitation_check_flow = 0x7f02013c;
    public static final int invitation_share_left = 0x7f02013d;
    public static final int invitation_top = 0x7f02013e;
    public static final int invitation_top2 = 0x7f02013f;
    public static final int item_delivery_delete_address_button = 0x7f020140;
    public static final int item_delivery_edit_address_button = 0x7f020141;
    public static final int layer_rating_bar = 0x7f020142;
    public static final int load_failed = 0x7f020143;
    public static final int load_succeed = 0x7f020144;
    public static final int loading = 0x7f020145;
    public static final int main_gridview_item_over_icon = 0x7f020146;
    public static final int maintab5_about_us_img = 0x7f020147;
    public static final int maintab5_back_img = 0x7f020148;
    public static final int maintab5_clear_cache_img = 0x7f020149;
    public static final int maintab5_contact_us_img = 0x7f02014a;
    public static final int maintab5_feed_back_img = 0x7f02014b;
    public static final int maintab5_my_address_img = 0x7f02014c;
    public static final int maintab5_my_app_img = 0x7f02014d;
    public static final int maintab5_my_discount_coupon_img = 0x7f02014e;
    public static final int maintab5_my_discount_coupon_img_empty = 0x7f02014f;
    public static final int maintab5_my_flow_img = 0x7f020150;
    public static final int maintab5_my_head_background = 0x7f020151;
    public static final int maintab5_my_invitation_img = 0x7f020152;
    public static final int maintab5_my_optometry_img = 0x7f020153;
    public static final int maintab5_my_order_img = 0x7f020154;
    public static final int maintab5_my_order_return = 0x7f020155;
    public static final int maintab5_my_order_unaccept = 0x7f020156;
    public static final int maintab5_my_order_uncomment = 0x7f020157;
    public static final int maintab5_my_order_unpay = 0x7f020158;
    public static final int maintab5_my_share_img = 0x7f020159;
    public static final int maintab5_version_update_img = 0x7f02015a;
    public static final int mall_arrowhead_down = 0x7f02015b;
    public static final int mall_arrowhead_up = 0x7f02015c;
    public static final int mall_back_top = 0x7f02015d;
    public static final int mall_btn_bg = 0x7f02015e;
    public static final int mall_btn_bg_select = 0x7f02015f;
    public static final int mall_btn_bg_selector = 0x7f020160;
    public static final int mall_btn_confirm = 0x7f020161;
    public static final int mall_filter_item_selector2 = 0x7f020162;
    public static final int mall_filter_text_selector = 0x7f020163;
    public static final int mall_fiter_brand_selected = 0x7f020164;
    public static final int mall_item_bg_select = 0x7f020165;
    public static final int mall_item_checkbox_selector = 0x7f020166;
    public static final int mall_try_glass_selected = 0x7f020167;
    public static final int mall_try_glass_unselected = 0x7f020168;
    public static final int mall_try_selected = 0x7f020169;
    public static final int mall_try_unselected = 0x7f02016a;
    public static final int mark = 0x7f02016b;
    public static final int message_def = 0x7f02016c;
    public static final int message_white = 0x7f02016d;
    public static final int message_white_bubble = 0x7f02016e;
    public static final int mm_title_remove = 0x7f02016f;
    public static final int more_right = 0x7f020170;
    /**
     * The two fail_resend names (0x171 and 0x172) come before failed_resend (0x173). At the first
     * difference, '_' (0x5f) sorts below 'e' (0x65).
     */
    public static final int msg_state_fail_resend = 0x7f020171;
    public static final int msg_state_fail_resend_pressed = 0x7f020172;
    public static final int msg_state_failed_resend = 0x7f020173;
    public static final int my_setting = 0x7f020174;
    public static final int ok_btn = 0x7f020175;
    public static final int optometry_add_left = 0x7f020176;
    public static final int optometry_cancel_bg = 0x7f020177;
    public static final int optometry_cancel_ico = 0x7f020178;
    public static final int optometry_ok_bg = 0x7f020179;
    public static final int optometry_ok_ico = 0x7f02017a;
    public static final int optometry_select = 0x7f02017b;
    public static final int optometry_select_status = 0x7f02017c;
    public static final int optometry_unselect = 0x7f02017d;
    public static final int order_empty_image = 0x7f02017e;
    public static final int order_line = 0x7f02017f;
    public static final int order_list_right_double = 0x7f020180;
    public static final int personal_bg_color_selector = 0x7f020181;
    public static final int popu_icon_has = 0x7f020182;
    public static final int popu_icon_normal = 0x7f020183;
    public static final int popu_top = 0x7f020184;
    public static final int popup_driver_line = 0x7f020185;
    public static final int pp = 0x7f020186;
    /**
     * The price_ names are ordered by text, not by meaning. price_medium_def (0x18c) comes before
     * price_middle_select (0x18d) because 'e' sorts before 'i'. The three price_range_ selectors
     * (0x18e to 0x190) follow all the def and select names.
     */
    public static final int price_down_select = 0x7f020187;
    public static final int price_high_def = 0x7f020188;
    public static final int price_high_select = 0x7f020189;
    public static final int price_low_def = 0x7f02018a;
    public static final int price_low_select = 0x7f02018b;
    public static final int price_medium_def = 0x7f02018c;
    public static final int price_middle_select = 0x7f02018d;
    public static final int price_range_high_selector = 0x7f02018e;
    public static final int price_range_low_selector = 0x7f02018f;
    public static final int price_range_medium_selector = 0x7f020190;
    public static final int product_comment_rate_blank = 0x7f020191;
    public static final int product_comment_rate_red = 0x7f020192;
    public static final int product_detail_down_arror = 0x7f020193;
    public static final int product_detail_history = 0x7f020194;
    public static final int product_detail_server_phone = 0x7f020195;
    public static final int pull_icon_big = 0x7f020196;
    public static final int pullup_icon_big = 0x7f020197;
    public static final int qq_img_normal = 0x7f020198;
    public static final int qq_img_pressed = 0x7f020199;
    /**
     * The two-digit zero-padded suffixes keep these 14 frames in numeric order, at 0x19a to 0x1a7.
     * Unlike ee_, an offset works here: record_animate_01 + (k - 1) is frame k for k from 1 to 14.
     * For example, k = 10 gives 0x19a + 9 = 0x1a3, which is record_animate_10.
     */
    public static final int record_animate_01 = 0x7f02019a;
    public static final int record_animate_02 = 0x7f02019b;
    public static final int record_animate_03 = 0x7f02019c;
    public static final int record_animate_04 = 0x7f02019d;
    public static final int record_animate_05 = 0x7f02019e;
    public static final int record_animate_06 = 0x7f02019f;
    public static final int record_animate_07 = 0x7f0201a0;
    public static final int record_animate_08 = 0x7f0201a1;
    public static final int record_animate_09 = 0x7f0201a2;
    public static final int record_animate_10 = 0x7f0201a3;
    public static final int record_animate_11 = 0x7f0201a4;
    public static final int record_animate_12 = 0x7f0201a5;
    public static final int record_animate_13 = 0x7f0201a6;
    public static final int record_animate_14 = 0x7f0201a7;
    public static final int recording_hint_bg = 0x7f0201a8;
    public static final int recording_text_hint_bg = 0x7f0201a9;
    public static final int red_round_bg = 0x7f0201aa;
    public static final int refresh_failed = 0x7f0201ab;
    public static final int refresh_succeed = 0x7f0201ac;
    public static final int refreshing = 0x7f0201ad;
    public static final int right_arrow = 0x7f0201ae;
    public static final int right_sousuo_img = 0x7f0201af;
    public static final int select_glass_select_other_optometry = 0x7f0201b0;
    public static final int select_image_bg_album_border = 0x7f0201b1;
    public static final int select_image_bg_dark_translucent = 0x7f0201b2;
    public static final int select_image_btn_checkbox_selector = 0x7f0201b3;
    public static final int select_image_ic_checkbox_normal = 0x7f0201b4;
    public static final int select_image_ic_checkbox_pressed = 0x7f0201b5;
    public static final int select_image_ic_choice_green = 0x7f0201b6;
    public static final int select_image_ic_loading_white = 0x7f0201b7;
    public static final int select_image_ic_spinner_white = 0x7f0201b8;
    /**
     * The selector_ names fill 0x1b9 to 0x1d1. The differently spelt seletor_share_gray follows at
     * 0x1d2 because 'c' sorts before 't', and sex_def follows at 0x1d3.
     */
    public static final int selector_activity_bindphone_bg = 0x7f0201b9;
    public static final int selector_activity_frature_sort_text_color = 0x7f0201ba;
    public static final int selector_activity_product_detail_addcart_bg = 0x7f0201bb;
    public static final int selector_activity_product_detail_addcart_textcolor = 0x7f0201bc;
    public static final int selector_activity_product_detail_buynow_bg = 0x7f0201bd;
    public static final int selector_activity_product_detail_buynow_textcolor = 0x7f0201be;
    public static final int selector_activity_product_detail_qq = 0x7f0201bf;
    public static final int selector_bg_order_service_btn = 0x7f0201c0;
    public static final int selector_comment_bg = 0x7f0201c1;
    public static final int selector_detail_popu_bottom_bg = 0x7f0201c2;
    public static final int selector_detail_popu_middle_bg = 0x7f0201c3;
    public static final int selector_detail_popu_top_bg = 0x7f0201c4;
    public static final int selector_dialog_cancel_btn_bg = 0x7f0201c5;
    public static final int selector_dialog_ok_btn_bg = 0x7f0201c6;
    public static final int selector_dialog_share_cancel_bg = 0x7f0201c7;
    public static final int selector_dialog_share_cancel_textcolor = 0x7f0201c8;
    public static final int selector_fragment_product_detail_share_icon = 0x7f0201c9;
    public static final int selector_fragment_product_detail_share_text_color = 0x7f0201ca;
    public static final int selector_icon_comment_add = 0x7f0201cb;
    public static final int selector_login_code_bg = 0x7f0201cc;
    public static final int selector_return_bg = 0x7f0201cd;
    public static final int selector_tab_background = 0x7f0201ce;
    public static final int selector_user_login_btn_login_text_color = 0x7f0201cf;
    public static final int selector_user_login_security_code_bg = 0x7f0201d0;
    public static final int selector_user_login_security_code_text_color = 0x7f0201d1;
    public static final int seletor_share_gray = 0x7f0201d2;
    public static final int sex_def = 0x7f0201d3;
    public static final int sex_select = 0x7f0201d4;
    /**
     * The shape_ names fill 0x1d5 to 0x1fb. The many normal, pressed and unable variants each have
     * their own value, so a state selector that names them refers to distinct entries.
     */
    public static final int shape_activity_product_detail_addcart_normal = 0x7f0201d5;
    public static final int shape_activity_product_detail_addcart_unable = 0x7f0201d6;
    public static final int shape_activity_product_detail_buy_now_normal = 0x7f0201d7;
    public static final int shape_ad_skip = 0x7f0201d8;
    public static final int shape_ad_time = 0x7f0201d9;
    public static final int shape_bg_order_service_btn_enabled = 0x7f0201da;
    public static final int shape_bg_red = 0x7f0201db;
    public static final int shape_change_num_view_bg = 0x7f0201dc;
    public static final int shape_comment_bg_normal = 0x7f0201dd;
    public static final int shape_comment_bg_pressed = 0x7f0201de;
    public static final int shape_comment_tag_bg = 0x7f0201df;
    public static final int shape_common_gray_bg = 0x7f0201e0;
    public static final int shape_coupon_toast = 0x7f0201e1;
    public static final int shape_detail_discont_name_bg = 0x7f0201e2;
    public static final int shape_detail_popu_bottom_normal = 0x7f0201e3;
    public static final int shape_detail_popu_bottom_pressed = 0x7f0201e4;
    public static final int shape_detail_popu_middle_normal = 0x7f0201e5;
    public static final int shape_detail_popu_middle_pressed = 0x7f0201e6;
    public static final int shape_detail_popu_top_normal = 0x7f0201e7;
    public static final int shape_detail_popu_top_pressed = 0x7f0201e8;
    public static final int shape_dialog_bg = 0x7f0201e9;
    public static final int shape_dialog_cancel_btn_normal_bg = 0x7f0201ea;
    public static final int shape_dialog_cancel_btn_pressed_bg = 0x7f0201eb;
    public static final int shape_dialog_msg_bg = 0x7f0201ec;
    public static final int shape_dialog_ok_btn_normal_bg = 0x7f0201ed;
    public static final int shape_dialog_ok_btn_pressed_bg = 0x7f0201ee;
    public static final int shape_gray_corner_bg = 0x7f0201ef;
    public static final int shape_login_code_bg_unenabled = 0x7f0201f0;
    public static final int shape_oval_orange = 0x7f0201f1;
    public static final int shape_red_corner_bg = 0x7f0201f2;
    public static final int shape_red_stroke_white_solid_circle = 0x7f0201f3;
    public static final int shape_size_color_item_bg_normal = 0x7f0201f4;
    public static final int shape_size_color_item_bg_selected = 0x7f0201f5;
    public static final int shape_size_color_item_bg_unable = 0x7f0201f6;
    public static final int shape_spike_btn_bg_gray = 0x7f0201f7;
    public static final int shape_spike_btn_bg_red = 0x7f0201f8;
    public static final int shape_toast_bg = 0x7f0201f9;
    public static final int shape_user_login_security_code_available = 0x7f0201fa;
    public static final int shape_user_login_security_code_unavailable = 0x7f0201fb;
    public static final int share_to_get_gift = 0x7f0201fc;
    public static final int shopping_car_item_number_bg = 0x7f0201fd;
    public static final int shopping_car_minus = 0x7f0201fe;
    public static final int shopping_car_plus = 0x7f0201ff;
    public static final int shopping_mall_glass_selector = 0x7f020200;
    public static final int shopping_mall_item_bg_def = 0x7f020201;
    public static final int shopping_mall_item_selector = 0x7f020202;
    public static final int shopping_mall_text_selector = 0x7f020203;
    public static final int signin_local_gallry = 0x7f020204;
    public static final int slidetab_bg_press = 0x7f020205;
    public static final int sougou_logo = 0x7f020206;
    public static final int spinner_right_img = 0x7f020207;
    /**
     * The start_ names run btn, first, normal, second, selected, third, at 0x208 to 0x20d. second
     * comes before selected because 'c' sorts before 'l'.
     */
    public static final int start_btn = 0x7f020208;
    public static final int start_first = 0x7f020209;
    public static final int start_normal = 0x7f02020a;
    public static final int start_second = 0x7f02020b;
    public static final int start_selected = 0x7f02020c;
    public static final int start_third = 0x7f02020d;
    public static final int style_street_selector_cancel = 0x7f02020e;
    /**
     * tab_btn_02 to _06 take 0x20f to 0x212, and the tab_btn_pre_ names take 0x213 to 0x216
     * because digits sort below letters. For the four suffixes 02, 03, 05 and 06, each pre_ value
     * is its partner plus 4. For example, 0x20f + 4 = 0x213.
     */
    public static final int tab_btn_02 = 0x7f02020f;
    public static final int tab_btn_03 = 0x7f020210;
    public static final int tab_btn_05 = 0x7f020211;
    public static final int tab_btn_06 = 0x7f020212;
    public static final int tab_btn_pre_02 = 0x7f020213;
    public static final int tab_btn_pre_03 = 0x7f020214;
    public static final int tab_btn_pre_05 = 0x7f020215;
    public static final int tab_btn_pre_06 = 0x7f020216;
    public static final int timestampe_bg = 0x7f020217;
    public static final int top_normal = 0x7f020218;
    public static final int top_pressed = 0x7f020219;
    public static final int top_sanjiao = 0x7f02021a;
    public static final int totem_refresh_arrow = 0x7f02021b;
    public static final int totem_splash_background = 0x7f02021c;
    public static final int totem_splash_demo = 0x7f02021d;
    public static final int totem_switch_bottom = 0x7f02021e;
    public static final int totem_switch_frame = 0x7f02021f;
    public static final int totem_switch_mask = 0x7f020220;
    public static final int totem_switch_pressed = 0x7f020221;
    public static final int totem_switch_unpressed = 0x7f020222;
    public static final int type_select_btn = 0x7f020223;
    public static final int type_select_btn_nor = 0x7f020224;
    public static final int type_select_btn_pressed = 0x7f020225;
    /**
     * up_arow, up_arrow and up_arrow_cir (0x226 to 0x228) come before update_ because '_' (0x5f)
     * sorts below 'd' (0x64). As with down_arow, both spellings exist and have distinct IDs.
     */
    public static final int up_arow = 0x7f020226;
    public static final int up_arrow = 0x7f020227;
    public static final int up_arrow_cir = 0x7f020228;
    public static final int update_version_bottom = 0x7f020229;
    public static final int update_version_top = 0x7f02022a;
    /**
     * The view1_ names (0x22b to 0x230) come before view_ because '1' (0x31) sorts below '_'
     * (0x5f). There are six view1_ entries. The view_ group that follows has seven, including a
     * bare view_pager_tab_indicator at 0x231.
     */
    public static final int view1_pager_tab_indicator_selected = 0x7f02022b;
    public static final int view1_pager_tab_indicator_selected_focused = 0x7f02022c;
    public static final int view1_pager_tab_indicator_selected_pressed = 0x7f02022d;
    public static final int view1_pager_tab_indicator_unselected = 0x7f02022e;
    public static final int view1_pager_tab_indicator_unselected_focused = 0x7f02022f;
    public static final int view1_pager_tab_indicator_unselected_pressed = 0x7f020230;
    public static final int view_pager_tab_indicator = 0x7f020231;
    public static final int view_pager_tab_indicator_selected = 0x7f020232;
    public static final int view_pager_tab_indicator_selected_focused = 0x7f020233;
    public static final int view_pager_tab_indicator_selected_pressed = 0x7f020234;
    public static final int view_pager_tab_indicator_unselected = 0x7f020235;
    public static final int view_pager_tab_indicator_unselected_focused = 0x7f020236;
    public static final int view_pager_tab_indicator_unselected_pressed = 0x7f020237;
    public static final int voice_from_icon = 0x7f020238;
    public static final int voice_to_icon = 0x7f020239;
    public static final int voice_unread = 0x7f02023a;
    /**
     * welcome (0x23b) is a prefix of welcome_new (0x23c), so it sorts just before it.
     */
    public static final int welcome = 0x7f02023b;
    public static final int welcome_new = 0x7f02023c;
    public static final int wheel_bg = 0x7f02023d;
    public static final int wheel_val = 0x7f02023e;
    /**
     * Last entry: 0x7f02023f is 2130837504 + 575, or 2130838079, which is index 575. The class
     * therefore holds 576 constants covering indexes 0 through 575 with no gaps.
     */
    public static final int wx_login_layout_bg = 0x7f02023f;
}
