/*
 * Response wrapper extending ApiResponse whose data groups CommentTag lists into five separate
 * buckets, one field for each level from one to five.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.CommentTag;

import java.io.Serializable;
import java.util.List;

/**
 * 评价tag
 */
public class CommentListBean extends ApiResponse {
    /**
     * A fixed serialVersionUID lets serialized instances be read back while the fields stay
     * compatible; changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 574675330515339125L;

    private CommentTagBean data;

    public CommentTagBean getData() {
        return data;
    }

    public void setData(CommentTagBean data) {
        this.data = data;
    }

    /**
     * CommentTagBean is a non-static inner class, so each instance holds a reference to its
     * enclosing CommentListBean and must be created through one, as in outer.new CommentTagBean();
     * Java serialization of it also writes that outer object.
     */
    public class CommentTagBean implements Serializable {
        private static final long serialVersionUID = -3005883452576043515L;

        //评价标签
        private List<CommentTag> five;
        /**
         * Each bucket is its own list that stays null until set, so callers must null-check before
         * iterating.
         */
        private List<CommentTag> four;
        private List<CommentTag> one;
        private List<CommentTag> three;
        private List<CommentTag> two;


        public List<CommentTag> getFive() {
            return five;
        }

        public List<CommentTag> getFour() {
            return four;
        }

        public List<CommentTag> getOne() {
            return one;
        }

        public List<CommentTag> getThree() {
            return three;
        }

        public List<CommentTag> getTwo() {
            return two;
        }

        public void setFive(List<CommentTag> five) {
            this.five = five;
        }

        public void setFour(List<CommentTag> four) {
            this.four = four;
        }

        public void setOne(List<CommentTag> one) {
            this.one = one;
        }

        public void setThree(List<CommentTag> three) {
            this.three = three;
        }

        public void setTwo(List<CommentTag> two) {
            this.two = two;
        }
    }
}
