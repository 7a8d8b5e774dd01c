// Part of the stand-in for the company's backend (stubs/server): group G, the driver's income,
// balance, withdrawals and the bank a card number belongs to.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tables: incomes {id, userId, cashInId, orderId, typeName, message, money, moneyStr, payCode,
 * createdOn, read} (the driver's income records), withdrawals {id, driverId, cash, balance,
 * collect_bank, cardNo, pay_type, serial_num, status 1 handling / 2 done / 3 failed, create_time,
 * update_time}, cardBins {bin, bankName}. The driver's balance and income are fields of drivers.
 * POST /api/driver/myIncome nowPage -> MyIncomeInfo {fiveIncome (the last five days, today first),
 *      incomeSum (driver.income), incomeMon (this month's records), incomeExt (the balance),
 *      paymentList (10 records a page, newest first)}
 * POST /api/driver/myBalance -> IncomeInfo {balance, cash_in_num, cash_in_value (the driver's
 *      withdrawals), income_five, income_mon, income_sum}
 * POST /api/driver/balanceDetail id -> BalanceDetailInfo of one of the driver's income records
 *      (the order it came from gives the addresses and the passenger's phone)
 * POST /api/cash/cashlist status (0 all), page -> [CashInfo], 10 a page, newest first
 * GET  /api/cash/detail cashid -> CashInfo of one of the driver's withdrawals
 * POST /api/userinfo/cashOn cash, password (the driver's password), cardNo, type, [bankName] ->
 *      the amount (more than 0, at most the balance) leaves the balance and becomes a withdrawal
 *      being handled; data = its serial number
 * POST /api/userinfo/cardIdentify card_no -> the bank of the longest bin the number starts with,
 *      or "没有记录的卡号"
 */
public final class WalletApi implements Router.Group {
    private static final int PAGE = 10;

    @Override
    public void register(Router r) {
        r.add("/api/driver/myIncome", this::myIncome);
        r.add("/api/driver/myBalance", c -> {
            JsonObject d = c.driver();
            int count = 0;
            double withdrawn = 0;
            for (JsonObject w : withdrawals(c, d, 0)) {
                count++;
                withdrawn += State.num(w, "cash");
            }
            double five = 0;
            for (int v : fiveDays(c, d)) five += v;
            return Call.obj("balance", State.num(d, "balance"), "cash_in_num", count, "cash_in_value", round(withdrawn),
                    "income_five", five, "income_mon", incomeSince(c, d, startOfMonth()), "income_sum", State.num(d, "income"));
        });
        r.add("/api/driver/balanceDetail", this::balanceDetail);
        r.add("/api/cash/cashlist", c -> {
            List<JsonObject> all = withdrawals(c, c.driver(), Integer.parseInt(c.param("status", "0")));
            int from = (Math.max(1, Integer.parseInt(c.param("page", "1"))) - 1) * PAGE;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject w : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) out.add(cashInfo(w));
            return State.array(out);
        });
        r.add("/api/cash/detail", c -> {
            JsonObject w = c.state.byId("withdrawals", c.need("cashid"));
            if (w == null || !State.str(c.driver(), "id").equals(State.str(w, "driverId"))) throw Call.fail(1, "提现记录不存在");
            return cashInfo(w);
        });
        r.add("/api/userinfo/cashOn", this::cashOn);
        r.add("/api/userinfo/cardIdentify", c -> {
            c.driver();
            String bank = bankOf(c.state, c.need("card_no"));
            return bank == null ? "没有记录的卡号" : bank;
        });
    }

    private Object myIncome(Call c) {
        JsonObject d = c.driver();
        List<JsonObject> all = incomes(c, d);
        int from = (Math.max(1, Integer.parseInt(c.param("nowPage", "1"))) - 1) * PAGE;
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject i : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) page.add(i.deepCopy());
        return Call.obj("fiveIncome", fiveDays(c, d), "incomeSum", State.num(d, "income"),
                "incomeMon", incomeSince(c, d, startOfMonth()), "incomeExt", State.num(d, "balance"),
                "paymentList", State.array(page));
    }

    private Object balanceDetail(Call c) {
        JsonObject d = c.driver();
        JsonObject i = c.state.byId("incomes", c.need("id"));
        if (i == null || !State.str(d, "id").equals(State.str(i, "userId"))) throw Call.fail(1, "账单不存在");
        JsonObject order = c.state.byId("orders", State.str(i, "orderId"));
        JsonObject passenger = order == null ? null : order.getAsJsonObject("passenger");
        String time = format(State.lng(i, "createdOn"), "yyyy-MM-dd HH:mm");
        return Call.obj("id", Integer.parseInt(State.str(i, "id")), "pay_code", (int) State.num(i, "payCode"),
                "money", State.num(i, "money"), "balance", String.format(Locale.US, "%.2f", State.num(d, "balance")),
                "order_money", order == null ? State.num(i, "money") : State.num(order, "price"),
                "reward_money", 0.0, "remain_money", State.num(d, "balance"),
                "order_serial_num", State.str(i, "orderId", ""), "serial_num", State.str(i, "id"),
                "desc", State.str(i, "message", ""), "pay_desc", State.str(i, "typeName", ""),
                "pay_type", order == null ? "" : State.str(order, "payType", ""),
                "source", "", "source_desc", State.str(i, "typeName", ""),
                "start_address", order == null ? "" : State.str(order.getAsJsonObject("origin"), "address", ""),
                "end_address", order == null ? "" : State.str(order.getAsJsonObject("dest"), "address", ""),
                "mobile", passenger == null ? "" : State.str(passenger, "mobile", ""),
                "cash_status", null, "collect_bank", "", "created_on", time, "updated_on", time);
    }

    private Object cashOn(Call c) {
        JsonObject d = c.driver();
        double cash;
        try {
            cash = Double.parseDouble(c.need("cash"));
        } catch (NumberFormatException e) {
            throw Call.fail(1, "请输入正确金额");
        }
        if (!c.need("password").equals(State.str(d, "password"))) throw Call.fail(1, "密码错误");
        String cardNo = c.need("cardNo");
        if (cash <= 0) throw Call.fail(1, "金额不能为零");
        double balance = State.num(d, "balance");
        if (cash > balance + 1e-9) throw Call.fail(1, "提现金额不能超过可提现余额" + String.format(Locale.US, "%.2f", balance) + "元");
        String bank = c.param("bankName", bankOf(c.state, cardNo));
        balance = round(balance - cash);
        d.addProperty("balance", balance);
        long now = System.currentTimeMillis();
        String serial = "W" + format(now, "yyyyMMddHHmmss") + String.format(Locale.US, "%04d", c.state.random.nextInt(10000));
        c.state.add("withdrawals", Call.obj("driverId", State.str(d, "id"), "cash", round(cash), "balance", balance,
                "collect_bank", bank == null ? "" : bank, "cardNo", cardNo, "pay_type", c.param("type", ""),
                "serial_num", serial, "status", 1, "create_time", now, "update_time", now));
        c.message = "提现申请已提交";
        return serial;
    }

    /** The driver's withdrawals of a status (0 = all), newest first. */
    private static List<JsonObject> withdrawals(Call c, JsonObject d, int status) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : c.state.table("withdrawals")) {
            if (State.str(d, "id").equals(State.str(w, "driverId")) && (status == 0 || status == (int) State.num(w, "status"))) out.add(w);
        }
        out.sort((a, b) -> Long.compare(State.lng(b, "create_time"), State.lng(a, "create_time")));
        return out;
    }

    private static JsonObject cashInfo(JsonObject w) {
        return Call.obj("id", State.str(w, "id"), "cash", State.num(w, "cash"),
                "balance", String.format(Locale.US, "%.2f", State.num(w, "balance")), "collect_bank", State.str(w, "collect_bank", ""),
                "pay_type", State.str(w, "pay_type", ""), "serial_num", State.str(w, "serial_num", ""),
                "status", (int) State.num(w, "status"),
                "create_time", format(State.lng(w, "create_time"), "yyyy-MM-dd HH:mm:ss"),
                "update_time", format(State.lng(w, "update_time"), "yyyy-MM-dd HH:mm:ss"));
    }

    /** The driver's income records, newest first. */
    private static List<JsonObject> incomes(Call c, JsonObject d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : c.state.table("incomes")) {
            if (State.str(d, "id").equals(State.str(i, "userId"))) out.add(i);
        }
        out.sort((a, b) -> Long.compare(State.lng(b, "createdOn"), State.lng(a, "createdOn")));
        return out;
    }

    private static double incomeSince(Call c, JsonObject d, long since) {
        double sum = 0;
        for (JsonObject i : incomes(c, d)) {
            if (State.lng(i, "createdOn") >= since) sum += State.num(i, "money");
        }
        return round(sum);
    }

    /** Whole yuan earned on each of the last five days, today first. */
    private static List<Integer> fiveDays(Call c, JsonObject d) {
        List<Integer> out = new ArrayList<>();
        Calendar day = startOfToday();
        for (int k = 0; k < 5; k++) {
            long from = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            long to = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, -2);
            double sum = 0;
            for (JsonObject i : incomes(c, d)) {
                if (State.lng(i, "createdOn") >= from && State.lng(i, "createdOn") < to) sum += State.num(i, "money");
            }
            out.add((int) Math.round(sum));
        }
        return out;
    }

    /** The bank of the longest bin of table cardBins that the number starts with, or null. */
    static String bankOf(State s, String cardNo) {
        String bank = null;
        int best = 0;
        for (JsonObject b : s.table("cardBins")) {
            String bin = State.str(b, "bin", "");
            if (!bin.isEmpty() && cardNo.startsWith(bin) && bin.length() > best) {
                best = bin.length();
                bank = State.str(b, "bankName");
            }
        }
        return bank;
    }

    private static Calendar startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static long startOfMonth() {
        Calendar cal = startOfToday();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    private static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
