/*
 * Binds each string resource name to an int identifier, so text is looked up by id instead of
 * being written inline. The class holds only constants, with no methods or state. Names are
 * alphabetical, but values are not: abc_action_bar_home_description is 2131165184, while the
 * following abc_action_bar_home_description_format is 2131165217.
 */
package totem.common;

public final class R$string
{
  public static final int abc_action_bar_home_description = 2131165184;
  public static final int abc_action_bar_home_description_format = 2131165217;
  public static final int abc_action_bar_home_subtitle_description_format = 2131165218;
  public static final int abc_action_bar_up_description = 2131165185;
  public static final int abc_action_menu_overflow_description = 2131165186;
  public static final int abc_action_mode_done = 2131165187;
  public static final int abc_activity_chooser_view_see_all = 2131165188;
  public static final int abc_activitychooserview_choose_application = 2131165189;
  public static final int abc_search_hint = 2131165219;
  public static final int abc_searchview_description_clear = 2131165190;
  public static final int abc_searchview_description_query = 2131165191;
  public static final int abc_searchview_description_search = 2131165192;
  public static final int abc_searchview_description_submit = 2131165193;
  public static final int abc_searchview_description_voice = 2131165194;
  public static final int abc_shareactionprovider_share_with = 2131165195;
  public static final int abc_shareactionprovider_share_with_application = 2131165196;
  public static final int abc_toolbar_collapse_description = 2131165220;
  /**
   * app_name and the four totem_ strings stand apart from the abc_ values. The totem_ entries run
   * consecutively from 2131165305 to 2131165308, in name order.
   */
  public static final int app_name = 2131165232;
  public static final int totem_alert_cancel = 2131165305;
  public static final int totem_alert_confirm = 2131165306;
  public static final int totem_loading = 2131165307;
  public static final int totem_server_error = 2131165308;
}
