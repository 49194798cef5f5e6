/*
 * Mutable holder for one public flag, singleClick, initially false.
 */
package cn.calmelor.jdd.entity;

public class ViewTag {
    public boolean singleClick = false;
}
