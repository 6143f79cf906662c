// Stands in for Huawei HMS GRS com.huawei.hms.framework.network.grs.GrsApp (not served): no brand set.
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** The brand folder of the assets, ending in the separator; no brand gives "". */
    public String getBrand(String separator) {
        return "";
    }
}
