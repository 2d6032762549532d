/*
 * Receives JPush operation results, one method per kind of operation, and only writes each to the
 * debug log. Each entry carries the sequence number or checked tag, the error code, and the
 * affected tags, alias or mobile number. A single shared instance is created on the first
 * getInstance call.
 */
package com.lorretia.zjz.utils;

import android.content.Context;

import com.lorretia.zjz.log.AppLogger;

import cn.jpush.android.api.JPushMessage;

/**
 * Logs the results of JPush tag, alias and mobile number operations.
 */
public class PushResultDispatcher {

    private static final String TAG = "PushResultDispatcher";

    private static PushResultDispatcher instance;

    /**
     * Every caller shares this one instance, which holds no state of its own.
     */
    public static PushResultDispatcher getInstance() {
        if (instance == null) {
            instance = new PushResultDispatcher();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLogger.d(TAG, "tag operation " + jPushMessage.getSequence() + " error " + jPushMessage.getErrorCode()
                + ": " + jPushMessage.getTags());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag checks are logged by the tag that was checked rather than by a sequence number,
        // together with the check state result.
        AppLogger.d(TAG, "check tag " + jPushMessage.getCheckTag() + " error " + jPushMessage.getErrorCode()
                + ": " + jPushMessage.getTagCheckStateResult());
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLogger.d(TAG, "alias operation " + jPushMessage.getSequence() + " error " + jPushMessage.getErrorCode()
                + ": " + jPushMessage.getAlias());
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        AppLogger.d(TAG, "mobile number operation " + jPushMessage.getSequence() + " error " + jPushMessage.getErrorCode()
                + ": " + jPushMessage.getMobileNumber());
    }
}
