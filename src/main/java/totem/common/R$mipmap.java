/*
 * Holds int identifiers for two mipmap resources, consecutive in value.
 */
package totem.common;

public final class R$mipmap
{
  public static final int ic_jdd_launcher = 2130903040;
  public static final int ic_launcher = 2130903041;
}
