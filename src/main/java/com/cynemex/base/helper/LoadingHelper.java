/*
 * Driver notices. show puts a text in a toast and also reads it aloud, while the other show*
 * methods only toast. One text-to-speech engine is kept in static fields for the whole process and
 * is created on the first speak; stop, dismiss and dismissLoading clear a waiting text and stop
 * the current speech.
 */
package com.cynemex.base.helper;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.ToastUtils;

import java.util.Locale;

/**
 * Notices for the driver. show announces a text on screen and by voice; the other show* calls
 * only put it on screen. dismiss and stop end the speech.
 */
public class LoadingHelper {

    private static final String TAG = "LoadingHelper";

    /**
     * These fields are shared by all calls: tts is null until the first speak, ttsReady turns true
     * only after a successful init, and pendingText holds the one text waiting for init.
     */
    private static TextToSpeech tts;
    private static boolean ttsReady;
    private static String pendingText;

    public static void show(Context context, String text) {
        ToastUtils.getInstance().show(text);
        speak(context, text);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        ToastUtils.getInstance().show(text);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showTip(Context context, String text) {
        showToast(context, text);
    }

    public static void showTipRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showNotice(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * Reads the text aloud, replacing what is being read. The speech engine starts on the first
     * call; a text given before it is ready is read once it is.
     */
    public static void speak(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tts == null) {
            // The engine starts asynchronously, so the text is parked here and read in onInit.
            pendingText = text;
            // The application context keeps the long-lived engine from holding on to an activity.
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    ttsReady = status == TextToSpeech.SUCCESS;
                    if (!ttsReady) {
                        LogUtils2.e(TAG, "LoadingHelper --- 语音初始化失败：" + status);
                        return;
                    }
                    // Chinese is set before the parked text is read.
                    tts.setLanguage(Locale.CHINA);
                    if (pendingText != null) {
                        // QUEUE_FLUSH drops anything still being read, so the newest notice wins.
                        tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null, "notice");
                        pendingText = null;
                    }
                }
            });
            return;
        }
        if (ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "notice");
        } else {
            // Before init completes, only the latest text is kept; each call overwrites the
            // previous one.
            pendingText = text;
        }
    }

    public static void speak(Context context, int resId) {
        speak(context, context.getString(resId));
    }

    public static void stop(Context context) {
        // Clearing the parked text keeps a notice that was stopped before init from being read
        // afterwards.
        pendingText = null;
        if (tts != null && ttsReady) {
            tts.stop();
        }
    }

    public static void dismiss(Context context) {
        stop(context);
    }

    public static void dismissLoading(Context context) {
        stop(context);
    }
}
