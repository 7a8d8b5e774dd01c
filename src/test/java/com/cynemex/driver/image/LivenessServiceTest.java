package com.cynemex.driver.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynemex.drivercommon.data.bean.AccessToken;
import com.cynemex.drivercommon.data.bean.LivenessVsIdcardResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import testsupport.AppSession;
import testsupport.StandIn;

/**
 * The face match as FaceOnlineVerifyActivity runs it: a token with the keys the server hands out,
 * then the live photo against the photo on record for the driver's name and ID number.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessServiceTest {
    private static final String NAME = "李娜";
    private static final String ID_NO = "440301199002023456";

    /** What a callback got: a result or an error. */
    private static final class Outcome<T> implements ResultCallback<T> {
        T result;
        ApiException error;
        boolean done;

        @Override
        public void onResult(T r) {
            result = r;
            done = true;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
            done = true;
        }

        Outcome<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer from the face service", done);
            return this;
        }
    }

    @Before
    public void setUp() {
        StandIn.reset();
        // A token an earlier test got is gone from the reset stand-in.
        AppSession.dropSingleton(LivenessService.class);
    }

    /** A copy in the app's files of a photo, as the liveness capture leaves it. */
    private static String capture(String photo) throws Exception {
        File to = new File(RuntimeEnvironment.getApplication().getFilesDir(), "best_" + photo);
        Files.copy(new File("stubs/server", photo).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to.getAbsolutePath();
    }

    private static LivenessVsIdcardResult match(String imagePath) throws Exception {
        LivenessService service = LivenessService.getInstance();
        service.init(RuntimeEnvironment.getApplication());
        Outcome<AccessToken> token = new Outcome<>();
        service.initAccessToken(token, "", "");
        token.await();
        assertNull(token.error);
        assertTrue(token.result.getAccessToken().length() > 0);

        Outcome<LivenessVsIdcardResult> outcome = new Outcome<>();
        service.matchLivenessWithIdcard(NAME, ID_NO, imagePath, outcome);
        outcome.await();
        assertNull(outcome.error);
        assertNotNull(outcome.result);
        return outcome.result;
    }

    @Test
    public void samePhotoAsOnRecordPassesAndAnotherFails() throws Exception {
        double same = match(capture("face-1002.png")).getScore();
        assertTrue("same photo scored " + same, same >= 80);

        double other = match(capture("face-1001.png")).getScore();
        assertTrue("another person's photo scored " + other, other < 80);
    }
}
