/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is forwarded to the
 * SDK's network layer for upload. An incoming data message that carries both "type" and "open_id"
 * is handed to the SDK core as a local message.
 */
package com.ixtano.tsdk.common.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.util.log.SOLogUtil;

public class HCFirebaseMessagingService extends FirebaseMessagingService {

    public HCFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("HCSDK >>>>", "Refreshed token: " + token);
        // The upload uses whatever activity HCUtils currently holds, and the full token is also
        // written to the debug log first.
        NetWorkUtils.getInstance().uploadFirebaseToken(HCUtils.getActivity(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Log.d("HCSDK >>>>", "onMessageReceived()");
            // Both keys must be present; a message missing either one is only logged and dropped.
            // Any exception here is caught, so a bad payload never escapes the callback.
            if (remoteMessage.getData() != null && remoteMessage.getData().containsKey("type") && remoteMessage.getData().containsKey("open_id")) {
                String type = remoteMessage.getData().get("type");
                String openId = remoteMessage.getData().get("open_id");
                CMSDK.getInstance().setLocalMessage(type, openId);
            } else {
                SOLogUtil.d("HCSDK >>>>", "message data is null || no containKey [type,open_id]");
            }
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "onMessageReceived Exception: " + e.getMessage());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
