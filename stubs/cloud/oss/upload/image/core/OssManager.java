// Stand-in for the object storage (OSS) client wrapper. Credentials (OssAccessBean) come from the
// app's server: GET https://host.example/api/common/ossAccess with the header token (the saved
// login token, SpUtil's token), answered in the app's envelope
// {errCode, message, data}. An upload is an HTTP PUT of the file's bytes to
// <bucketUrl>/<objectKey>, whose URL is then the object's URL. Network work runs on a background
// thread; listeners and handlers hear back on the main thread.
package cloud.oss.upload.image.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.bean.ImageBean;
import com.cynemex.drivercommon.data.bean.OssAccessBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Set;

public class OssManager {
    private static final String TAG = "OssManager";
    private static final String ACCESS_URL = "https://host.example/api/common/ossAccess";

    public static final OssManager instance = new OssManager();

    public interface OssListener {
        void onSuccess(OssAccessBean bean);

        void onError(String code, String message);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OssClient client = new OssClient();
    private volatile OssAccessBean access;

    /**
     * Fetches credentials from the server; the listener hears the bean or (code, message).
     */
    public void fetchAccess(final OssListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] error = new String[2];
                final OssAccessBean bean = requestAccess(error);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bean != null) {
                            listener.onSuccess(bean);
                        } else {
                            listener.onError(error[0], error[1]);
                        }
                    }
                });
            }
        }).start();
    }

    public static void setListener(OssListener listener) {
        instance.fetchAccess(listener);
    }

    /**
     * Takes the credentials for the next uploads and loads, and the handler that hears their
     * messages. The bucket and the endpoint make a real client's host; here the bean's bucketUrl
     * is the bucket's address.
     */
    public void configure(String bucketName, String endpoint, OssAccessBean bean, Handler handler) {
        if (bean != null) {
            access = bean;
        }
        client.handler = handler;
    }

    public static void upload(String bucketName, String dir, OssAccessBean bean, Handler handler) {
        instance.configure(bucketName, dir, bean, handler);
    }

    public OssClient getImageLoader() {
        return client;
    }

    public static OssClient imageLoader() {
        return instance.client;
    }

    public OssClient getOss() {
        return client;
    }

    /**
     * Forgets the credentials and the handler.
     */
    public static void release() {
        instance.access = null;
        instance.client.handler = null;
    }

    /**
     * Uploads files and loads stored images. Messages to the handler: MSG_ERROR (obj an ImageBean
     * with the busyType for a failed load, null for a failed upload), MSG_BITMAP (obj an ImageBean
     * with the busyType and the bitmap), MSG_UPLOADED (obj the object's URL).
     */
    public class OssClient {
        public static final int MSG_ERROR = 0;
        public static final int MSG_BITMAP = 1;
        public static final int MSG_UPLOADED = 3;

        private volatile Handler handler;
        private String callBackUrl;
        private String callBackHost;
        private RequestManager glide;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        /**
         * Where the storage should call back after an upload; sent along with each upload.
         */
        public void setCallBackUrl(String callBackUrl) {
            this.callBackUrl = callBackUrl;
        }

        public void setCallBackHost(String callBackHost) {
            this.callBackHost = callBackHost;
        }

        /**
         * Loads the stored image (an object key, or a full URL) into the view with Glide.
         */
        public void load(String url, ImageView view, final int busyType) {
            String full = url;
            if (url != null && !url.startsWith("http") && access != null) {
                full = objectUrl(access, url);
            }
            glide(view.getContext()).load(full).asBitmap().into(new BitmapImageViewTarget(view) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    super.onResourceReady(resource, animation);
                    send(MSG_BITMAP, imageBean(busyType, resource));
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    send(MSG_ERROR, imageBean(busyType, null));
                }
            });
        }

        /**
         * Uploads the file as objectKey; the handler hears MSG_UPLOADED or MSG_ERROR.
         */
        public void uploadImage(String objectKey, String filePath) {
            put(objectKey, filePath, true);
        }

        /**
         * Uploads the file as objectKey; the outcome is only logged.
         */
        public void upload(String objectKey, String filePath) {
            put(objectKey, filePath, false);
        }

        /**
         * Glide's application-wide request manager (what Glide.with(applicationContext) gives),
         * made directly because the overloads of Glide.with name the support library's Fragment,
         * which the build does not carry.
         */
        private RequestManager glide(Context context) {
            if (glide == null) {
                glide = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                    @Override
                    public void addListener(LifecycleListener listener) {
                        listener.onStart();
                    }
                }, new RequestManagerTreeNode() {
                    @Override
                    public Set<RequestManager> getDescendants() {
                        return Collections.emptySet();
                    }
                });
            }
            return glide;
        }

        /**
         * Stops telling the handler.
         */
        public void release() {
            handler = null;
        }

        private void put(final String objectKey, final String filePath, final boolean report) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = null;
                    try {
                        OssAccessBean bean = access;
                        if (bean == null) {
                            String[] error = new String[2];
                            bean = requestAccess(error);
                            if (bean == null) {
                                throw new IllegalStateException(error[0] + " " + error[1]);
                            }
                            access = bean;
                        }
                        url = objectUrl(bean, objectKey);
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        String type = URLConnection.guessContentTypeFromName(filePath);
                        connection.setRequestProperty("Content-Type", type != null ? type : "application/octet-stream");
                        if (bean.getSecurityToken() != null) {
                            connection.setRequestProperty("x-oss-security-token", bean.getSecurityToken());
                        }
                        if (callBackUrl != null) {
                            JSONObject callback = new JSONObject();
                            callback.put("callbackUrl", callBackUrl);
                            callback.put("callbackHost", callBackHost);
                            callback.put("callbackBody", "bucket=${bucket}&object=${object}");
                            connection.setRequestProperty("x-oss-callback",
                                    Base64.encodeToString(callback.toJSONString().getBytes("UTF-8"), Base64.NO_WRAP));
                        }
                        byte[] bytes = readAll(new FileInputStream(new File(filePath)));
                        connection.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = connection.getOutputStream();
                        out.write(bytes);
                        out.close();
                        int status = connection.getResponseCode();
                        connection.disconnect();
                        if (status / 100 != 2) {
                            throw new IllegalStateException("HTTP " + status);
                        }
                        Log.i(TAG, "uploaded " + url);
                        if (report) {
                            send(MSG_UPLOADED, url);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "upload failed " + (url != null ? url : objectKey), e);
                        if (report) {
                            send(MSG_ERROR, null);
                        }
                    }
                }
            }).start();
        }

        private void send(int what, Object obj) {
            Handler target = handler;
            if (target != null) {
                Message.obtain(target, what, obj).sendToTarget();
            }
        }
    }

    private static ImageBean imageBean(int busyType, Bitmap bitmap) {
        ImageBean bean = new ImageBean();
        bean.setBusyType(busyType);
        bean.setBitmap(bitmap);
        return bean;
    }

    private static String objectUrl(OssAccessBean bean, String objectKey) {
        String base = bean.getBucketUrl();
        String key = objectKey.startsWith("/") ? objectKey.substring(1) : objectKey;
        return (base.endsWith("/") ? base : base + "/") + key;
    }

    /**
     * Runs on the calling (background) thread; on failure fills error with code and message.
     */
    private static OssAccessBean requestAccess(String[] error) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ACCESS_URL).openConnection();
            String token = SpUtil.getInstance().getToken();
            if (!token.isEmpty()) {
                connection.setRequestProperty("token", token);
            }
            int status = connection.getResponseCode();
            InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(readAll(in), "UTF-8");
            connection.disconnect();
            JSONObject envelope = JSON.parseObject(body);
            if (envelope != null && Integer.valueOf(0).equals(envelope.getInteger("errCode"))
                    && envelope.getJSONObject("data") != null) {
                return envelope.getJSONObject("data").toJavaObject(OssAccessBean.class);
            }
            error[0] = envelope != null && envelope.get("errCode") != null ? envelope.getString("errCode") : String.valueOf(status);
            error[1] = envelope != null ? envelope.getString("message") : "HTTP " + status;
        } catch (Exception e) {
            error[0] = "-1";
            error[1] = String.valueOf(e.getMessage());
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
