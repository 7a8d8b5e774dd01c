/*
 * Records microphone audio into a new AMR file each time the service is started, and announces
 * that file when recording ends. onStartCommand first ends any recording in progress, then reads
 * the order id and calls startRecording, which picks a path through createOutputFile before
 * configuring the recorder. stopRecording runs on the next start or from onDestroy; it saves the
 * path through SpUtil and posts an EvenBean with the path and order id on the default EventBus.
 * The recorder, path and order id are held in fields, so only one recording runs at a time.
 */
package com.cynemex.driver.sound;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.entity.EvenBean;

import java.io.File;
import java.io.IOException;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import szaz.taxi.driver.R;

public class RecordingService extends Service {

    private static final String TAG = "RecordingService";

    private String fileName = null;
    private String filePath = null;


    private MediaRecorder recorder = null;


    private long startTime = 0;
    private long stopTime = 0;

    private TimerTask timerTask = null;

    public String orderId;


    public RecordingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The file name joins a string resource, an underscore, the current time in milliseconds and
     * .amr. It is placed in a SoundRecorder folder, under the app's external files directory on
     * Android 10 and later or under shared external storage before that. The loop repeats while a
     * regular file already exists at that path, and each pass takes a new timestamp.
     */
    public void createOutputFile() {
        File file;
        do {
            fileName = getString(R.string.default_file_name) + "_" + System.currentTimeMillis() + ".amr";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
                filePath += "/SoundRecorder/" + fileName;
            } else {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                filePath += "/SoundRecorder/" + fileName;
            }
            file = new File(filePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", file);
            }
        } while (file.exists() && !file.isDirectory());
    }

    /**
     * The setters run in the order MediaRecorder requires: audio source, then output format, then
     * output file and encoder, all before prepare and start.
     */
    public void startRecording() {
        createOutputFile();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(192000);
        try {
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();

        } catch (IOException e) {
            // On failure the recorder is released, so nothing is recorded or published.
            Log.e(TAG, "prepare() failed" + e.getMessage());
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (null != recorder) {
            try {
                recorder.stop();
                // stopTime is a duration, not a moment: a recording started at 1000 and stopped at
                // 6500 gives 5500 ms.
                stopTime = System.currentTimeMillis() - startTime;
                recorder.release();
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                // The path is saved and the event posted only after stop returns. An
                // IllegalStateException from stop skips both steps.
                SpUtil.getInstance().setAudioPath(filePath);
                EventBus.getDefault().post(new EvenBean(filePath,orderId));
            } catch (IllegalStateException e) {
                recorder = null;
                recorder = new MediaRecorder();
            }
            // On either path the field ends released and null, so a later stopRecording or
            // onDestroy does nothing.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Stopping here finishes the file and posts its event before the service is torn down.
        if (null != recorder) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A recording still running is finished first, under its own order. orderId is read
        // before recording starts so that the event posted at stop carries it. A restart after
        // the system killed the service brings no intent and keeps the last one.
        if (null != recorder) {
            stopRecording();
        }
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
        startRecording();
        return START_STICKY;//粘性,系统会尝试重新创建被销毁的service组件,但是不会保留其他数据.
    }
}
