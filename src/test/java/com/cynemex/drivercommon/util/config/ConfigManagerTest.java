package com.cynemex.drivercommon.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynemex.drivercommon.data.entity.MyConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppSession;
import testsupport.StandIn;

/**
 * The config file as HomeAty gets it: ConfigDownloader saves what the server hands out, then
 * ConfigManager reads it (and load() reads it again on the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Before
    public void setUp() {
        StandIn.reset();
        // An earlier test's HomeAty may have left its config in the singleton.
        AppSession.dropSingleton(ConfigManager.class);
    }

    @Test
    public void downloadedConfigIsRead() throws Exception {
        ConfigDownloader.getInstance().startDownload(RuntimeEnvironment.getApplication());
        // The shared instance may hold a config from an earlier test; the file is this test's.
        ConfigManager nextStart = new ConfigManager();
        for (int i = 0; i < 250 && (ConfigManager.getInstance().getConfig() == null || nextStart.getConfig() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            nextStart.load();
        }
        MyConfig config = ConfigManager.getInstance().getConfig();
        assertNotNull("the downloaded config was not read", config);
        assertEquals(1, (int) config.getOpen());
        assertEquals("邀请好友", config.getTitle());
        assertEquals("https://cms.example/activity/share.html", config.getHost());

        assertEquals("邀请好友", nextStart.getConfig().getTitle());
    }
}
