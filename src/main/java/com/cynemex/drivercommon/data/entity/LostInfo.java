/*
 * Holds one record with a title, content, status, picture, amount, contact details and lose,
 * found, invalid, created and updated times. Raw fields come back through plain getters, while the
 * Str methods turn the nullable timestamps and the gold amount into display text through DateUtils
 * and string building.
 */
package com.cynemex.drivercommon.data.entity;

import com.cynemex.base.utils.DateUtils;
import com.cynemex.base.utils.StringUtils;

import java.io.Serializable;

public class LostInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized copies compatible while it stays unchanged.
     */
    private static final long serialVersionUID = -2599858711123748711L;

    private int id;
    private Integer userId;
    private String title;
    private String name;
    private String content;
    private String bucket;
    private String status;
    /**
     * loseOn, invalidOn and foundOn are boxed and may be null; the formatting methods below
     * substitute 0 for a null loseOn, foundOn or createdOn before calling DateUtils.
     */
    private Long loseOn;
    private Long invalidOn;
    private Long foundOn;
    private String pic;
    private String type;
    private Double gold;
    private Long createdOn;
    private Long updatedOn;
    private String updatedBy;
    private String mobile;
    private String message;



    public String getBucket() {
        return bucket;
    }

    public String getContent() {
        return content;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    /**
     * A null createdOn is formatted as 0 instead of failing; the bucket is appended after a space,
     * and a null bucket appends the text null.
     */
    public String getCreatedOnStr() {
        StringBuilder stringBuilder = new StringBuilder(DateUtils.formatDateTime(createdOn == null ? 0 : createdOn));
        stringBuilder.append(" ").append(bucket);
        return stringBuilder.toString();
    }

    public Long getFoundOn() {
        return foundOn;
    }

    /**
     * Same pattern as getCreatedOnStr but with foundOn and formatDate, so the output uses a
     * different DateUtils format.
     */
    public String getFoundOnStr() {
        StringBuilder stringBuilder = new StringBuilder(DateUtils.formatDate(foundOn == null ? 0 : foundOn));
        stringBuilder.append(" ").append(bucket);
        return stringBuilder.toString();
    }

    /**
     * Unlike the other getters, the stored gold is passed through StringUtils.format before it is
     * returned.
     */
    public Double getGold() {
        return StringUtils.format(gold);
    }

    /**
     * Rounds half up by adding 0.5 and truncating, then appends the unit suffix: 12.5 gives 13 and
     * 12.4 gives 12. gold must be non-null, since it is unboxed; for negative amounts the cast
     * truncates toward zero, so -1.7 gives -1.
     */
    public String getGoldStr() {
        return ((int) (gold + 0.5)) + "元";
    }

    public int getId() {
        return id;
    }

    public Long getInvalidOn() {
        return invalidOn;
    }

    public Long getLoseOn() {
        return loseOn;
    }

    /**
     * Formats loseOn alone with formatDateOnly, treating null as 0, and unlike getlostStr adds no
     * bucket.
     */
    public String getLostDateStr() {
        return DateUtils.formatDateOnly(loseOn == null ? 0 : loseOn);
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public Long getUpdatedOn() {
        return updatedOn;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Any status other than the string 0 counts as finished, including null.
     */
    public boolean isFinish() {
        return !"0".equals(status);
    }

    /**
     * Formats loseOn with formatDate, null read as 0, and appends a space and the bucket, as
     * getFoundOnStr does for foundOn.
     */
    public String getlostStr() {
        StringBuilder stringBuilder = new StringBuilder(DateUtils.formatDate(loseOn == null ? 0 : loseOn));
        stringBuilder.append(" ").append(bucket);
        return stringBuilder.toString();
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public void setFoundOn(Long foundOn) {
        this.foundOn = foundOn;
    }

    public void setGold(Double gold) {
        this.gold = gold;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvalidOn(Long invalidOn) {
        this.invalidOn = invalidOn;
    }

    public void setLoseOn(Long loseOn) {
        this.loseOn = loseOn;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(Long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LostInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", bucket='" + bucket + '\'' +
                ", status='" + status + '\'' +
                ", loseOn=" + loseOn +
                ", invalidOn=" + invalidOn +
                ", foundOn=" + foundOn +
                ", pic='" + pic + '\'' +
                ", type='" + type + '\'' +
                ", gold=" + gold +
                ", createdOn=" + createdOn +
                ", updatedOn=" + updatedOn +
                ", updatedBy='" + updatedBy + '\'' +
                ", mobile='" + mobile + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
