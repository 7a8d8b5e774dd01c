/*
 * Carries one registration record as a mutable bean, with fields named for the owner, driver,
 * vehicle, document photo paths, approval results and reminder settings. The @SerializedName
 * annotations tie camel-case JSON keys to all-lowercase field names when Gson reads or writes the
 * bean, and the class can also travel through Java serialization. No method checks or derives
 * anything: each getter returns its field as stored and each setter overwrites it. Any rule about
 * which fields must be filled is therefore kept by the code that uses the bean.
 */
package com.cynemex.drivercommon.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The class is Serializable with no declared serialVersionUID, so the JVM computes one from the
 * class structure. Adding, removing or retyping any field changes that number, and previously
 * serialized instances then fail to deserialize with InvalidClassException.
 */
public class RegisterBean implements Serializable {

    private String ownerName;
    private String brand;
    private String model;
    private int seats;
    private String certificate;
    /**
     * The annotation fixes the JSON key to certificateNo while the field, getter and setter use
     * the lowercase spelling. Renaming the field keeps the JSON intact. Dropping the annotation
     * would change the key to certificateno, and Gson would then ignore an incoming certificateNo
     * and leave this field null.
     */
    @SerializedName("certificateNo")
    private String certificateno;
    private String password;
    private String approvalMsg;
    /**
     * Gson builds the ErrorBean elements from the JSON array; if the key is absent, the field
     * stays null rather than becoming an empty list.
     */
    private List<ErrorBean> approvalList;
    private int score;
    /**
     * Gson keys this boolean as isRecordData, the field name, not recordData as the
     * isRecordData/setRecordData accessor pair might suggest. An absent key leaves it false.
     */
    private boolean isRecordData;
    private String licenseFrontPath;
    private String idCardFrontPath;
    private String idCardBackPath;
    private String photoOfHoldingIdCard;
    /**
     * Every field from carcolor through driverid is annotated, spelling its JSON key in camel case
     * and its Java name in lowercase. The annotation alone decides the key, whatever the field is
     * called.
     */
    @SerializedName("carColor")
    private String carcolor;
    /**
     * Primitive fields such as vehicleid and the remind flags stay 0 when their key is absent or
     * null, so a stored 0 cannot be told apart from a missing value.
     */
    @SerializedName("vehicleId")
    private int vehicleid;
    @SerializedName("remindFlg")
    private int remindflg;
    @SerializedName("remindPre")
    private int remindpre;
    @SerializedName("remindImme")
    private int remindimme;
    @SerializedName("starLevel")
    private int starlevel;
    @SerializedName("successNum")
    private int successnum;
    @SerializedName("plateNum")
    private String platenum;
    @SerializedName("validatedStr")
    private String validatedstr;
    @SerializedName("commercialType")
    private int commercialtype;
    @SerializedName("carModels")
    private int carmodels;
    @SerializedName("companyName")
    private String companyname;
    /**
     * driverlicenseoff and driverlicenseon are longs, so numbers past the int range, such as
     * 3000000000, still fit. They read as 0 when absent.
     */
    @SerializedName("driverLicenseOff")
    private long driverlicenseoff;
    @SerializedName("driverLicenseOn")
    private long driverlicenseon;
    @SerializedName("licenseId")
    private String licenseid;
    @SerializedName("carBrand")
    private String carbrand;
    @SerializedName("idCard")
    private String idcard;
    @SerializedName("driverId")
    private int driverid;
    /**
     * validated has no annotation and is separate from validatedstr, which reads the validatedStr
     * key; setting one leaves the other unchanged.
     */
    private String validated;

    /**
     * carbrand (JSON carBrand) and brand (JSON brand) are independent fields, and neither accessor
     * falls back to the other.
     */
    public String getCarbrand() {
        return carbrand;
    }

    public void setCarbrand(String carbrand) {
        this.carbrand = carbrand;
    }

    public String getCarcolor() {
        return carcolor;
    }

    public void setCarcolor(String carcolor) {
        this.carcolor = carcolor;
    }

    public int getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(int vehicleid) {
        this.vehicleid = vehicleid;
    }

    public int getRemindflg() {
        return remindflg;
    }

    public void setRemindflg(int remindflg) {
        this.remindflg = remindflg;
    }

    public int getRemindpre() {
        return remindpre;
    }

    public void setRemindpre(int remindpre) {
        this.remindpre = remindpre;
    }

    public int getRemindimme() {
        return remindimme;
    }

    public void setRemindimme(int remindimme) {
        this.remindimme = remindimme;
    }

    public int getStarlevel() {
        return starlevel;
    }

    public void setStarlevel(int starlevel) {
        this.starlevel = starlevel;
    }

    public int getSuccessnum() {
        return successnum;
    }

    public void setSuccessnum(int successnum) {
        this.successnum = successnum;
    }

    public String getPlatenum() {
        return platenum;
    }

    public void setPlatenum(String platenum) {
        this.platenum = platenum;
    }

    public String getValidated() {
        return validated;
    }

    public void setValidated(String validated) {
        this.validated = validated;
    }

    public String getValidatedstr() {
        return validatedstr;
    }

    public void setValidatedstr(String validatedstr) {
        this.validatedstr = validatedstr;
    }

    public int getCommercialtype() {
        return commercialtype;
    }

    public void setCommercialtype(int commercialtype) {
        this.commercialtype = commercialtype;
    }

    public String getBrand() {
        return brand;
    }
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getCarmodels() {
        return carmodels;
    }

    public void setCarmodels(int carmodels) {
        this.carmodels = carmodels;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public long getDriverlicenseoff() {
        return driverlicenseoff;
    }

    public void setDriverlicenseoff(long driverlicenseoff) {
        this.driverlicenseoff = driverlicenseoff;
    }

    public long getDriverlicenseon() {
        return driverlicenseon;
    }

    public void setDriverlicenseon(long driverlicenseon) {
        this.driverlicenseon = driverlicenseon;
    }

    public String getLicenseid() {
        return licenseid;
    }

    public void setLicenseid(String licenseid) {
        this.licenseid = licenseid;
    }

    public int getDriverid() {
        return driverid;
    }

    public void setDriverid(int driverid) {
        this.driverid = driverid;
    }

    /**
     * seats here and seat further down are separate fields, read from the keys seats and seat.
     * Code that fills one and reads the other gets 0.
     */
    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificateno() {
        return certificateno;
    }

    public void setCertificateno(String certificateno) {
        this.certificateno = certificateno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getApprovalMsg() {
        return approvalMsg;
    }

    public void setApprovalMsg(String approvalMsg) {
        this.approvalMsg = approvalMsg;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * bean's list.
     */
    public List<ErrorBean> getApprovalList() {
        return approvalList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getApprovalList.
     */
    public void setApprovalList(List<ErrorBean> approvalList) {
        this.approvalList = approvalList;
    }

    public boolean isRecordData() {
        return isRecordData;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix; it writes
     * the isRecordData field.
     */
    public void setRecordData(boolean recordData) {
        isRecordData = recordData;
    }

    public String getIdCardFrontPath() {
        return idCardFrontPath;
    }

    public void setIdCardFrontPath(String idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
    }

    public String getIdCardBackPath() {
        return idCardBackPath;
    }

    public void setIdCardBackPath(String idCardBackPath) {
        this.idCardBackPath = idCardBackPath;
    }

    public String getLicenseFrontPath() {
        return licenseFrontPath;
    }

    public void setLicenseFrontPath(String licenseFrontPath) {
        this.licenseFrontPath = licenseFrontPath;
    }

    public String getPhotoOfHoldingIdCard() {
        return photoOfHoldingIdCard;
    }

    public void setPhotoOfHoldingIdCard(String photoOfHoldingIdCard) {
        this.photoOfHoldingIdCard = photoOfHoldingIdCard;
    }

    /**
     * Returns the same int as getRemindflg despite the is prefix. Gson reads fields rather than
     * methods, so these extra accessors do not affect the JSON.
     */
    public int isRemindflg() {
        return remindflg;
    }

    public int isRemindimme() {
        return remindimme;
    }

    public int isRemindpre() {
        return remindpre;
    }

    /**
     * The fields from here to the end of the class are serialized like the ones above. Those
     * declared without private are package-private, so other classes in this package can read or
     * write them directly, bypassing the setters.
     */
    private int type;
    private String name;
    private String nationality;
    private String mobile;
    /**
     * address is an int, so Gson accepts only a JSON integer or a string holding one here. Any
     * other value, such as 1.5 or text, makes the whole fromJson call fail with
     * JsonSyntaxException.
     */
    private int address;
    String certificateNoFrontHttpPath;
    String certificateNoFrontPath;
    private String certificateFrontPath;
    String drivingLicenseFrontPath;
    String drivingLicenseVehiclePath;
    int seat;
    String areaName;
    String bankCardNumber;
    /**
     * id, driverid and vehicleid are three separate ints, keyed id, driverId and vehicleId; none
     * is copied from another.
     */
    int id;
    String logId;
    String vehicleAfterbodyPath;
    String vehicleFrontPath;

    String supervise;
    String supervisePath;
    String idCardFrontHttpPath;
    String idCardBackHttpPath;
    String driverLicenseFrontPath;
    String driverLicenseFrontHttpPath;
    String photoOfHoldingIdCardHttp;
    String remark;
    /**
     * createdOn, updatedBy and updatedOn are longs that read as 0 when their keys are absent.
     */
    long createdOn;
    long updatedBy;
    long updatedOn;

    public String getIdCardFrontHttpPath() {
        return idCardFrontHttpPath;
    }

    public void setIdCardFrontHttpPath(String idCardFrontHttpPath) {
        this.idCardFrontHttpPath = idCardFrontHttpPath;
    }

    public String getIdCardBackHttpPath() {
        return idCardBackHttpPath;
    }

    public void setIdCardBackHttpPath(String idCardBackHttpPath) {
        this.idCardBackHttpPath = idCardBackHttpPath;
    }

    public String getDriverLicenseFrontPath() {
        return driverLicenseFrontPath;
    }

    public void setDriverLicenseFrontPath(String driverLicenseFrontPath) {
        this.driverLicenseFrontPath = driverLicenseFrontPath;
    }

    public String getDriverLicenseFrontHttpPath() {
        return driverLicenseFrontHttpPath;
    }

    public void setDriverLicenseFrontHttpPath(String driverLicenseFrontHttpPath) {
        this.driverLicenseFrontHttpPath = driverLicenseFrontHttpPath;
    }

    public String getPhotoOfHoldingIdCardHttp() {
        return photoOfHoldingIdCardHttp;
    }

    public void setPhotoOfHoldingIdCardHttp(String photoOfHoldingIdCardHttp) {
        this.photoOfHoldingIdCardHttp = photoOfHoldingIdCardHttp;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(long updatedBy) {
        this.updatedBy = updatedBy;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getSupervise() {
        return supervise;
    }

    public void setSupervise(String supervise) {
        this.supervise = supervise;
    }

    public String getSupervisePath() {
        return supervisePath;
    }

    public void setSupervisePath(String supervisePath) {
        this.supervisePath = supervisePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public String getCertificateNoFrontHttpPath() {
        return certificateNoFrontHttpPath;
    }

    public void setCertificateNoFrontHttpPath(String certificateNoFrontHttpPath) {
        this.certificateNoFrontHttpPath = certificateNoFrontHttpPath;
    }

    public String getCertificateNoFrontPath() {
        return certificateNoFrontPath;
    }

    public void setCertificateNoFrontPath(String certificateNoFrontPath) {
        this.certificateNoFrontPath = certificateNoFrontPath;
    }

    public String getCertificateFrontPath() {
        return certificateFrontPath;
    }

    public void setCertificateFrontPath(String certificateFrontPath) {
        this.certificateFrontPath = certificateFrontPath;
    }

    public String getDrivingLicenseFrontPath() {
        return drivingLicenseFrontPath;
    }

    public void setDrivingLicenseFrontPath(String drivingLicenseFrontPath) {
        this.drivingLicenseFrontPath = drivingLicenseFrontPath;
    }

    public String getDrivingLicenseVehiclePath() {
        return drivingLicenseVehiclePath;
    }

    public void setDrivingLicenseVehiclePath(String drivingLicenseVehiclePath) {
        this.drivingLicenseVehiclePath = drivingLicenseVehiclePath;
    }


    /**
     * Reads seat, not seats; the two fields are filled independently.
     */
    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getVehicleAfterbodyPath() {
        return vehicleAfterbodyPath;
    }

    public void setVehicleAfterbodyPath(String vehicleAfterbodyPath) {
        this.vehicleAfterbodyPath = vehicleAfterbodyPath;
    }

    public String getVehicleFrontPath() {
        return vehicleFrontPath;
    }

    public void setVehicleFrontPath(String vehicleFrontPath) {
        this.vehicleFrontPath = vehicleFrontPath;
    }

    /**
     * companyId is package-private like the fields above and is keyed companyId. It is independent
     * of companyname, which reads the companyName key.
     */
    int companyId;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
