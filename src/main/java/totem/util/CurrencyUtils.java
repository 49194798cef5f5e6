package totem.util;

/**
 * 货币工具类
 *
 */
public class CurrencyUtils {
    /**
     * 格式化代理商支付价格
     *
     * @param agency_cyl_pay_price 价格
     */
    public static String formatPrice(double agency_cyl_pay_price) {
        return String.format("%.2f", agency_cyl_pay_price);
    }

    /**
     * 整数化价格
     *
     * @param agency_cyl_pay_price 价格
     * @return <b>0</b> when agency_cyl_pay_price is null or empty
     */
    public static int integerPrice(String agency_cyl_pay_price) {
        if (agency_cyl_pay_price == null || agency_cyl_pay_price.trim().length() == 0) {
            return 0;
        }
        try {
            double price = Double.parseDouble(agency_cyl_pay_price);
            return (int) price;
        } catch (Exception e) {

        }
        return 0;
    }
}
