/*
 * Plays voice prompts through a bound SoundService. startAndBind both starts and binds the
 * service. Once the connection callback has arrived, playSound stops whatever is playing and plays
 * the requested type, but only when the user's sound setting is on.
 */
package com.cynemex.drivercommon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.service.SoundService;

public class SoundUtil {
    private static final String TAG = "SoundUtil";
    /**
     * Null until onServiceConnected runs, which happens asynchronously after startAndBind.
     */
    private SoundService.SoundBinder soundService;
    private static volatile SoundUtil instance;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            soundService = (SoundService.SoundBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private SoundUtil() {

    }

    public static SoundUtil getInstance() {
        if (instance == null) {
            synchronized (SoundUtil.class) {
                if (instance == null) {
                    instance = new SoundUtil();
                }
            }
        }
        return instance;
    }

    public void startAndBind(Context context) {
        Intent intent = new Intent(context, SoundService.class);
        // Starting the service as well as binding it keeps it running on its own, not only while
        // this binding lasts.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 播放默认语音
     */
    public void playDefaultSound() {
        // Type 0 is the default prompt.
        playSound(0);
    }

    /**
     * 播放某个语音
     *
     * @param type 语音类型
     */
    public void playSound(int type) {
        if (SpUtil.getInstance().isOpenSound()) {
            // Calls made before the binding completes, or without startAndBind, only log an error
            // and play nothing.
            if (soundService == null) {
                LogUtils2.e(TAG, "请检查是否初始化");
            } else {
                soundService.stop();
                soundService.play2(type);
            }
        }
    }
}
