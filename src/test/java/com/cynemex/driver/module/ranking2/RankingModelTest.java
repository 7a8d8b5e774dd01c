/*
 * Calls RankingModel.login for a driver id, with the token from StandIn.login stored in SpUtil,
 * and records which callback answered. The logged-in driver's own id yields its registration.
 * Another id reaches onFailure with the server's code and message.
 */
package com.cynemex.driver.module.ranking2;

import static org.junit.Assert.assertEquals;


import com.cynemex.base.utils.SpUtil;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.drivercommon.data.entity.RegisterBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.HomeRun;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RankingModelTest {
    /**
     * JUnit makes a new instance for each test, so these fields start null every time.
     */
    private RegisterBean bean;
    private String failure;

    @Before
    public void logIn() {
        StandIn.reset();
        SpUtil.getInstance().setToken(StandIn.login("13800000001"));
    }

    private void login(String driverId) throws InterruptedException {
        new RankingModel().login(driverId, new ResultCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean data) {
                bean = data;
            }

            @Override
            public void onFailure(String code, String message) {
                failure = code + " " + message;
            }
        });
        // Returns once either callback has run; the result is not asserted, so a missing answer
        // shows up in the assertions that follow.
        HomeRun.waitFor(() -> bean != null || failure != null);
    }

    @Test
    public void loginAnswersTheDriversRegistration() throws InterruptedException {
        login("1001");
        assertEquals("0", bean.getValidated());
        assertEquals("粤B12345", bean.getPlatenum());
        assertEquals(1001, bean.getDriverid());
    }

    @Test
    public void anotherDriversIdReachesOnFailure() throws InterruptedException {
        login("1002");
        // onFailure's code and message, joined by a space.
        assertEquals("1 司机信息不符", failure);
    }
}
