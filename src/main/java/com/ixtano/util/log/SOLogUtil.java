/*
 * A static logging helper that every level method routes through one filter and one writer.
 * Nothing is output while mDebug is false, and empty or null messages are ignored. Long messages
 * are cut into pieces of at most MAX_LENGTH characters. Each piece goes to logcat under the
 * caller's tag, and also under the shared TAG when mPrintAll is set. Each piece is then written to
 * the log file with a timestamp when mIsWriteLog is set. The file path comes only from
 * setWriteLog; until it runs, mWriteLogPath is null even though file writing starts enabled.
 */
package com.ixtano.util.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixtano.util.date.DateUtils;
import com.ixtano.util.file.SOFileUtil;

import java.io.IOException;

/**
 * 自己封装的LogUtil
 * 功能如下：
 * 只在debug模式下打印日志
 * 控制是否全部信息打印在String "HCSDK >>>>" 下（这样可以在logcat中通过这个tag一起查看）
 * 控制是否写入日志文件
 * 将过长的字符串截断输出
 * 写入日志文件的信息附带日期
 */

public class SOLogUtil {

    /**
     * Shared tag that lets every message be filtered together in logcat when mPrintAll is on.
     */
    private static final String TAG = "HCSDK >>>>";

    /**
     * 单条日志的最大长度，超出部分分段输出
     */
    private static final int MAX_LENGTH = 3900;

    /**
     * Level selectors passed from the public methods to log(); their values only choose a switch
     * branch.
     */
    private static final int V = 0;
    private static final int D = 1;
    private static final int I = 2;
    private static final int W = 3;
    private static final int E = 4;

    /**
     * 是否打印Log
     */
    private static boolean mDebug = true;
    /**
     * 是否统一打印出来
     */
    private static boolean mPrintAll = true;
    /**
     * 是否将Log写入日志文件
     */
    private static boolean mIsWriteLog = true;

    /**
     * Starts false so the first file write in the process replaces the file's content; writeLog
     * then switches it to true.
     */
    private static boolean mIsWriteLogAppend = false;

    private static String mWriteLogPath;

    public static void v(String tag, String msg) {
        logFilter(V, tag, msg);
    }

    public static void d(String tag, String msg) {
        logFilter(D, tag, msg);
    }

    public static void i(String tag, String msg) {
        logFilter(I, tag, msg);
    }

    public static void w(String tag, String msg) {
        logFilter(W, tag, msg);
    }

    public static void e(String tag, String msg) {
        logFilter(E, tag, msg);
    }

    private static void logFilter(int mark, String tag, String msg) {
        if (!mDebug) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            // Example: an 8000-character message logs characters 0–3899 and 3900–7799 in the loop,
            // then the last 200 after it.
            if (msg.length() > MAX_LENGTH) {
                // Each pass logs the first MAX_LENGTH characters and cuts them off msg;
                // the final piece of at most MAX_LENGTH is logged after the loop.
                while (msg.length() > MAX_LENGTH) {
                    String logContent = msg.substring(0, MAX_LENGTH);
                    msg = msg.substring(MAX_LENGTH);
                    log(mark, tag, logContent);
                }
                log(mark, tag, msg);
            } else {
                log(mark, tag, msg);
            }
        }
    }

    private static void log(int mark, String tag, String msg) {
        switch (mark) {
            case V:
                // Skipping the duplicate when the caller already uses TAG keeps the line from
                // appearing twice under the same tag.
                if (mPrintAll && !tag.equals(TAG)) {
                    Log.v(TAG, msg);
                }
                Log.v(tag, msg);
                break;
            case D:
                if (mPrintAll && !tag.equals(TAG)) {
                    Log.d(TAG, msg);
                }
                Log.d(tag, msg);
                break;
            case I:
                if (mPrintAll && !tag.equals(TAG)) {
                    Log.i(TAG, msg);
                }
                Log.i(tag, msg);
                break;
            case W:
                if (mPrintAll && !tag.equals(TAG)) {
                    Log.w(TAG, msg);
                }
                Log.w(tag, msg);
                break;
            case E:
                if (mPrintAll && !tag.equals(TAG)) {
                    Log.e(TAG, msg);
                }
                Log.e(tag, msg);
                break;
        }
        //写入外部日志文件
        if (mIsWriteLog) writeLog(msg);
    }

    /**
     * 写入文件的头加上时间的显示
     *
     * @param msg
     */
    private static void writeLog(String msg) {

        String time = DateUtils.dateStr(System.currentTimeMillis());

        try {
            // The third argument chooses overwrite (false) or append (true).
            SOFileUtil.writeFileSdcardFile(mWriteLogPath, time + " " + msg + "\n", mIsWriteLogAppend);
            // Set only after a successful write; after an IOException the next call overwrites
            // again.
            if (!mIsWriteLogAppend)
                mIsWriteLogAppend = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * False suppresses both logcat and file output, because logFilter returns before log() is
     * reached.
     */
    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static void setPrintAll(boolean printAll) {
        mPrintAll = printAll;
    }

    public static void setWriteLog(boolean isWriteLog, Context context) {
        mIsWriteLog = isWriteLog;
        // The path is recomputed on every call, even when disabling writing; it is the app's
        // external files directory plus "hc_log.txt".
        mWriteLogPath = context.getExternalFilesDir(null) + "/hc_log.txt";
    }

}
