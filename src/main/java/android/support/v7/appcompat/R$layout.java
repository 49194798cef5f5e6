/*
 * Holds integer IDs for layout resources, one public static final int per layout. Some are set at
 * their declaration and the rest in the static block, so callers read each ID as a plain field
 * with no lookup.
 */
package android.support.v7.appcompat;

public final class R$layout
{

    public static final int abc_action_bar_title_item;
    /**
     * Fields set at their declaration are compile-time constants, so code that reads them keeps a
     * copy of the number. Changing one here has no effect on that code until it is recompiled.
     */
    public static final int abc_action_bar_up_container = 2130968577;
    public static final int abc_action_bar_view_list_nav_layout = 2130968578;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2130968581;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_material = 2130968585;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_item_layout;
    /**
     * Across the abc_ fields, the IDs run without gaps from 2130968576 to 2130968600, so any new
     * ID in this group must not reuse one of them.
     */
    public static final int abc_screen_content_include = 2130968593;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2130968599;
    public static final int abc_simple_dropdown_hint = 2130968600;
    /**
     * From here the IDs jump to 2130968798–2130968800 and then 2130968809.
     */
    public static final int select_dialog_item_material = 2130968798;
    public static final int select_dialog_multichoice_material = 2130968799;
    public static final int select_dialog_singlechoice_material = 2130968800;
    public static final int support_simple_spinner_dropdown_item = 2130968809;

    /**
     * Each blank final above must be assigned exactly once here, or the class will not compile.
     * Code reading these fields gets the value at run time, after the class is initialised.
     */
    static 
    {
        abc_action_bar_title_item = 2130968576;
        abc_action_menu_layout = 2130968580;
        abc_action_mode_close_item_material = 2130968582;
        abc_activity_chooser_view = 2130968583;
        abc_activity_chooser_view_list_item = 2130968584;
        abc_dialog_title_material = 2130968586;
        abc_expanded_menu_layout = 2130968587;
        abc_list_menu_item_checkbox = 2130968588;
        abc_list_menu_item_icon = 2130968589;
        abc_list_menu_item_layout = 2130968590;
        abc_list_menu_item_radio = 2130968591;
        abc_popup_menu_item_layout = 2130968592;
        abc_screen_simple = 2130968594;
        abc_screen_simple_overlay_action_mode = 2130968595;
        abc_screen_toolbar = 2130968596;
        abc_search_dropdown_item_icons_2line = 2130968597;
        abc_search_view = 2130968598;
        // No assignment here reads another field, so the order of these lines does not matter, and
        // this one can come last.
        abc_action_menu_item_layout = 2130968579;
    }
}
