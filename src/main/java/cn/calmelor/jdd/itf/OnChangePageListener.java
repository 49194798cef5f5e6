/*
 * Callbacks for paging: a direction with a length, a page change, and a restore with an offset.
 */
package cn.calmelor.jdd.itf;

public interface OnChangePageListener {
    public void onUploadOrPulldown(int direction, int length);

    public void onChangePage(int noRestoreIndex);

    public void onRestoreNormal(int noRestoreIndex, float offset);
}
