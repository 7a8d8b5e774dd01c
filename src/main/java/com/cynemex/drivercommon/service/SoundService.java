/*
 * Keeps at most one MediaPlayer in player, because each play releases the previous one before
 * creating the next. SoundBinder is the entry point for callers, and onDestroy releases whatever
 * is still playing.
 */
package com.cynemex.drivercommon.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cynemex.base.utils.LogUtils2;

import szaz.taxi.driver.R;

/**
 * 提示音服务：SoundUtil 启动并绑定它，通过 SoundBinder 播放 res/raw 里的提示音，同一时间只放一个。
 */
public class SoundService extends Service {
    private static final String TAG = "SoundService";
    /**
     * 默认提示音（类型0）：新订单
     */
    private static final int DEFAULT_SOUND = R.raw.tone_neworder;

    private final SoundBinder binder = new SoundBinder();
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the Intent
        // itself is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    /**
     * 播放一个raw资源，0为默认提示音；正在播放的先停掉
     */
    private void play(int type) {
        stopPlaying();
        // Any nonzero type is used directly as a raw resource id, so type 0 maps to DEFAULT_SOUND
        // and anything else must already be a resource id.
        int resId = type == 0 ? DEFAULT_SOUND : type;
        MediaPlayer mediaPlayer = MediaPlayer.create(this, resId);
        // MediaPlayer.create returns null when the sound cannot be prepared; the error is logged
        // and nothing plays.
        if (mediaPlayer == null) {
            LogUtils2.error(TAG, "无法播放提示音: " + resId);
            return;
        }
        player = mediaPlayer;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the field only if no newer player has replaced it, then frees this one.
                if (player == mp) {
                    player = null;
                }
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    private void stopPlaying() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    public class SoundBinder extends Binder {
        public void play2(int type) {
            play(type);
        }

        public void stop() {
            stopPlaying();
        }
    }
}
