/*
 * Response wrapper extending ApiResponse whose data splits CouponData entries into two lists held
 * by the nested CouponResponse.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.CouponData;

import java.util.List;

public class CouponBean extends ApiResponse{
    private CouponResponse data;

    public CouponResponse getData() {
        return data;
    }

    public void setData(CouponResponse data) {
        this.data = data;
    }

    /**
     * CouponResponse is a static nested class, so it can be created without a CouponBean instance;
     * unlike the Serializable beans here, it does not implement Serializable.
     */
    public static class CouponResponse{

        /**
         * Either list stays null until set, so check before iterating.
         */
        List<CouponData> usedList;

        List<CouponData> usingList;


        public List<CouponData> getUsedList() {
            return usedList;
        }

        public List<CouponData> getUsingList() {
            return usingList;
        }

        public void setUsedList(List<CouponData> usedList) {
            this.usedList = usedList;
        }

        public void setUsingList(List<CouponData> usingList) {
            this.usingList = usingList;
        }
    }
}
