/*
 * Holds three int identifiers for integer resources; abc_max_action_buttons has the lowest value
 * though it is listed last.
 */
package totem.common;

public final class R$integer
{
  public static final int abc_config_activityDefaultDur = 2131427329;
  public static final int abc_config_activityShortDur = 2131427330;
  public static final int abc_max_action_buttons = 2131427328;
}
