/*
 * Response wrapper whose payload, MessageWrap, pairs an unread count with a list of MessageInfo.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.MessageInfo;

import java.util.List;

public class MessageBean extends ApiResponse {
    private MessageWrap data;

    public MessageWrap getData() {
        return data;
    }

    public void setData(MessageWrap data) {
        this.data = data;
    }

    public static class MessageWrap {
        private Integer count; // 未读消息数量
        private List<MessageInfo> list;  //消息列表

        /**
         * Maps a missing count to 0 so callers can unbox it without a null check. The list getter
         * has no such default and can return null.
         */
        public Integer getCount() {
            return count == null ? 0 : count;
        }

        public List<MessageInfo> getList() {
            return list;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setList(List<MessageInfo> list) {
            this.list = list;
        }
    }
}
