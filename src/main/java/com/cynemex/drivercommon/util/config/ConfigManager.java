package com.cynemex.drivercommon.util.config;

import android.content.Context;
import android.util.Xml;

import com.cynemex.base.BaseApplication;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.drivercommon.data.entity.MyConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Holds the config the server hands out as a file (ConfigDownloader saves it): an XML document
 * {@code <config><open>1</open><title>..</title><host>..</host><pic>..</pic></config>}. getConfig
 * is null until a file has been read.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    // The file ConfigDownloader writes, under the app's files dir.
    private static final String CONFIG_FILE_NAME = "exampleapp/NewConfig.xml";

    private static ConfigManager instance;

    private final ConfigCodec codec = new XmlConfigCodec();
    private volatile MyConfig config;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Reads the file an earlier download saved, when there is one.
     */
    public void load() {
        Context context = BaseApplication.getContext();
        loadConfig(context, new File(context.getFilesDir(), CONFIG_FILE_NAME).getAbsolutePath());
    }

    /**
     * Reads the config file at path; a missing or unreadable file keeps the config held.
     */
    public void loadConfig(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try (InputStream is = new FileInputStream(file)) {
            config = codec.parseConfig(is);
        } catch (Exception e) {
            LogUtils2.e(TAG, "ConfigManager --- 解析配置文件出错：" + e.getMessage());
        }
    }

    public MyConfig getConfig() {
        return config;
    }

    /**
     * The config file's XML form.
     */
    static class XmlConfigCodec implements ConfigCodec {

        @Override
        public String serializeConfig(MyConfig config) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n"
                    + element("open", String.valueOf(config.getOpen()))
                    + element("title", config.getTitle())
                    + element("host", config.getHost())
                    + element("pic", config.getPic())
                    + "</config>\n";
        }

        private static String element(String name, String value) {
            String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            return "  <" + name + ">" + text + "</" + name + ">\n";
        }

        /**
         * Unknown elements are skipped; an open that is not a number stays unset (reads 0).
         */
        @Override
        public MyConfig parseConfig(InputStream is) throws Exception {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            MyConfig config = new MyConfig();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || parser.getDepth() != 2) {
                    continue;
                }
                String name = parser.getName();
                String text = parser.nextText().trim();
                if ("open".equals(name)) {
                    try {
                        config.setOpen(Integer.valueOf(text));
                    } catch (NumberFormatException e) {
                        config.setOpen(null);
                    }
                } else if ("title".equals(name)) {
                    config.setTitle(text);
                } else if ("host".equals(name)) {
                    config.setHost(text);
                } else if ("pic".equals(name)) {
                    config.setPic(text);
                }
            }
            return config;
        }
    }
}
