/*
 * String key names, with SP_NAME holding the store name "config", so code that writes a value and
 * code that reads it share one key.
 */
package cn.calmelor.jdd.values;

public interface SpValues {
    String SP_NAME = "config";
    String FIRSR_LOGIN = "firststart";
    String HAS_LOGGED = "has_logged";
    String LOGIN_TYPE = "login_type";
    String OPTOMETRY_ID = "optometry_id";
    String OPTOMETRY_NAME = "optometry_name";
    String WX_BINDED_PHONE = "wx_binded_phone";
    String TRY_FIRST = "try_wear_first";
}
