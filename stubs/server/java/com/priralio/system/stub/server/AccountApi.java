/*
 * Stand-in for the app's own servers (not the real service): housing-fund and medical-card
 * accounts. The real servers read them from each city's social-security site; here an account is
 * made from the city and account name given (balances, charge, repayment and consume histories
 * follow from them), cities come from cities.json, and a city marked "captcha" asks for the
 * picture code of /util/webImageUrl as such sites do.
 */
package com.priralio.system.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class AccountApi extends Api {

    private static final String[] COMPANIES = {"上海浦江科技有限公司", "北京长城贸易有限公司", "广州南方物流有限公司"};
    private static final String[] HOSPITALS = {"市第一人民医院", "社区卫生服务中心", "大药房连锁门店"};

    /** The codes of one family: fund 30xxx, medical 20xxx. */
    private static final class Kind {
        final boolean fund;
        final String id;
        final String version;
        final int base;

        Kind(boolean fund) {
            this.fund = fund;
            this.id = fund ? "Gid" : "Mid";
            this.version = fund ? "F" : "M";
            this.base = fund ? 30000 : 20000;
        }
    }

    private static final Kind FUND = new Kind(true);
    private static final Kind MEDICAL = new Kind(false);

    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(AppServer server) {
        server.route("/util/webImageUrl", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                ok(ex, "data", captcha());
            }
        });
        for (final Kind kind : new Kind[]{FUND, MEDICAL}) {
            String root = kind.fund ? "/fund/" : "/medical/";
            server.route(root + "add", new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    add(ex, kind);
                }
            });
            server.route(root + (kind.fund ? "loginAddFund" : "loginAddMedical"), new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    loginAdd(ex, kind);
                }
            });
            server.route(root + "getInfoNoLogin", new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    if (check(ex, kind, true)) {
                        ok(ex, "data", account(kind, ex.str("City"), ex.str("AccountName"), null, 0));
                    }
                }
            });
            server.route(root + "refresh", new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    refresh(ex, kind);
                }
            });
            server.route(root + "batchRefresh", new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    batchRefresh(ex, kind);
                }
            });
            server.route(root + "familyDetail", new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    Store.User user = auth(ex, kind.base + 3);
                    if (user != null) {
                        synchronized (store) {
                            ok(ex, "data", Json.array(list(user, kind)), "Version", user.version(kind.version));
                        }
                    }
                }
            });
            server.route(root + "delete", new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    delete(ex, kind);
                }
            });
        }
        server.route("/fund/getConsume", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                getConsume(ex);
            }
        });
        server.route("/medical/editName", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                editName(ex);
            }
        });
    }

    /** The fields an add or a query needs, and the picture code where the city's site asks one. */
    private boolean check(Exchange ex, Kind kind, boolean query) {
        JSONObject city = city(ex.str("City"), kind);
        if (city == null) {
            fail(ex, kind.base + 6);
            return false;
        }
        if (!ex.has("AccountName")) {
            fail(ex, kind.base + 4);
            return false;
        }
        if (!ex.has("Password")) {
            fail(ex, kind.base + 5);
            return false;
        }
        return captchaPassed(ex, kind, city, query);
    }

    private boolean captchaPassed(Exchange ex, Kind kind, JSONObject city, boolean query) {
        if (!city.optBoolean("captcha")) {
            return true;
        }
        if (!ex.has("verifyCode")) {
            // fund: 30013 "needs a code"; medical: 20014 opens the code dialog
            fail(ex, kind.fund || query ? kind.base + 13 : kind.base + 14, "data", captcha());
            return false;
        }
        if (!store.pictureCodeIs(ex.str("cid"), ex.str("verifyCode"))) {
            fail(ex, kind.base + 14, "data", captcha());
            return false;
        }
        synchronized (store) {
            store.pictureCodes.remove(ex.str("cid"));
        }
        return true;
    }

    private void add(Exchange ex, Kind kind) {
        Store.User user = auth(ex, kind.base + 3);
        if (user == null || !check(ex, kind, false)) {
            return;
        }
        JSONObject item = attach(user, kind, ex.str("City"), ex.str("AccountName"));
        if (item == null) {
            fail(ex, kind.base + 7);
            return;
        }
        ok(ex, "data", item, "Version", user.version(kind.version));
    }

    private void loginAdd(Exchange ex, Kind kind) {
        Store.User user = auth(ex, 0);
        if (user == null) {
            return;
        }
        if (city(ex.str("City"), kind) == null || !ex.has("AccountName")) {
            fail(ex, 0);
            return;
        }
        JSONObject item = attach(user, kind, ex.str("City"), ex.str("AccountName"));
        if (item == null) {
            fail(ex, 0);
            return;
        }
        ok(ex, "data", item, "Version", user.version(kind.version));
    }

    /** A new account for user, or null when the user has it already. */
    private JSONObject attach(Store.User user, Kind kind, String city, String accountName) {
        synchronized (store) {
            for (JSONObject item : list(user, kind)) {
                if (city.equals(item.optString("City")) && accountName.equals(item.optString("AccountName"))) {
                    return null;
                }
            }
            JSONObject item = account(kind, city, accountName, user, store.nextId());
            list(user, kind).add(item);
            user.bump(kind.version);
            return Json.copy(item);
        }
    }

    private void refresh(Exchange ex, Kind kind) {
        Store.User user = auth(ex, kind.base + 3);
        if (user == null) {
            return;
        }
        if (!ex.has(kind.id)) {
            fail(ex, kind.base + 24);
            return;
        }
        JSONObject item = find(user, kind, ex.num(kind.id, -1));
        if (item == null) {
            fail(ex, kind.base + 12);
            return;
        }
        if (!captchaPassed(ex, kind, city(item.optString("City"), kind), false)) {
            return;
        }
        synchronized (store) {
            Json.put(item, "UpdateTime", Store.now());
            user.bump(kind.version);
            ok(ex, "data", Json.copy(item), "Version", user.version(kind.version));
        }
    }

    private void batchRefresh(Exchange ex, Kind kind) {
        Store.User user = auth(ex, kind.base + 3);
        if (user == null) {
            return;
        }
        JSONArray ids = ex.array(kind.id + "s");
        List<JSONObject> refreshed = new ArrayList<JSONObject>();
        synchronized (store) {
            for (int i = 0; i < ids.length(); i++) {
                JSONObject item = find(user, kind, ids.optInt(i, -1));
                if (item != null) {
                    Json.put(item, "UpdateTime", Store.now());
                    refreshed.add(Json.copy(item));
                }
            }
            if (!refreshed.isEmpty()) {
                user.bump(kind.version);
            }
            ok(ex, "data", Json.array(refreshed), "Version", user.version(kind.version));
        }
    }

    private void delete(Exchange ex, Kind kind) {
        Store.User user = auth(ex, kind.base + 3);
        if (user == null) {
            return;
        }
        synchronized (store) {
            JSONObject item = find(user, kind, ex.num(kind.id, -1));
            if (item == null) {
                fail(ex, kind.base + 15);
                return;
            }
            list(user, kind).remove(item);
            user.bump(kind.version);
            ok(ex, "Version", user.version(kind.version));
        }
    }

    private void editName(Exchange ex) {
        Store.User user = auth(ex, 20002);
        if (user == null) {
            return;
        }
        if (!ex.has("Name")) {
            fail(ex, 20001);
            return;
        }
        synchronized (store) {
            JSONObject item = find(user, MEDICAL, ex.num("Mid", -1));
            if (item == null) {
                fail(ex, 20007);
                return;
            }
            if (item.optInt("ifChangeName") != 1) {
                fail(ex, 20006);
                return;
            }
            Json.put(item, "Name", ex.str("Name"));
            user.bump("M");
            ok(ex, "data", Json.copy(item), "Version", user.version("M"));
        }
    }

    private void getConsume(Exchange ex) {
        Store.User user = auth(ex, 30003);
        if (user == null) {
            return;
        }
        if (!ex.has("Gid")) {
            fail(ex, 30023);
            return;
        }
        if (!ex.has("year")) {
            fail(ex, 30021);
            return;
        }
        if (!ex.has("optype")) {
            fail(ex, 30022);
            return;
        }
        JSONObject fund = find(user, FUND, ex.num("Gid", -1));
        if (fund == null) {
            fail(ex, 30012);
            return;
        }
        int year = ex.num("year", 0);
        boolean charges = !"2".equals(ex.str("optype"));
        JSONArray records = charges ? charges(fund, year) : repayments(fund, year);
        ok(ex, "data", Json.obj("year", year, "Gid", fund.optInt("Gid"), "FundID", fund.optString("FundID"),
                "optype", charges ? 1 : 2, "data", records));
    }

    private List<JSONObject> list(Store.User user, Kind kind) {
        return kind.fund ? user.funds : user.medicals;
    }

    private JSONObject find(Store.User user, Kind kind, int id) {
        synchronized (store) {
            for (JSONObject item : list(user, kind)) {
                if (item.optInt(kind.id) == id) {
                    return item;
                }
            }
        }
        return null;
    }

    static JSONObject city(String name, Kind kind) {
        for (JSONObject city : Json.list(Store.Data.array("cities.json"))) {
            if (city.optString("name").equals(name) && city.optBoolean(kind.fund ? "fund" : "medical")) {
                return city;
            }
        }
        return null;
    }

    /** An account made from its city and account name; id 0 for a query that is not kept. */
    private JSONObject account(Kind kind, String city, String accountName, Store.User user, int id) {
        int seed = Math.abs((city + "|" + accountName).hashCode());
        Calendar now = Calendar.getInstance();
        int openYear = now.get(Calendar.YEAR) - 2 - seed % 4;
        String name = user == null ? "" : user.info.optString("CName");
        double monthly = 300 + seed % 1200;
        double balance = monthly * (12 * (now.get(Calendar.YEAR) - openYear) + now.get(Calendar.MONTH)) * 0.8;
        JSONObject item = Json.obj("AccountName", accountName, "City", city, "Name", name,
                "IDCard", user == null ? "" : user.info.optString("IDCard"),
                "Phone", user == null ? "" : user.phone, "RemainSum", money(balance),
                "AddTime", Store.now(), "UpdateTime", Store.now(), "accountStatus", "正常");
        if (user != null) {
            Json.put(item, "Uid", user.uid);
        }
        if (kind.fund) {
            Json.put(item, "Gid", id);
            Json.put(item, "FundID", "GJJ" + (seed % 100000000));
            Json.put(item, "remainSum", money(balance));
            Json.put(item, "openDate", openYear + "-03-01");
            Json.put(item, "company", COMPANIES[seed % COMPANIES.length]);
            Json.put(item, "lastMonth", String.format(Locale.ROOT, "%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
            Json.put(item, "monthlyPayment", money(monthly));
            Json.put(item, "nowStatus", "缴存");
            JSONObject chargeList = new JSONObject();
            Json.put(chargeList, String.valueOf(now.get(Calendar.YEAR)), charges(item, now.get(Calendar.YEAR)));
            Json.put(item, "ChargeList", chargeList);
            JSONObject consumeList = new JSONObject();
            if (seed % 2 == 1) {
                Json.put(item, "loanOpenDate", (openYear + 1) + "-06-01");
                Json.put(item, "timeLimit", "240");
                Json.put(item, "total", money(monthly * 400));
                Json.put(item, "balance", money(monthly * 300));
                Json.put(item, "lastBackTime", Store.today());
                Json.put(item, "bank", "建设银行");
                Json.put(item, "fundLoanAccount", "DK" + (seed % 1000000));
                Json.put(item, "lastMonthRepayment", money(monthly * 1.5));
                Json.put(consumeList, String.valueOf(now.get(Calendar.YEAR)), repayments(item, now.get(Calendar.YEAR)));
            }
            Json.put(item, "ConsumeList", consumeList);
        } else {
            Json.put(item, "Mid", id);
            Json.put(item, "MedicalID", "YB" + (seed % 100000000));
            Json.put(item, "ifChangeName", 1);
            Json.put(item, "jobStatus", "在职");
            Json.put(item, "insuranceMethod", "城镇职工");
            Json.put(item, "personnelCategory", "在职人员");
            Json.put(item, "mCardStatus", "正常");
            Json.put(item, "sCardStatus", "正常");
            Json.put(item, "curAccountBalance", money(balance * 0.6));
            Json.put(item, "calAccountBalance", money(balance * 0.4));
            Json.put(item, "personalPayment", money(monthly * 0.02 * 12));
            Json.put(item, "companyPayment", money(monthly * 0.1 * 12));
            Json.put(item, "allPayment", money(monthly * 0.12 * 12));
            JSONArray consume = new JSONArray();
            for (int i = 0; i < 3; i++) {
                double cost = 20 + (seed >> i) % 300;
                consume.put(Json.obj("date", String.format(Locale.ROOT, "%d-%02d-%02d", now.get(Calendar.YEAR),
                        Math.max(1, now.get(Calendar.MONTH) + 1 - i), 10 + i),
                        "organizationName", HOSPITALS[(seed + i) % HOSPITALS.length], "type", i == 0 ? "门诊" : "药店",
                        "totalCost", money(cost), "currentPayment", money(cost * 0.7), "cashPayment", money(cost * 0.3),
                        "historyPayment", "0.00", "overallPayment", "0.00", "additionalPayment", "0.00"));
            }
            Json.put(item, "ConsumeList", consume);
        }
        return item;
    }

    /** Monthly deposits of one year, from the opening month on. */
    private static JSONArray charges(JSONObject fund, int year) {
        JSONArray list = new JSONArray();
        int openYear = Integer.parseInt(fund.optString("openDate", "2000-").substring(0, 4));
        double monthly = Double.parseDouble(fund.optString("monthlyPayment", "0"));
        for (int month = lastMonth(year); month >= 1 && year >= openYear; month--) {
            if (year == openYear && month < 3) {
                break;
            }
            list.put(Json.obj("date", String.format(Locale.ROOT, "%d-%02d-15", year, month), "company", fund.optString("company"),
                    "money", money(monthly), "total", money(monthly), "remark", "汇缴", "reason", "正常汇缴"));
        }
        return list;
    }

    /** Loan repayments of one year, for a fund with a loan. */
    private static JSONArray repayments(JSONObject fund, int year) {
        JSONArray list = new JSONArray();
        if (!fund.has("loanOpenDate")) {
            return list;
        }
        int loanYear = Integer.parseInt(fund.optString("loanOpenDate").substring(0, 4));
        double monthly = Double.parseDouble(fund.optString("lastMonthRepayment", "0"));
        for (int month = lastMonth(year); month >= 1 && year >= loanYear; month--) {
            if (year == loanYear && month < 7) {
                break;
            }
            String date = String.format(Locale.ROOT, "%d-%02d-20", year, month);
            list.put(Json.obj("date", date, "repaymentDate", date, "amountOfCapital", money(monthly * 0.6),
                    "amountOfInterest", money(monthly * 0.4), "businessLines", "正常还款"));
        }
        return list;
    }

    /** The last month of year with a record: this month this year, 12 for a past year, 0 for a later one. */
    private static int lastMonth(int year) {
        Calendar now = Calendar.getInstance();
        return year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : year < now.get(Calendar.YEAR) ? 12 : 0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
