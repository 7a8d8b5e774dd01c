/*
 * Stores the app's settings and session values in Android SharedPreferences behind a lazily
 * created singleton. initContext must be called before the first getInstance, because the
 * constructor opens the preferences file from that context and throws an Error without it. Each
 * getter and its setter share one fixed key, so renaming the key on only one side makes the getter
 * silently return its default. Typed values use fixed keys, while putData, saveString and
 * getObject let callers choose keys and store JSON strings that getObject parses back with
 * fastjson.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.Role;
import com.cynemex.base.http.ApiResponse;

/**
 * Wraps one private preferences file named "cynemex". Every setter writes with commit(), which
 * blocks the caller until the write finishes. Every getter returns its default when the key has
 * never been written.
 */
public class SpUtil {

    /**
     * Static and set only by the constructor, so it stays null until getInstance has run once;
     * every instance method reads it.
     */
    private static SharedPreferences prefs;
    private static Context appContext;
    private static final String TAG = "SPUtil";
    private static final String PREFS_NAME = "cynemex";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SpUtil instance;

    private SpUtil() {
        if (appContext == null) {
            throw new Error("必须先调用 SPUtil.initContext(context);");
        }

        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        if (instance == null) {
            synchronized (SpUtil.class) {
                if (instance == null) {
                    instance = new SpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the context, which takes effect at the first getInstance call; once the instance
     * exists, a later call no longer changes which preferences file is used.
     */
    public static void initContext(Context context) {
        appContext = context;
    }

    public String getLicenseId() {
        return prefs.getString("licenseId", "");
    }

    public void setLicenseId(String licenseId) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("licenseId", licenseId);
        ed.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false) is
     * stored. This flag is separate from isFirstUse, which uses the key "is_first".
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean("isFirst", true);
    }

    public void setFirstLaunch(boolean isFirst) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isFirst", isFirst);
        ed.commit();
    }

    public boolean isIntegral() {
        return prefs.getBoolean("isIntegral", true);
    }

    public void setIntegral(boolean isIntegral) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isIntegral", isIntegral);
        ed.commit();
    }

    public boolean isOpenSound() {
        return prefs.getBoolean("isOpenSound", true);
    }

    public void setOpenSound(boolean isOpenSound) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isOpenSound", isOpenSound);
        ed.commit();
    }

    /**
     * Prefixes the key with "data-", so putData("user", s) writes "data-user". Only getData adds
     * the same prefix, so getObject or saveString called with "user" touch a different entry.
     */
    public void putData(String key, String modelInfo) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("data-" + key, modelInfo);
        ed.commit();
    }

    public String getData(String key) {
        return prefs.getString("data-" + key, "");
    }

    /**
     * isArgreed and isAgreement keep two separate flags under different keys, and both default to
     * false.
     */
    public boolean isArgreed() {
        return prefs.getBoolean("isArgreed", false);
    }

    public void setArgreed(boolean isArgreed) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isArgreed", isArgreed);
        ed.commit();
    }

    public String getBankNumber() {
        return prefs.getString("string_instant_save_bank_number", "");
    }

    public void setBankNumber(String numberStr) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("string_instant_save_bank_number", numberStr);
        ed.commit();
    }

    public boolean isNeedChecked() {
        return prefs.getBoolean("isNeedChecked", true);
    }

    public void setNeedChecked(boolean isNeedChecked) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isNeedChecked", isNeedChecked);
        ed.commit();
    }

    public String getCheckId() {
        return prefs.getString("CheckId", "");
    }

    public void setCheckId(String checkId) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("CheckId", checkId);
        ed.commit();
    }

    public boolean isGrab() {
        return prefs.getBoolean("isGrab", true);
    }

    public void setGrab(boolean isGrab) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isGrab", isGrab);
        ed.commit();
    }

    public boolean isAgreement() {
        return prefs.getBoolean("isAgreement", false);
    }

    public void setAgreement(boolean isAgreement) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isAgreement", isAgreement);
        ed.commit();
    }

    /**
     * Returns true until setShowFloatWinds stores a value; isShowWeChatWinds follows the same rule
     * under its own key.
     */
    public boolean isShowFloatWinds() {
        return prefs.getBoolean("ShowFloatWinds", true);
    }

    /**
     * LoginUtil treats any non-empty stored token as logged in. Passing null to putString removes
     * the key, so getToken then returns "", the same as an empty token.
     */
    public void setToken(String userToken) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("token", userToken);
        ed.commit();
    }

    public void setUpdateVersion(String data) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("updateVersion", data);
        ed.commit();
    }


   /**
    * Both coordinates default to 0 when none has been saved; they are written with putLong and
    * must be read with getLong.
    */
   public long getMovedX() {
        return prefs.getLong("movedX", 0);
    }

   public long getMovedY() {
        return prefs.getLong("movedY", 0);
    }

   public boolean isNeedCheckPwd() {
        return prefs.getBoolean("needCheckPwd", false);
    }

   /**
    * The key is spelled "publicKet" here and in setPublicKey, so both must change together or a
    * saved key reads back as empty.
    */
   public String getPublicKey() {
        return prefs.getString("publicKet", "");
    }

   public String getJsonString() {
        return prefs.getString("jsonString", "");
    }

    /**
     * Returns the shared instance, so edits made through it change what these getters return.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

   /**
    * getTeamId, getUserId and getBindId return "" when never written, so an empty result means the
    * value is unset.
    */
   public String getTeamId() {
        return prefs.getString("TeamId", "");
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

   public String getUpdateVersion() {
        return prefs.getString("updateVersion", "");
    }

   public String getUserId() {
        return prefs.getString("UserId", "");
    }

    public boolean isShowWeChatWinds() {
        return prefs.getBoolean("showWeChatWinds", true);
    }

    public String getBankName() {
        return prefs.getString("string_instant_save_bank_name", "");
    }

    public String getBindId() {
        return prefs.getString("BindId", "");
    }

    public String getDriverName() {
        return prefs.getString("driverName", "");
    }

    public void setBankName(String bankName) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("string_instant_save_bank_name", bankName);
        ed.commit();
    }

    public boolean isFirstUse() {
        return prefs.getBoolean("is_first", true);
    }

    public void setFirstUse(boolean isFirstSay) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("is_first", isFirstSay);
        ed.commit();
    }

    public void setMovedX(long movedX) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("movedX", movedX);
        ed.commit();
    }

    /**
     * putBoolean unboxes the Boolean, so passing null throws NullPointerException; setHas,
     * setShowFloatWinds and setShowWeChatWinds behave the same way.
     */
    public void setNeedCheckPwd(Boolean status) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("needCheckPwd", status);
        editor.commit();
    }

    public void setJsonString(Context con, String json) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("jsonString", json);
        editor.commit();
    }

    public String getAudioPath() {
        return prefs.getString("audio_path", "");
    }

    public void setAudioPath(String path) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("audio_path", path);
        ed.commit();
    }

    public void setHas(Boolean status) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isHas", status);
        ed.commit();
    }

    public void setDriverName(String driverName) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("driverName", driverName);
        ed.commit();
    }

   /**
    * Reads the int under "frg", defaulting to 0 when no role was saved. Only a value equal to
    * Role.Driver's value gives Driver, and any other value gives Passenger. setRole writes
    * role.getValue() to the same key.
    */
   public Role getRole() {
        int roleValue = prefs.getInt("frg", 0);
        if (roleValue == Role.Driver.getValue()) {
            return Role.Driver;
        } else {
            return Role.Passenger;
        }
    }

   public boolean isHas() {
        return prefs.getBoolean("isHas", false);
    }

    public void setShowFloatWinds(Boolean value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("ShowFloatWinds", value);
        ed.commit();
    }

    public void setBindId(String bindId) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("BindId", bindId);
        ed.commit();
    }
    public void setUserId(String userID) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("UserId", userID);
        ed.commit();
    }


    public void setShowWeChatWinds(Boolean value) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("showWeChatWinds", value);
        ed.commit();
    }
    /**
     * Writes an empty string rather than removing the key; either way getToken returns "" and
     * LoginUtil.isLoggedIn returns false.
     */
    public void clearToken() {
        setToken("");
    }

    /**
     * The account, password, driver id, login flag and push alias are only written (the logout
     * clears them); login state itself comes from the token.
     */
    public void setAccount(String account) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("account", account);
        ed.commit();
    }

    public void setPassword(String password) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("password", password);
        ed.commit();
    }

    public void setDriverId(String driverId) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("driverId", driverId);
        ed.commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isLoggedIn", loggedIn);
        ed.commit();
    }

    public void setPushAlias(Context context, String alias) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("pushAlias", alias);
        ed.commit();
    }

    public void setTeamId(String id) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("TeamId", id);
        ed.commit();
    }

    /**
     * This pairs with setMovedX, but each saves in its own commit, so a read between the two calls
     * can see the new X with the old Y.
     */
    public void setMovedY(long movedY) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("movedY", movedY);
        ed.commit();
    }

    public void setPublicKey(String pk) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("publicKet", pk);
        ed.commit();
    }

    /**
     * Writes under the raw key with no prefix, which is the form getObject reads back.
     */
    public void saveString(String key, String val) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, val);
        ed.commit();
    }

    /**
     * A null role throws NullPointerException at getValue before anything is written.
     */
    public void setRole(Role role) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("frg", role.getValue());
        ed.commit();
    }

    /**
     * Returns null when clazz is null, when the key is absent, or when fastjson fails to parse; a
     * parse failure is only logged. For example, saveString("cfg", json) followed by
     * getObject("cfg", X.class) parses that JSON into X, which must extend ApiResponse.
     */
    public ApiResponse getObject(String key, Class<? extends ApiResponse> clazz) {
        // A null default lets a missing key be told apart from a stored empty string, which
        // fastjson would then be asked to parse.
        String json = prefs.getString(key, null);
        if (clazz == null || json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtil.error(TAG, "SPUtil --- 解析数据出现异常！");
        }
        return null;
    }
}
