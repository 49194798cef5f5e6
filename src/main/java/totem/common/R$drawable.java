/*
 * Holds one public static final int per drawable resource name, so other code can refer to images
 * and state lists by a symbolic name instead of a raw number. The class has no methods and no
 * mutable state, so nothing here depends on call order. Each field is a compile-time constant, so
 * Java copies its value into every class that reads it. A value edited here reaches those callers
 * only after they are recompiled.
 */
package totem.common;

/**
 * Declared final with only static fields, so it is not subclassed or instantiated for any purpose.
 * Fields are listed by name, and in this class their values also rise with that order.
 */
public final class R$drawable
{
  /**
   * Fields prefixed abc_ cover buttons, action bars, dialogs, lists, menus, spinners, switches,
   * tabs and text fields. Names ending in holo_dark and holo_light come in pairs that differ only
   * in that suffix.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
  public static final int abc_btn_borderless_material = 2130837505;
  public static final int abc_btn_check_material = 2130837506;
  /**
   * The _000 and _015 suffixes mark two numbered variants of the same check image. The radio
   * fields below repeat that pattern, and the switch uses _00001 and _00012 instead.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
  public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
  public static final int abc_btn_default_mtrl_shape = 2130837509;
  public static final int abc_btn_radio_material = 2130837510;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
  public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
  public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
  public static final int abc_cab_background_internal_bg = 2130837517;
  public static final int abc_cab_background_top_material = 2130837518;
  public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
  public static final int abc_dialog_material_background_dark = 2130837520;
  public static final int abc_dialog_material_background_light = 2130837521;
  public static final int abc_edit_text_material = 2130837522;
  public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
  public static final int abc_ic_clear_mtrl_alpha = 2130837524;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
  public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
  public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
  public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
  public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
  public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
  public static final int abc_item_background_holo_dark = 2130837535;
  public static final int abc_item_background_holo_light = 2130837536;
  public static final int abc_list_divider_mtrl_alpha = 2130837537;
  public static final int abc_list_focused_holo = 2130837538;
  public static final int abc_list_longpressed_holo = 2130837539;
  public static final int abc_list_pressed_holo_dark = 2130837540;
  public static final int abc_list_pressed_holo_light = 2130837541;
  public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
  public static final int abc_list_selector_background_transition_holo_light = 2130837543;
  public static final int abc_list_selector_disabled_holo_dark = 2130837544;
  public static final int abc_list_selector_disabled_holo_light = 2130837545;
  public static final int abc_list_selector_holo_dark = 2130837546;
  public static final int abc_list_selector_holo_light = 2130837547;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
  public static final int abc_popup_background_mtrl_mult = 2130837549;
  public static final int abc_ratingbar_full_material = 2130837550;
  public static final int abc_spinner_mtrl_am_alpha = 2130837551;
  public static final int abc_spinner_textfield_background_material = 2130837552;
  public static final int abc_switch_thumb_material = 2130837553;
  public static final int abc_switch_track_mtrl_alpha = 2130837554;
  public static final int abc_tab_indicator_material = 2130837555;
  public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
  public static final int abc_text_cursor_mtrl_alpha = 2130837557;
  public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
  public static final int abc_textfield_default_mtrl_alpha = 2130837559;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
  public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
  public static final int abc_textfield_search_material = 2130837562;
  /**
   * Values are not contiguous: dialog_affirm_order_finish_solid is 2130837633, but the next field,
   * dialog_order_bg, is 2130837636 rather than 2130837634. For that reason no code should derive
   * one identifier by adding an offset to another.
   */
  public static final int dialog_affirm_order_finish_line = 2130837632;
  public static final int dialog_affirm_order_finish_solid = 2130837633;
  public static final int dialog_order_bg = 2130837636;
  /**
   * The totem_switch_ fields form a set of bottom, frame, mask, pressed and unpressed images under
   * one prefix. Renaming one breaks every reference that uses it by name.
   */
  public static final int totem_refresh_arrow = 2130838043;
  public static final int totem_splash_background = 2130838044;
  public static final int totem_splash_demo = 2130838045;
  public static final int totem_switch_bottom = 2130838046;
  public static final int totem_switch_frame = 2130838047;
  public static final int totem_switch_mask = 2130838048;
  public static final int totem_switch_pressed = 2130838049;
  public static final int totem_switch_unpressed = 2130838050;
  /**
   * The view1_pager_ set lists selected and unselected indicators, each in plain, focused and
   * pressed variants, for six entries. The view_pager_ set below repeats those six.
   */
  public static final int view1_pager_tab_indicator_selected = 2130838059;
  public static final int view1_pager_tab_indicator_selected_focused = 2130838060;
  public static final int view1_pager_tab_indicator_selected_pressed = 2130838061;
  public static final int view1_pager_tab_indicator_unselected = 2130838062;
  public static final int view1_pager_tab_indicator_unselected_focused = 2130838063;
  public static final int view1_pager_tab_indicator_unselected_pressed = 2130838064;
  /**
   * Only the view_pager_ set has this bare entry with no state suffix. Its value, 2130838065,
   * directly follows view1_pager_tab_indicator_unselected_pressed at 2130838064.
   */
  public static final int view_pager_tab_indicator = 2130838065;
  public static final int view_pager_tab_indicator_selected = 2130838066;
  public static final int view_pager_tab_indicator_selected_focused = 2130838067;
  public static final int view_pager_tab_indicator_selected_pressed = 2130838068;
  public static final int view_pager_tab_indicator_unselected = 2130838069;
  public static final int view_pager_tab_indicator_unselected_focused = 2130838070;
  public static final int view_pager_tab_indicator_unselected_pressed = 2130838071;
}
