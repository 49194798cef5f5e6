/*
 * Holds one order number shared through a single lazily created instance. getInstance builds it on
 * the first call, and order_no stays null until setOrder_no runs.
 */
package cn.calmelor.jdd.values;

public class TempData {
    private static TempData single = null;
    private String order_no;

    private TempData() {
    }

    public static TempData getInstance() {
        if (single == null) {
            single = new TempData();
        }
        return single;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
