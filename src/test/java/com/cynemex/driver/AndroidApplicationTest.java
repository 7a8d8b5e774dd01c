/*
 * Checks that the manifest's application class is AndroidApplication, that
 * BaseApplication.getContext returns that same object, and that start-up sets AppConfig.host, from
 * which ApiUrls builds its https URLs.
 */
package com.cynemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynemex.base.AppConfig;
import com.cynemex.base.BaseApplication;
import com.cynemex.drivercommon.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidApplicationTest {

    @Test
    public void applicationFromManifestSetsTheServerHost() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApplication);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        assertEquals("host.example", AppConfig.host);
        // The login URL is checked only by its prefix; the public-key URL is checked in full, path
        // included.
        assertTrue(ApiUrls.getDriverLoginV3Url().startsWith("https://host.example/"));
        assertEquals("https://host.example/api/common/publicKey", ApiUrls.getPublicKeyUrl());
    }
}
