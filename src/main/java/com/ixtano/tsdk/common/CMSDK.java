/*
 * Holds one lazily created instance that forwards host-activity lifecycle calls into the SDK.
 * onCreate and onNewIntent read the "type" and "open_id" extras and pass them to setLocalMessage.
 * setLocalMessage turns them into a message key and appends it, without duplicates, to the stored
 * list and to the float menu's in-memory list. It then refreshes the menu's red dot if the menu
 * view exists. onActivityResult is handed on to MediaApiManager, and initHandler stores the
 * handler through Utils.
 */
package com.ixtano.tsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.u.SPUtil;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.mediaapi.MediaApiManager;

import java.util.HashMap;
import java.util.List;

public class CMSDK {
    private static CMSDK mInstance;
    public static HashMap<String, String> mLoginMap = new HashMap<String, String>();

    /**
     * Checks for null twice, once outside and once inside the class lock, so threads racing on
     * first use share one instance.
     */
    public static CMSDK getInstance(){
        if (mInstance == null){
            synchronized (CMSDK.class){
                if (mInstance == null){
                    mInstance = new CMSDK();
                }
            }
        }
        return mInstance;
    }

    public  void initHandler(CMHandler handler){
        Utils.setHandler(handler);
    }

    public void onCreate(Activity activity, Intent intent){
        SOLogUtil.d("HCSDK >>>>", "CMSDK onCreate()");
        if (intent != null) {
            setLocalMessage(intent.getStringExtra("type"), intent.getStringExtra("open_id"));
        }
    }

    public void onNewIntent(Intent intent){
        SOLogUtil.d("HCSDK >>>>", "CMSDK onNewIntent()");
        if (intent != null) {
            setLocalMessage(intent.getStringExtra("type"), intent.getStringExtra("open_id"));
        }
    }

    /**
     * Does nothing unless both arguments are non-empty. Types "1", "2" and "3" map to a suffix
     * appended to the open id, so open id "abc" with type "2" gives the key "abcchange_paw". Any
     * other type leaves the suffix empty, and the key is the bare open id.
     */
    public void setLocalMessage(String type, String openID) {
        SOLogUtil.d("HCSDK >>>>", "setLocalMessage type: " + type + " ;" + " openID: " + openID);
        try {
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(openID)) {
                String messageType = "";
                switch (type) {
                    case "1":
                        messageType = "service";
                        break;
                    case "2":
                        messageType = "change_paw";
                        break;
                    case "3":
                        messageType = "upgrade_acc";
                        break;
                }
                messageType = openID + messageType;
                List<String> localMsgList = Utils.getInstance().getOFloatMessageTypeList();
                if (!localMsgList.contains(messageType)) {
                    localMsgList.add(messageType);
                }
                // The whole list is written back as a JSON array under the key Config names
                // SP_CLOUD_MESSAGE, even when the key was already present.
                SPUtil.getInstance().put("osdk_cloud_message", JSON.toJSONString(localMsgList));
                if (!OFloatMenuManager.getInstance().getMessageTypeList().contains(messageType)) {
                    OFloatMenuManager.getInstance().getMessageTypeList().add(messageType);
                }
                if (OFloatMenuManager.getInstance().getMenuView() != null) {
                    OFloatMenuManager.getInstance().getMenuView().refreshRedDot();
                }
            }
        } catch (Exception e){
            Log.d("HCSDK >>>>", "setLocalMessage Exception: " + e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        SOLogUtil.d("HCSDK >>>>", "CMSDK onActivityResult()");
        MediaApiManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
