/*
 * Downloads the configuration file from the configured URL into app-private storage and hands the
 * saved file to ConfigManager for loading. startDownload records the context and target path and
 * starts a background task. When the copy finishes, the task posts a message to a Handler, whose
 * handleMessage calls ConfigManager.loadConfig on the Handler's thread. Failures and non-200
 * responses either post a failure message or just return, and the configuration stays unloaded.
 */
package com.cynemex.drivercommon.util.config;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cynemex.drivercommon.api.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 配置文件下载处理类，用于对配置文件进行下载
 */
public final class ConfigDownloader {
    // 下载的配置文件的本地路径
    private static final String CONFIG_FILE_NAME = "exampleapp/NewConfig.xml";
    /**
     * Volatile because it is set on the calling thread and read both by the background task and by
     * the handler.
     */
    private volatile String configFilePath;
    private Context context;

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ConfigDownloader instance = new ConfigDownloader();
    /**
     * The no-argument Handler binds to the looper of the thread that creates this singleton, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_FAILURE arrives here too but is ignored.
            if (msg.what == MSG_SUCCESS) {
                ConfigManager.getInstance().loadConfig(context, configFilePath);
            }
        }
    };

    private ConfigDownloader() {
    }

    public static ConfigDownloader getInstance() {
        return instance;
    }

    public void startDownload(Context context) {
        this.context = context;
        // Resolves to a subpath of the app's files directory; each call overwrites the previous
        // download.
        this.configFilePath = new File(context.getFilesDir(), CONFIG_FILE_NAME).getAbsolutePath();
        DownloadTask task = new DownloadTask();
        task.execute(ApiUrls.getDownloadConfigAndroidUrl());
    }

    /**
     * 异步下载配置文件
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            InputStream in = null;
            FileOutputStream out = null;
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(
                        params[0]).openConnection();
                // Connecting and reading each time out after 25 seconds, which ends in the
                // IOException branch.
                urlConnection.setConnectTimeout(25 * 1000);
                urlConnection.setReadTimeout(25 * 1000);
                // Any status other than 200 returns without posting a message, so nothing is
                // loaded.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;

                in = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                File temp = new File(configFilePath);
                // Only the parent directory is created; FileOutputStream creates or truncates the
                // file itself.
                if (!temp.exists())
                    temp.getParentFile().mkdirs();
                out = new FileOutputStream(configFilePath);

                while (-1 != (len = in.read(buffer))) {
                    out.write(buffer, 0, len);
                }
                // 写完之后通知加载配置
                handler.sendEmptyMessage(MSG_SUCCESS);
            } catch (MalformedURLException e) {
                handler.sendEmptyMessage(MSG_FAILURE);
            } catch (IOException e) {
                handler.sendEmptyMessage(MSG_FAILURE);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {


        }

    }
}
