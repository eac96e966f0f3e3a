/*
 * Keeps a persistent map of Google order data keyed by charge code, stored as one JSON string
 * under "google_order_info" in shared preferences, along with two small helpers. Every change
 * reads the whole map, edits it and writes it back. The order methods are synchronized on the
 * single instance, so these read-modify-write steps run one at a time.
 */
package com.ixtano.tsdk.osdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtano.hc.u.SharedPreferencesUtil;
import com.ixtano.util.common.SOCommonUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OSDKUtils {

    private static OSDKUtils mInstance;

    public static OSDKUtils getInstance() {
        if (mInstance == null) {
            synchronized (OSDKUtils.class) {
                if (mInstance == null) {
                    mInstance = new OSDKUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * A repeated chargeCode replaces its earlier entry; the pay map is stored as a JSON string
     * inside the outer map.
     */
    public synchronized void addGoogleOrderInfo(Context context, String chargeCode, HashMap<String, String> thirdPayMaps) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        HashMap<String, String> ordersInfo = getGoogleOrderInfoList(context);
        //trid----thirdPayMap
        ordersInfo.put(chargeCode, JSON.toJSONString(thirdPayMaps));
        saveGoogleOrderInfo(context, ordersInfo);
    }

    /**
     * Always returns a new map the caller may change; with no context, no stored string or JSON
     * that fails to parse, it comes back empty.
     */
    public synchronized HashMap<String, String> getGoogleOrderInfoList(Context context) {
        HashMap<String, String> ordersInfo = new HashMap<>();
        if (!SOCommonUtil.hasContext(context)) {
            return ordersInfo;
        }
        String jsonString = SharedPreferencesUtil.getInstance(context).
                getString("google_order_info", "");
        if (TextUtils.isEmpty(jsonString)) {
            return ordersInfo;
        }
        try {
            HashMap<String, String> tempMap = JSON.parseObject(jsonString, new TypeReference<HashMap<String, String>>() {
            });
            ordersInfo.putAll(tempMap);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
            // other errors are swallowed, returning what was collected so far
        }
        return ordersInfo;
    }

    /**
     * Saves only when the key was present, so removing an unknown trade number writes nothing;
     * with no context the map read is empty, so nothing is saved either.
     */
    public synchronized void removeGoogleOrderInfo(Context context, String tradeNo) {
        HashMap<String, String> ordersInfo = getGoogleOrderInfoList(context);
        if (ordersInfo.containsKey(tradeNo)) {
            ordersInfo.remove(tradeNo);
            saveGoogleOrderInfo(context, ordersInfo);
        }
    }

    private synchronized void saveGoogleOrderInfo(Context context, HashMap<String, String> ordersInfo) {
        if (!SOCommonUtil.hasContext(context)) {
            return;
        }
        String jsonString = JSON.toJSONString(ordersInfo, false);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferencesUtil.getInstance(context).edit().putString("google_order_info", jsonString).apply();
    }

    /**
     * A null context returns false before the package manager is used.
     */
    public boolean isPC(Context context){
        if (context == null){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    /**
     * Returns the run of digits at the very end of the id, e.g. "gem_100" gives "100" and
     * "gem100a" gives ""; with no trailing digits the result is "".
     */
    public String matchProductIDPrice(String productID){
        String prices = "";
        Pattern p=Pattern.compile("\\d+$");
        Matcher m=p.matcher(productID);
        if (m.find()){
            prices = m.group();
        }
        return prices;
    }
}
