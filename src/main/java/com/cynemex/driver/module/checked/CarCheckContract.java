/*
 * Defines the car-check screen contract: the view displays a CarCheckBean, and its error view
 * shows a message string.
 */
package com.cynemex.driver.module.checked;

import com.cynemex.base.mvp.MvpErrorView;
import com.cynemex.base.mvp.MvpView;
import com.cynemex.drivercommon.data.bean.CarCheckBean;

public class CarCheckContract {
    interface CarCheckView extends MvpView<CarCheckErrorView> {
        void showCarCheck(CarCheckBean bean);
    }

    interface CarCheckErrorView extends MvpErrorView {
        void showError(String msg);
    }

}
