/*
 * Captures the liveness photo by reading the image file named by the FACE_IMAGE_PROPERTY system
 * property whenever the screen resumes. If that file decodes, its bytes are copied into
 * files/liveness, and the activity finishes with RESULT_OK and the copy's path under
 * EXTRA_BEST_IMAGE_PATH. If it does not, only the tip text changes, and the next resume tries
 * again.
 */
package com.cynemex.driver.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.StatusBarUtils;
import com.cynemex.drivercommon.view.HeaderView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import szaz.taxi.driver.R;

/**
 * 活体采集页：拍下最好的一张人脸照片，存到应用目录，把路径以 "bestimage_path" 交回
 * FaceOnlineVerifyActivity（它核验后会删掉这张照片）。
 * 摄像头是设备：这里"拍到"的是运行时系统属性 stub.face.image 指定的图片文件；
 * 没有给出或读不出图片时一直停在采集页，返回键退出（不带结果）。
 */
public class OfflineFaceLivenessActivity extends BaseAty {
    public static final String EXTRA_BEST_IMAGE_PATH = "bestimage_path";
    /**
     * 运行时给出的采集图片
     */
    public static final String FACE_IMAGE_PROPERTY = "stub.face.image";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView frameView;
    private TextView tipView;
    /**
     * Set only after the copy succeeds and before finish(), so a later capture() cannot send a
     * second result.
     */
    private boolean captured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_liveness);
        StatusBarUtils.setStatusBar(this);
        HeaderView headerView = findViewById(R.id.headerView);
        headerView.setTitle("人脸采集");
        headerView.setListener(new HeaderView.HeaderClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
                // finish() without setResult leaves the result as RESULT_CANCELED.
                finish();
            }
        });
        frameView = findViewById(R.id.liveness_frame);
        tipView = findViewById(R.id.liveness_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted instead of called directly, so the capture runs after onResume returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a capture that is still queued, so none runs while the activity is paused.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 取一帧：能解码成图片就当作最佳人脸照片保存并交回
     */
    private void capture() {
        if (captured || isFinishing()) {
            return;
        }
        String source = System.getProperty(FACE_IMAGE_PROPERTY);
        // Decoding only proves that the file is a readable image. The bitmap is displayed, but the
        // saved file is a byte copy of the source, not a re-encoding.
        Bitmap frame = source == null ? null : BitmapFactory.decodeFile(source);
        if (frame == null) {
            tipView.setText("未检测到人脸，请正对屏幕");
            return;
        }
        frameView.setImageBitmap(frame);
        // The millisecond timestamp gives each capture its own name, e.g. best_<millis>.png for a
        // .png source.
        File best = new File(new File(getFilesDir(), "liveness"), "best_" + System.currentTimeMillis() + imageExtension(source));
        try {
            copy(new File(source), best);
        } catch (IOException e) {
            tipView.setText("保存照片失败，请重试");
            return;
        }
        captured = true;
        tipView.setText("采集成功");
        Intent data = new Intent();
        data.putExtra(EXTRA_BEST_IMAGE_PATH, best.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private static String imageExtension(String path) {
        int dot = path.lastIndexOf('.');
        // The extension is kept only when its dot comes after the last separator.
        // "/sdcard/face.png" gives ".png", while "/sdcard/a.b/face" (dot 9, separator 11) and
        // "face" (dot -1) both give ".jpg".
        return dot > path.lastIndexOf(File.separatorChar) ? path.substring(dot) : ".jpg";
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        // A directory that cannot be created becomes an IOException, so capture() shows the
        // save-failed tip.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs " + dir);
        }
        // try-with-resources closes both streams whether the copy finishes or throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }
}
