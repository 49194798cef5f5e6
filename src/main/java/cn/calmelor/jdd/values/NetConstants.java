/*
 * Each getInstance call reads the jdd.base_url system property again, with a fixed default, into
 * the shared static BASE_URL. BASE_URL is empty before the first call.
 */
package cn.calmelor.jdd.values;

public class NetConstants {
    private static String BASE_URL = "";

    public static NetConstants getInstance() {
        BASE_URL = System.getProperty("jdd.base_url", "https://app.shop.example/api");
        return new NetConstants();

    }

    private NetConstants() {
    }

    public String getBaseUrl() {
        return BASE_URL;
    }

}
