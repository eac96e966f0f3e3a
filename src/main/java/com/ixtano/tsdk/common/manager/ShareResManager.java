/*
 * Opens the system share chooser for text or for one or more image or video files, and reports the
 * outcome through the HCUtils callback. share picks a path by MIME type, turns file paths into
 * URIs, and launches the chooser with request code SHARE_CODE. On API 24 and above, URIs come from
 * FileProvider with the authority package name plus ".provider"; below that, file URIs are used.
 * onActivityResult must be forwarded by the host activity and reports success when that code comes
 * back. getVideoContentUri resolves a video file to a content URI by looking it up in the media
 * store, then inserting it, then falling back to FileProvider.
 */
package com.ixtano.tsdk.common.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.ixtano.hc.u.HCUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareResManager {

    /**
     * Tags the chooser launches so onActivityResult can pick out share results from the activity's
     * other requests.
     */
    private static final int SHARE_CODE = 134809350; //分享的编码

    private static ShareResManager mInstance;

    public static ShareResManager getInstance() {
        if (mInstance == null) {
            synchronized (ShareResManager.class) {
                if (mInstance == null) {
                    mInstance = new ShareResManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 分享
     *
     * @param activity
     * @param paths
     * @param textContent
     * @param mime
     */
    public void share(Activity activity, List<String> paths, String textContent, String mime) {
        if (TextUtils.isEmpty(textContent)) {
            textContent = "";
        }
        // A null mime throws NullPointerException here, outside both try blocks; only the exact
        // strings below match, so "image/png" reaches default and is just logged.
        switch (mime) {
            case "text/plain":
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, !TextUtils.isEmpty(textContent) ? textContent : "");
                    shareIntent.setType(mime);
                    // Failures to start the chooser are passed to shareFailure instead of being
                    // thrown.
                    activity.startActivityForResult(Intent.createChooser(shareIntent, "share"), SHARE_CODE);
                } catch (Exception e) {
                    HCUtils.getHCCallback().shareFailure("share error: " + e.getMessage());
                }
                break;
            case "image/*":
            case "video/*":
                ArrayList<Uri> files = new ArrayList<>();
                File srcFile;
                Uri srcUri;
                try {
                    // paths must be non-null for image and video shares. Null or empty entries are
                    // skipped; a path outside the provider's roots fails the share.
                    for (String path : paths) {
                        if (!TextUtils.isEmpty(path)) {
                            srcFile = new File(path);
                            if (Build.VERSION.SDK_INT >= 24) {
                                // getUriForFile throws for a file outside the provider's
                                // configured paths, which the catch below turns into shareFailure.
                                srcUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", srcFile);
                            } else {
                                srcUri = Uri.fromFile(srcFile);
                            }
                            files.add(srcUri);
                        }
                    }
                    // If every path was null or empty, no chooser is shown and the failure
                    // callback names the MIME type.
                    if (files.size() <= 0) {
                        HCUtils.getHCCallback().shareFailure("share error: " + mime + " size 0");
                        return;
                    } else if (files.size() == 1) {
                        Log.d("HCSDK >>>>", "uris.get(0): " + files.get(0));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType(mime);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
                        activity.startActivityForResult(Intent.createChooser(shareIntent, "share"), SHARE_CODE);
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        shareIntent.setType(mime);
                        activity.startActivityForResult(Intent.createChooser(shareIntent, "share"), SHARE_CODE);
                    }
                } catch (Exception e) {
                    HCUtils.getHCCallback().shareFailure("share error: " + e.getMessage());
                }
                break;
            default:
                Log.d("HCSDK >>>>", "no support type: " + mime);
                break;
        }
    }

    /**
     * 获得视频uri，查不到时插入媒体库，仍失败则使用FileProvider
     */
    public static Uri getVideoContentUri(Activity activity, File videoFile) {
        Uri contentUri = null;
        String filePath = videoFile.getAbsolutePath();
        // Matches the media store row whose DATA column equals the file's absolute path.
        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Video.Media._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                contentUri = Uri.withAppendedPath(baseUri, "" + id);
            }
            cursor.close();
        }
        if (contentUri == null) {
            // No row was found, so a new one is inserted with only the path; insert can return
            // null.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            contentUri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (contentUri == null) {
            // Last resort, using the same provider authority as share.
            contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", videoFile);
        }
        return contentUri;
    }

    /**
     * 在Activity的onActivityResult中调用，处理分享返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any result with this request code is reported as
        // success with an empty message.
        if (requestCode==SHARE_CODE){
            HCUtils.getHCCallback().shareSuccess("");
        }
    }
}
