/*
 * Starts and stops the RecordingService for an order, and uploads a finished recording. Starting
 * shows a toast, makes sure the SoundRecorder directory exists and passes the order id to the
 * service. Stopping ends the service and clears the keep-screen-on flag on the calling Activity.
 * uploadRecord asks the server for an upload path for the order and sends the audio file whose
 * path SpUtil holds to that path through OssManager.
 */
package com.cynemex.drivercommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cloud.oss.upload.image.core.OssManager;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.driver.module.ranking2.RankingModel;
import com.cynemex.driver.sound.RecordingService;
import com.cynemex.drivercommon.data.bean.ConfigBean;

import java.io.File;

public class SoundRecordUtils {
    public static void toggleRecording(Context context, boolean isCheck,String orderId) {//录音切换
        if (isCheck) {//开始录音


            Toast.makeText(context, "开始录音...", Toast.LENGTH_SHORT).show();

            File soundFile;
            // From API 29 on, the directory is placed in app-specific external storage, and on
            // older releases in the shared external storage root.
            if (Build.VERSION.SDK_INT >= 29) {//如果系统大于29的应用方案
                soundFile = new File(context.getExternalFilesDir(null) + "/SoundRecorder");
            } else {
                soundFile = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            }
            if (Build.VERSION.SDK_INT >= 24) {//判断版本在24及以上
                FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileProvider",
                        soundFile);
            }

            // mkdir creates only the last directory level, which is enough here because both
            // parent folders are storage roots.
            if (!soundFile.exists()) {
                soundFile.mkdir();//创建文件夹
            }


            Intent intent = new Intent(context, RecordingService.class);
            intent.putExtra("orderId",orderId);
            context.startService(intent);//启动


        } else {//停止录音
            Toast.makeText(context, "录音结束...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, RecordingService.class);
            intent.putExtra("orderId",orderId);
            context.stopService(intent);

            // The stop branch needs an Activity; any other Context makes this cast throw
            // ClassCastException.
            Activity activity = ((Activity) context);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public static void uploadRecord(String orderId){
        // The path is read before the request starts, so the file uploaded is the one stored at
        // call time, even if SpUtil changes before the callback runs.
        String path = SpUtil.getInstance().getAudioPath();
        RankingModel result = new RankingModel();
        result.getConfigForCity(orderId,"amr", new ResultCallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean response) {
                OssManager.instance.getOss().upload(response.getOssPath(), path);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.getInstance().show(msg);
            }
        });
    }
}
