/*
 * Response wrapper whose payload is the nested LostIssueInfo.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;

public class LostIssueBean extends ApiResponse {
    private LostIssueInfo data;

    public LostIssueInfo getData() {
        return data;
    }

    public void setData(LostIssueInfo data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without a LostIssueBean. Both ints default to 0
     * when absent, which reads the same as a real zero count or id.
     */
    public static class LostIssueInfo{
        private int driverCount;
        private int lostArticleId;

        public int getDriverCount() {
            return driverCount;
        }

        public int getLostArticleId() {
            return lostArticleId;
        }

        public void setDriverCount(int driverCount) {
            this.driverCount = driverCount;
        }

        public void setLostArticleId(int lostArticleId) {
            this.lostArticleId = lostArticleId;
        }
    }
}
