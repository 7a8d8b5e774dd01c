/*
 * Extends DriverInfo with the driver's received comments and their tag list, inheriting its
 * fields, Serializable and serialVersionUID.
 */
package com.cynemex.drivercommon.data.entity;

import java.util.List;

public class DriverImpress extends DriverInfo {
    /**
     * Both lists are null until set.
     */
    private List<CommentInfo> commentList;// 司机评价列表
    private List<CommentTag> mstList; // 司机评语标签

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public List<CommentTag> getMstList() {
        return mstList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    public void setMstList(List<CommentTag> mstList) {
        this.mstList = mstList;
    }
}
