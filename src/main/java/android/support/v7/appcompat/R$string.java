/*
 * Holds integer IDs for string resources as public static final int fields. Some are fixed at
 * declaration and others are set once in the static block, which runs when the class is first
 * used.
 */
package android.support.v7.appcompat;

public final class R$string
{

    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165217;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165218;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131165186;
    public static final int abc_action_mode_done = 2131165187;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    /**
     * The IDs fall in two runs without gaps, 2131165184–2131165196 and 2131165217–2131165220, so a
     * new ID must not reuse one of them.
     */
    public static final int abc_search_hint = 2131165219;
    public static final int abc_searchview_description_clear = 2131165190;
    public static final int abc_searchview_description_query = 2131165191;
    public static final int abc_searchview_description_search = 2131165192;
    public static final int abc_searchview_description_submit = 2131165193;
    public static final int abc_searchview_description_voice = 2131165194;
    public static final int abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = 2131165220;

    /**
     * Every blank final field above gets its only assignment here, and callers read these values
     * at run time instead of keeping a compiled-in copy.
     */
    static 
    {
        abc_action_bar_up_description = 2131165185;
        abc_activity_chooser_view_see_all = 2131165188;
        abc_activitychooserview_choose_application = 2131165189;
        abc_shareactionprovider_share_with = 2131165195;
        abc_shareactionprovider_share_with_application = 2131165196;
    }
}
