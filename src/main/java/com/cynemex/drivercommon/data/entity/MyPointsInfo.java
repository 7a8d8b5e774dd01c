/*
 * Keeps the points score as a string, so callers must parse it before doing any arithmetic.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 我的积分
 */
public class MyPointsInfo implements Serializable {

    private String score; // 积分，如 "120.50"

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
