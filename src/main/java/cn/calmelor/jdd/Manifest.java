/*
 * Holds one custom permission name string as a constant.
 */
package cn.calmelor.jdd;

public final class Manifest {
  public static final class permission {
    public static final String jdd="getui.permission.GetuiService.cn.calmelor.jdd";
  }
}
