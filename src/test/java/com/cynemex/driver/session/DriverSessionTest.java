package com.cynemex.driver.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The driver a login hands out is kept in the preferences, so the next start knows it, and the
 * token is stored as the request token; logging out leaves no driver.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverSessionTest {

    @Test
    public void driverIsKeptAcrossStartsUntilLogout() throws Exception {
        String body = "{\"status\":1,\"errCode\":0,\"message\":\"登录成功\",\"data\":"
                + "{\"id\":\"7\",\"name\":\"王强\",\"plateNum\":\"粤B12345\",\"userToken\":\"tk-7\",\"validated\":0}}";
        DriverBean bean = com.alibaba.fastjson.JSON.parseObject(body, DriverBean.class);
        bean.beanJson = body;
        DriverSession.getInstance().saveDriverInfo(bean.getData(), bean);
        DriverSession.getInstance().persistToken();
        assertEquals("tk-7", SpUtil.getInstance().getToken());

        // A new start reads the stored driver.
        java.lang.reflect.Constructor<DriverSession> next = DriverSession.class.getDeclaredConstructor();
        next.setAccessible(true);
        DriverInfo info = next.newInstance().getDriverInfo();
        assertEquals("7", info.getId());
        assertEquals("粤B12345", info.getPlateNum());
        assertEquals(0, info.getValidated());

        // A driver changed in memory is stored as JSON.
        info.setScope(3);
        DriverSession.getInstance().saveDriverInfo(info, null);
        assertEquals(3, next.newInstance().getDriverInfo().getScope());

        DriverSession.getInstance().saveDriverInfo(null, null);
        assertNull(DriverSession.getInstance().getDriverInfo());
        assertNull(next.newInstance().getDriverInfo());
    }
}
