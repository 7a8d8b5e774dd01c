// Part of the stand-in for the company's backend (stubs/server): the calls the app makes through
// Retrofit (driver.net.service.ApiService, used by RankingModel and IdentityVerifier): the
// registration record, cities, upload paths, rankings, car check, cash payment, the WeChat
// notice switch and changing the phone number.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths (all answer the envelope; the app's Retrofit interface names the same paths):
 * POST /api/driver/login driverId -> RegisterBean of the logged-in driver (validated as text:
 *      -1 not registered, 0 approved, 2 under review, 3/4 refused with approvalList)
 * POST /api/driver/register, /api/driver/modifyDriverInfo (JSON body) -> the registration fields
 *      (areaName and the photo paths, each an object already in storage) go to the driver, who is
 *      then under review (validated 2); register answers the RegisterBean. A modifyDriverInfo body
 *      with checkId marks that spot check (table spotChecks {id, driverId, status}) passed instead.
 * GET  /api/common/getCityList -> table cities [{areaName, areaNumber}]
 * GET  /api/common/getConfig key -> ConfigBean {ossPath "register/<driverId>/<ms>-<file name>"}
 * GET  /api/common/getConfigForCity orderId, fileType -> {ossPath "record/<orderId>/<ms>.<fileType>"}
 *      for the driver's own order
 * GET  /api/common/getOssAccess -> OssAccessBean (StorageApi.access)
 * GET  /api/driver/getDailyRanking, /api/driver/getMonthlyRanking number, page, pageSize ->
 *      [WrapperRankingBean {curdate, month, plateNumber, income, num}]: the income records
 *      (table incomes) of yesterday / last month (the app's tabs: 昨日 / 上月营收排行) summed by
 *      the car (plate) of their driver, highest first, num the car's place among them; number,
 *      when sent, keeps the plates that contain it; page counts from 1
 * GET  /api/driver/checkCar plateNum -> CarCheckBean of the driver's own car (table vehicles)
 * POST /api/order/payCash orderId, payType -> the driver's arrived order (status 5) is paid
 *      (status 10, finishedOn) and its fare becomes an income record
 * GET  /api/driver/getWechatStatus -> the driver's wechatNotice (false when unset)
 * POST /api/driver/verifyIdCard, /api/driver/checkNameIdCard idCard, name -> true when a driver
 *      with that id card has that name
 * POST /api/driver/mobileIdentify mobile -> sends an SMS code (as AuthApi does)
 * POST /api/driver/checkMobileIdentify identifyCode, mobile -> true when the code is right
 * POST /api/driver/updateMobile identifyCode, mobile -> the logged-in driver's phone changes
 * POST /api/driver/updateMobileByIdCardName idCard, name, identifyCode, mobile -> the phone of the
 *      driver with that id card and name changes
 */
public final class DriverServiceApi implements Router.Group {
    private static final String[] REGISTRATION = {"areaName", "idCardFrontPath", "licenseFrontPath",
            "drivingLicenseFrontPath", "drivingLicenseVehiclePath", "vehicleFrontPath", "vehicleAfterbodyPath", "supervisePath"};
    private static final String[] BEAN = {"name", "mobile", "idCard", "licenseId", "plateNum", "companyName",
            "successNum", "remindImme", "remindPre", "approvalList", "approvalMsg"};

    @Override
    public void register(Router r) {
        r.add("/api/driver/login", c -> {
            JsonObject d = c.driver();
            if (!c.need("driverId").equals(State.str(d, "id"))) throw Call.fail(1, "司机信息不符");
            return registerBean(d);
        });
        r.add("/api/driver/register", c -> registerBean(registration(c, c.driver())));
        r.add("/api/driver/modifyDriverInfo", c -> {
            JsonObject d = c.driver();
            if (c.param("checkId") == null) {
                registration(c, d);
                return null;
            }
            JsonObject check = c.state.byId("spotChecks", c.param("checkId"));
            if (check == null || !State.str(d, "id").equals(State.str(check, "driverId"))) throw Call.fail(1, "抽查记录不存在");
            State.set(check, "status", c.param("status", "1"));
            check.addProperty("checkedOn", System.currentTimeMillis());
            return null;
        });
        r.add("/api/common/getCityList", c -> State.array(c.state.table("cities")));
        r.add("/api/common/getConfig", c -> {
            String key = c.need("key");
            return config("register/" + State.str(c.driver(), "id") + "/" + System.currentTimeMillis() + "-"
                    + key.substring(key.lastIndexOf('/') + 1));
        });
        r.add("/api/common/getConfigForCity", c -> {
            JsonObject order = c.state.byId("orders", c.need("orderId"));
            if (order == null || !State.str(c.driver(), "id").equals(State.str(order, "driverId"))) throw Call.fail(1, "订单不存在");
            return config("record/" + State.str(order, "id") + "/" + System.currentTimeMillis() + "." + c.param("fileType", "amr"));
        });
        r.add("/api/common/getOssAccess", StorageApi::access);
        r.add("/api/driver/getDailyRanking", c -> ranking(c, DutyApi.startOfToday() - 24 * 3600 * 1000L, DutyApi.startOfToday()));
        r.add("/api/driver/getMonthlyRanking", c -> {
            Calendar month = Calendar.getInstance();
            month.setTimeInMillis(DutyApi.startOfToday());
            month.set(Calendar.DAY_OF_MONTH, 1);
            long to = month.getTimeInMillis();
            month.add(Calendar.MONTH, -1);
            return ranking(c, month.getTimeInMillis(), to);
        });
        r.add("/api/driver/checkCar", c -> {
            JsonObject d = c.driver();
            String plate = c.need("plateNum");
            JsonObject car = c.state.find("vehicles", "plateNumber", plate);
            if (!plate.equals(State.str(d, "plateNum")) || car == null) throw Call.fail(1, "未查到您的车辆信息");
            return Call.obj("id", State.str(d, "id"), "companyId", State.str(car, "companyId"), "plateNumber", plate,
                    "certifyDateReg", State.lng(car, "certifyDateReg"), "annualReviewTime", State.lng(car, "annualReviewTime"));
        });
        r.add("/api/order/payCash", this::payCash);
        r.add("/api/driver/getWechatStatus", c -> State.bool(c.driver(), "wechatNotice"));
        r.add("/api/driver/verifyIdCard", c -> byIdCard(c) != null);
        r.add("/api/driver/checkNameIdCard", c -> byIdCard(c) != null);
        r.add("/api/driver/mobileIdentify", c -> {
            new AuthApi().sendCode(c, false);
            return true;
        });
        r.add("/api/driver/checkMobileIdentify", c -> {
            if (!AuthApi.takeCode(c.state, c.need("mobile"), c.need("identifyCode"))) throw Call.fail(2002, "验证码错误");
            return true;
        });
        r.add("/api/driver/updateMobile", c -> newMobile(c, c.driver()));
        r.add("/api/driver/updateMobileByIdCardName", c -> newMobile(c, byIdCard(c)));
    }

    /** The RegisterBean the app reads: the driver's registration fields, validated as text. */
    static JsonObject registerBean(JsonObject d) {
        JsonObject o = Call.obj("driverId", State.str(d, "id"), "logId", State.str(d, "id"),
                "validated", String.valueOf((int) State.num(d, "validated")));
        for (String k : BEAN) {
            if (d.has(k)) o.add(k, d.get(k));
        }
        for (String k : REGISTRATION) {
            if (d.has(k)) o.add(k, d.get(k));
        }
        return o;
    }

    /** Takes the registration fields sent; all must then be there and every photo in storage. */
    private static JsonObject registration(Call c, JsonObject d) {
        String bucket = "/oss/" + State.str(c.state.config(), "ossBucket") + "/";
        for (String k : REGISTRATION) {
            String v = c.param(k, State.str(d, k, ""));
            if (v.isEmpty()) throw Call.fail(1, "注册资料不完整：" + k);
            if (!k.equals("areaName") && !c.state.objects.containsKey(bucket + (v.startsWith("/") ? v.substring(1) : v))) {
                throw Call.fail(1, "图片未上传：" + k);
            }
        }
        for (String k : REGISTRATION) d.addProperty(k, c.param(k, State.str(d, k)));
        d.addProperty("validated", 2);
        d.remove("approvalList");
        c.message = "资料已提交，请等待审核";
        return d;
    }

    private static JsonObject config(String ossPath) {
        return Call.obj("callBackHost", null, "callBackUrl", null, "ossPath", ossPath);
    }

    private static Object ranking(Call c, long since, long until) {
        c.driver();
        String number = c.param("number", "");
        Map<String, JsonObject> byPlate = new LinkedHashMap<>();
        for (JsonObject i : c.state.table("incomes")) {
            JsonObject d = c.state.byId("drivers", State.str(i, "userId"));
            String plate = State.str(d, "plateNum", "");
            long at = State.lng(i, "createdOn");
            if (at < since || at >= until || plate.isEmpty()) continue;
            JsonObject row = byPlate.get(plate);
            if (row == null) {
                row = Call.obj("curdate", since, "month", new SimpleDateFormat("yyyy-MM").format(new Date(since)),
                        "plateNumber", plate, "income", 0.0);
                byPlate.put(plate, row);
            }
            row.addProperty("income", Math.round((State.num(row, "income") + State.num(i, "money")) * 100) / 100.0);
        }
        List<JsonObject> rows = new ArrayList<>(byPlate.values());
        rows.sort((a, b) -> Double.compare(State.num(b, "income"), State.num(a, "income")));
        for (int k = 0; k < rows.size(); k++) rows.get(k).addProperty("num", String.valueOf(k + 1));
        rows.removeIf(row -> !State.str(row, "plateNumber").contains(number));
        int size = Integer.parseInt(c.param("pageSize", "20")), from = (Integer.parseInt(c.param("page", "1")) - 1) * size;
        return State.array(rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + size, rows.size())));
    }

    private Object payCash(Call c) {
        JsonObject d = c.driver();
        JsonObject order = c.state.byId("orders", c.need("orderId"));
        if (order == null || !State.str(d, "id").equals(State.str(order, "driverId"))) throw Call.fail(1, "订单不存在");
        if (!"5".equals(State.str(order, "status"))) throw Call.fail(1, "订单当前状态不能收款");
        double money = State.num(order, "price");
        order.addProperty("status", 10);
        order.addProperty("payType", c.param("payType", "0"));
        order.addProperty("finishedOn", System.currentTimeMillis());
        c.state.add("incomes", Call.obj("userId", State.str(d, "id"), "cashInId", 0, "orderId", Long.parseLong(State.str(order, "id")),
                "typeName", "现金收款", "message", "订单" + State.str(order, "id") + "收入" + String.format("%.2f", money) + "元",
                "money", money, "moneyStr", String.format("%.2f", money), "payCode", 0, "read", false));
        d.addProperty("income", Math.round((State.num(d, "income") + money) * 100) / 100.0);
        c.message = "收款成功";
        return null;
    }

    /** The driver with the id card and name sent; errCode 1 when there is none. */
    private static JsonObject byIdCard(Call c) {
        JsonObject d = c.state.find("drivers", "idCard", c.need("idCard"));
        if (d == null || !c.need("name").equals(State.str(d, "name"))) throw Call.fail(1, "身份证号与姓名不匹配");
        return d;
    }

    private static Object newMobile(Call c, JsonObject d) {
        String mobile = c.need("mobile");
        JsonObject other = c.state.find("drivers", "mobile", mobile);
        if (other != null && other != d) throw Call.fail(1, "该手机号已被其他账号使用");
        if (!AuthApi.takeCode(c.state, mobile, c.need("identifyCode"))) throw Call.fail(2002, "验证码错误");
        d.addProperty("mobile", mobile);
        c.message = "手机号修改成功";
        return true;
    }
}
