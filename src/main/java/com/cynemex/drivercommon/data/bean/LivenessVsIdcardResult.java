/*
 * Holds the result of comparing a liveness check against an ID-card image: two double scores and
 * an image string, on top of what ResponseResult carries. The class only stores and returns these
 * values.
 */
package com.cynemex.drivercommon.data.bean;

public class LivenessVsIdcardResult extends ResponseResult {

    private double faceliveness;
    private String idcardImage;
    private double score;

    public double getFaceliveness() {
        return faceliveness;
    }

    public String getIdcardImage() {
        return idcardImage;
    }

    public double getScore() {
        return score;
    }

    public void setFaceliveness(double faceliveness) {
        this.faceliveness = faceliveness;
    }

    public void setIdcardImage(String idcardImage) {
        this.idcardImage = idcardImage;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
