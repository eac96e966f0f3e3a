/*
 * Manages PNG images in the MediaStore external images collection, grouped by display names that
 * begin with an app id. Every operation queries the whole collection and filters display names in
 * Java, not in the query selection. Names are split on "_"; the second segment is an identifier,
 * and an "expired" prefix before the app id marks that identifier as expired. deleteImageName
 * stores its arguments before deleting. If the platform asks for user consent, the host Activity's
 * result can then be passed to onActivityResult to repeat the same delete.
 */
package com.ixtano.util.mediaapi;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ixtano.util.log.SOLogUtil;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaApiManager {

    private static MediaApiManager mInstance = null;

    /**
     * Request code for the consent dialog; onActivityResult retries only for this code.
     */
    private static final int DELETE_IMG_CODE = 999;

    /**
     * Last deleteImageName arguments, kept so onActivityResult can repeat the call without its own
     * parameters.
     */
    private static Activity mActivity;
    private static String mCurrentAppId;
    private static String mCurrentImgName;

    /**
     * Called after a delete pass finishes without exception; the consent path skips it until a
     * retry succeeds.
     */
    private MediaApiDeleteCallback mMediaApiDeleteCallback;

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * from both constructing it.
     */
    public static MediaApiManager getInstance() {
        if (mInstance == null) {
            synchronized (MediaApiManager.class) {
                if (mInstance == null) {
                    mInstance = new MediaApiManager();
                }
            }
        }
        return mInstance;
    }

    public interface MediaApiDeleteCallback {
        void onDelete();
    }

    /**
     * @param activity  上下文物件
     * @param appID     应用id
     * @param imageName 图片名称
     * @return 是否存在
     */
    public boolean isExist(Activity activity, String appID, String imageName) {
        // True only for an exact display-name match that also starts with appID, so imageName
        // itself must begin with appID; any exception yields false.
        try {
            ContentResolver resolver = activity.getContentResolver();
            String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = null;
            Cursor cursor = resolver.query(queryUri, projection, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (displayName.startsWith(appID) && displayName.equals(imageName)) {
                        cursor.close();
                        return true;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * @param activity  上下文物件
     * @param bmp       需要保存的图片
     * @param imageName 图片名称
     */
    public void saveImage(Activity activity, Bitmap bmp, String imageName) {
        // Inserts a row with the name and PNG type, then streams the compressed bitmap into it;
        // PNG is lossless, so the quality value 100 has no effect. Errors are only printed.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");


            ContentResolver resolver = activity.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream os = resolver.openOutputStream(uri);


            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param activity       上下文物件
     * @param appID          应用id
     * @param currentName    需要删除的图片名称,为空时删除该应用id的全部图片
     * @param deleteCallback 删除完成回调
     */
    public void deleteImageName(Activity activity, String appID, String currentName, MediaApiDeleteCallback deleteCallback) {
        Log.d("HCSDK >>>>", "deleteImageName()：" + appID + " ; " + currentName);
        try {
            // Saved before the query so a consent retry repeats exactly this request.
            mActivity = activity;
            mCurrentAppId = appID;
            mCurrentImgName = currentName;
            mMediaApiDeleteCallback = deleteCallback;

            ContentResolver resolver = activity.getContentResolver();
            String[] projection = {
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media._ID};
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = null;
            Cursor cursor = resolver.query(queryUri, projection, null, null, sortOrder);


            long id;
            Uri uri;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // A non-empty currentName deletes rows whose name equals it. Otherwise names
                    // starting with appID or "expired"+appID are deleted; with appID "42" that
                    // includes "42_a.png", "expired42_a.png" and also "421_b.png".
                    if (!TextUtils.isEmpty(currentName)) {
                        if (displayName.equals(currentName)) {
                            id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            resolver.delete(uri, null, null);
                        }
                    } else {
                        if (displayName.startsWith(appID) || displayName.startsWith("expired" + appID)) {
                            id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            resolver.delete(uri, null, null);
                        }
                    }
                }
                cursor.close();
            }
            // Invoked once after the whole scan, not per deleted row.
            if (mMediaApiDeleteCallback != null) {
                mMediaApiDeleteCallback.onDelete();
            }
        } catch (RecoverableSecurityException securityException) {
            try {
                IntentSender intentSender = securityException.getUserAction().getActionIntent().getIntentSender();
                activity.startIntentSenderForResult(intentSender, DELETE_IMG_CODE, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other failure is only logged, and the callback is not invoked.
            SOLogUtil.d("HCSDK >>>>", "删除图片 Exception：" + e.getMessage());
        }
    }

    /**
     * @param activity 上下文物件
     * @param appID    appID
     * @return 首个未过期的图片名称,没有则为空字符串
     */
    public String queryImageName(Activity activity, String appID) {
        Uri queryUri;
        Cursor cursor;
        // Identifiers marked expired, and candidate names for appID, gathered in one pass over the
        // collection.
        List<String> expiredImgs = new ArrayList<>();
        List<String> filterImgs = new ArrayList<>();
        String imgName = "";
        try {
            ContentResolver contentResolver = activity.getContentResolver();
            String[] projs = {MediaStore.Images.Media.DISPLAY_NAME};
            queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String sortOrder = null;
            cursor = contentResolver.query(queryUri, projs, null, null, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    if (imageName.startsWith("expired" + appID) && imageName.contains("_")) {
                        // Keeps the second "_" segment, e.g. "expired42_abc_x.png" gives "abc". A
                        // name without "_" is skipped.
                        String md5 = imageName.split("_")[1];
                        expiredImgs.add(md5);
                    }
                    // An "expired"-prefixed name lands here only if appID itself starts with
                    // "expired", so candidates are normally the unexpired forms.
                    if (imageName.startsWith(appID) && imageName.contains("_")) {
                        filterImgs.add(imageName);
                    }
                }
                cursor.close();
            }
            // Drops each candidate whose second segment was seen as expired; "42_abc_1.png" is
            // removed when "expired42_abc.png" exists.
            Iterator<String> iter = filterImgs.iterator();
            while (iter.hasNext()) {
                String imgMd5 = iter.next().split("_")[1];
                if (expiredImgs.contains(imgMd5)) {
                    iter.remove();
                }
            }
            // The condition always holds; with no candidates, get(0) throws, the empty catch runs,
            // and "" is returned.
            if (filterImgs.size() >= 0) {
                // The first survivor in the provider's default order, since no sort order is
                // requested.
                imgName = filterImgs.get(0);
            }
        } catch (Exception e) {

        }
        return imgName;
    }

    /**
     * The host Activity must forward its results here. The delete is retried once the user allowed it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user declining, is ignored and the callback is not
        // invoked.
        if (requestCode == DELETE_IMG_CODE && resultCode == Activity.RESULT_OK) {
            deleteImageName(mActivity, mCurrentAppId, mCurrentImgName, mMediaApiDeleteCallback);
        }

    }
}
