/*
 * Speaks text with the platform TextToSpeech engine, one line after another. One static engine is
 * created on the first speak, using the application context; until its init callback reports
 * success, text waits in pending, and on success the queued lines play in order. stop drops queued
 * and current speech, and shutdown releases the engine, so the next speak builds a new one.
 */
package com.cynemex.base.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.cynemex.base.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语音播报：通过系统的 TextToSpeech 朗读文字，一句接一句排队播放。
 * 引擎在第一次播报时创建，创建完成前的文字先排队，完成后依次播报。
 */
public class SpeechUtils {
    private static final String TAG = "SpeechUtils";
    private static TextToSpeech tts;
    private static boolean ready;
    private static boolean initFailed;
    private static final List<String> pending = new ArrayList<>();
    private static int utteranceId;

    private SpeechUtils() {
    }

    public static void speak(Context context, int resId) {
        speak(context, context.getString(resId));
    }

    public static void speak(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tts == null) {
            // A new engine starts not ready, so flags left from an earlier engine do not apply to
            // it.
            ready = false;
            initFailed = false;
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.SUCCESS) {
                        LogUtils2.error(TAG, "语音引擎初始化失败: " + status);
                        pending.clear();
                        // On failure the engine is released so the next speak can try again. If
                        // this callback runs before the constructor returns, tts is still null, so
                        // the failure is only flagged and the code after the constructor shuts the
                        // engine down.
                        if (tts != null) {
                            tts.shutdown();
                            tts = null;
                        } else {
                            initFailed = true;
                        }
                        return;
                    }
                    // tts is null here when, for example, shutdown released the engine before this
                    // callback arrived; nothing is played then.
                    if (tts == null) {
                        return;
                    }
                    tts.setLanguage(Locale.CHINA);
                    ready = true;
                    for (String line : pending) {
                        play(line);
                    }
                    pending.clear();
                }
            });
            if (initFailed) {
                tts.shutdown();
                tts = null;
                return;
            }
        }
        if (ready) {
            play(text);
        } else {
            // Waiting text plays on a successful init; a failed init clears the list, so the text
            // is dropped.
            pending.add(text);
        }
    }

    /**
     * 停止正在播报和排队的文字
     */
    public static void stop() {
        pending.clear();
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * 释放语音引擎；之后再播报时重新创建
     */
    public static void shutdown() {
        pending.clear();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    private static void play(String text) {
        // QUEUE_ADD plays after anything still speaking; each call gets its own utterance id, such
        // as SpeechUtils1, then SpeechUtils2.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + (++utteranceId));
    }
}
