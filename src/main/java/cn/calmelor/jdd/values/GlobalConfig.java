/*
 * Shared app constants: build flags, a cache folder path, broadcast action strings, and grouped
 * codes for service status, order status, glass size and login type. Fields in an interface are
 * implicitly public, static and final, so any class can read them by qualified name without
 * creating an object.
 */
package cn.calmelor.jdd.values;

import java.io.File;

public interface GlobalConfig {
    final static boolean DEBUG = false;
    final static boolean DEVELOPER_MODE = false;
    final static boolean IS_TEST = false;
    String APP_DIR = "jdd";
    /**
     * Built from File.separator and ending in a separator, so a file name can be added directly.
     * Where the separator is "/", it reads /mnt/sdcard/jdd/cache/netData/.
     */
    String folder_path = File.separator + "mnt" + File.separator + "sdcard" + File.separator + APP_DIR + File.separator
            + "cache" + File.separator + "netData" + File.separator;

    String WX_LOGIN_ACTION = "cn.calmelor.jdd.wx.login.received";
    String WX_SHARE_SUCCESS_ACTION = "cn.calmelor.jdd.wx.share.success.received";
    String WX_SHARE_FAIL_ACTION = "cn.calmelor.jdd.wx.share.fail.received";
    String SEARCH_RESULT_BACK = "cn.calmelor.jdd.search.result.back.received";
    String IM_ID = "examplestore";
    //app内支付成功或失败的广播
    String PAY_SUCCESS = "cn.calmelor.jdd.pay.success";
    String PAY_FAIL = "cn.calmelor.jdd.pay.fail";
    //取消订单的广播
    String cancel_order = "cn.calmelor.jdd.cancel_order.received";

    //默认的折扣代码ID
    int DEFAULT_DISCOUNT_ID = 0;

    interface ReceiverAction {
        String NEW_MSG = "cn.calmelor.jdd.push.received";
        String LOGIN_SUCCESS = "LoginSuccess";
        String REFRESH_CART = "cn.calmelor.jdd.comment.refresh.cart";
        String COMMENTED_OVER = "cn.calmelor.jdd.comment.over";
        String UPDATE_ORDER = "cn.calmelor.jdd.update.order";
    }

    /**
     * The codes rise in steps of 10, except that CHECKING_PRODUCT2 (35) sits between 30 and 40,
     * and REFUND_SUCCESS jumps to 100.
     */
    interface ServiceStatus {
        //0-等待验光单确认
        int WAITING_CHECK = 0;
        //10-验光单确认
        int CHECK_SUCCESS = 10;
        //20-等待验镜超
        int WAINTING_PRODUCT = 20;
        //30-验镜超中
        int CHECKING_PRODUCT = 30;
        //35-审核验镜超
        int CHECKING_PRODUCT2 = 35;
        //40-验镜超成功
        int CHECKING_PRODUCT_SUCCESS = 40;
        //100-退货成功
        int REFUND_SUCCESS = 100;
    }

    /**
     * The codes are not declared in numeric order: STATE_OVER (100) comes before STATE_OVERTIME
     * (40). Compare them by value, not by where they are declared.
     */
    interface OrderStatus {
        //0-未付款
        int STATE_UNPAY = 0;
        //10-已付款
        int STATE_PAIED = 10;
        //20-已发货
        int STATE_DELIVERED = 20;
        //30-完结
        int STATE_FINISH = 30;
        //100-订单完结
        int STATE_OVER = 100;
        //40-超时订单
        int STATE_OVERTIME = 40;
        //50-订单放弃
        int STATE_ABANDON = 50;
        //60-订单取消
        int STATE_CANCELED = 60;
    }

    interface GlassSize {
        String BIG = "L";
        String MIDDLE = "M";
        String SMALL = "S";
    }

    interface LoginType {
        String WX = "wx";
        String BINDED_PHONE = "binded_phone";
        String UNLOGED = "unloged";
    }
}
