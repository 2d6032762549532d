package com.lorretia.zjz.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

/**
 * Starts counting down at once and posts the time left as "mm:ss:xx" (xx hundredths) to the
 * handler as what 1, and what 0 when it ends. stop() ends it without the what 0.
 */
public class PreviewTimer extends CountDownTimer {

    private static final long INTERVAL = 10;

    private final Handler handler;

    public PreviewTimer(long millisInFuture, Handler handler) {
        super(millisInFuture, INTERVAL);
        this.handler = handler;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long minutes = millisUntilFinished / 60000;
        long seconds = millisUntilFinished % 60000 / 1000;
        long hundredths = millisUntilFinished % 1000 / 10;
        Message msg = handler.obtainMessage(1,
                String.format(Locale.US, "%02d:%02d:%02d", minutes, seconds, hundredths));
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        cancel();
    }
}
