/*
 * Sends BaseAty and BaseFragment requests to StandIn and checks the three ways they end. A request
 * carrying a token from a StandIn login reaches onRequestSuccess as the parsed bean. A token
 * StandIn never issued is cleared from the store, and a dialog asks the driver to log in again. A
 * page request that fails shows the network toast and clears the page's running flag.
 */
package com.cynemex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.base.http.HttpMethod;
import com.cynemex.base.http.HttpResponse;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.DriverBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import szaz.taxi.driver.R;
import testsupport.HomeRun;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BaseAtyRequestTest {

    /** A screen that keeps the answer its request gets. */
    public static class InfoAty extends BaseAty {
        /**
         * Stays null until onRequestSuccess runs; requestInfo polls this field.
         */
        ApiResponse answer;

        @Override
        public void onRequestSuccess(ApiResponse response, HttpResponse httpResponse) {
            answer = response;
        }
    }

    /** A page of the screen, as the list pages are. */
    public static class ListFrg extends BaseFragment {
    }

    @Before
    public void resetServer() {
        // StandIn forgets earlier logins and data, so tokens from one test don't count in another.
        StandIn.reset();
    }

    private InfoAty requestInfo() throws InterruptedException {
        InfoAty aty = Robolectric.buildActivity(InfoAty.class).setup().get();
        // requestWithLoading is called after setup, so the activity is already resumed when the
        // request goes out.
        aty.requestWithLoading("INFO", ApiUrls.getInfoUrl(), HttpMethod.POST, DriverBean.class, new HashMap<>());
        // Ends on either outcome: a success sets answer, while the wrong-token path empties the
        // stored token and never reaches onRequestSuccess.
        HomeRun.waitFor(() -> aty.answer != null || SpUtil.getInstance().getToken().isEmpty());
        return aty;
    }

    @Test
    public void answerReachesOnSuccessAsTheBean() throws InterruptedException {
        // The token StandIn.login returns is stored, so the request is authorised.
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
        InfoAty aty = requestInfo();
        assertNotNull(aty.answer);
        // The request tag passed to requestWithLoading is carried through to the response object.
        assertEquals("INFO", aty.answer.getRequestTag());
        assertEquals("张伟", ((DriverBean) aty.answer).getData().getName());
    }

    @Test
    public void wrongTokenClearsItAndAsksToLogInAgain() throws InterruptedException {
        StandIn.login("13800000001");
        // A session exists at StandIn, but the stored token is one it never issued, which drives
        // the re-login path.
        SpUtil.getInstance().setToken("not-a-token");
        requestInfo();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The re-login dialog is recognised by the message text in its tvContent view.
        assertTrue(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains("登录信息已失效"));
        assertEquals("", SpUtil.getInstance().getToken());
    }

    @Test
    public void aFailedRequestOfAPageNoLongerCountsAsRunning() {
        InfoAty aty = Robolectric.buildActivity(InfoAty.class).setup().get();
        ListFrg page = new ListFrg();
        aty.getSupportFragmentManager().beginTransaction().add(page, "list").commitNow();
        // A path StandIn doesn't serve, so the page's request fails.
        page.requestSilently("Load", StandIn.BASE + "/api/no/such/list", HttpMethod.POST, ApiResponse.class, new HashMap<>());
        // The running flag is set synchronously by the call, before any reply arrives.
        assertTrue(page.isRequesting());
        // waitFor's boolean result is asserted, so a toast that never appears fails the test
        // instead of letting it continue.
        assertTrue(HomeRun.waitFor(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        // Checked only after the toast, because the failure handling clears the flag.
        assertFalse(page.isRequesting());
    }
}
