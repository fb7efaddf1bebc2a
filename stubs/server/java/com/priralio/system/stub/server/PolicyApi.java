/*
 * Stand-in for the app's own servers (not the real service): policies (photo uploads and policies
 * entered by hand), the insured contacts, policy queries at insurers, coupons, brokers, red dots
 * and the small services around policies (claims, e-policy mail and pages, traffic fines).
 */
package com.priralio.system.stub.server;

import com.priralio.system.utils.IDCardUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PolicyApi extends Api {

    /** Checks of a policy query at an insurer that still answer "in progress" (50005). */
    static final int QUERY_CHECKS_IN_PROGRESS = 1;

    PolicyApi(Store store) {
        super(store);
    }

    @Override
    void register(AppServer server) {
        server.route("/index.php/Policy/addTemporaryPolicy", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                addPolicy(ex);
            }
        });
        server.route("/index.php/Policy/readPolicyInfo", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        ok(ex, "data", Json.array(user.policies), "Version", user.version("P"));
                    }
                }
            }
        });
        server.route("/index.php/Policy/deletePolicyInfo", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                deletePolicy(ex);
            }
        });
        server.route("/index.php/Policy/readtemporarypolicy", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        JSONObject data = new JSONObject();
                        for (String thumb : user.photos.keySet()) {
                            Json.put(data, thumb, Json.copy(user.photos.get(thumb)));
                        }
                        ok(ex, "data", data);
                    }
                }
            }
        });
        server.route("/index.php/Policy/deletePolicyImg", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user == null) {
                    return;
                }
                synchronized (store) {
                    for (Iterator<JSONObject> it = user.photos.values().iterator(); it.hasNext(); ) {
                        if (it.next().optString("id").equals(ex.str("id"))) {
                            it.remove();
                            ok(ex);
                            return;
                        }
                    }
                }
                fail(ex, 50002);
            }
        });
        server.route("/Insured/addInsured", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                addContact(ex);
            }
        });
        server.route("/index.php/Insured/readInsured", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user == null) {
                    return;
                }
                String idCard = ex.str("IDCard");
                List<JSONObject> list = new ArrayList<JSONObject>();
                synchronized (store) {
                    for (JSONObject contact : user.contacts) {
                        if (idCard.isEmpty() || "all".equals(idCard) || idCard.equalsIgnoreCase(contact.optString("IDCard"))) {
                            list.add(contact);
                        }
                    }
                    ok(ex, "data", Json.array(list), "Version", user.version("I"));
                }
            }
        });
        server.route("/index.php/Insured/modifyInsured", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                modifyContact(ex);
            }
        });
        server.route("/index.php/Insured/deleteInsured", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        if (remove(ex, user.contacts, "id", 50003)) {
                            ok(ex, "Version", user.bump("I"));
                        }
                    }
                }
            }
        });
        server.route("/index.php/InsuranceQuery/submitUserInfo", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user == null) {
                    return;
                }
                if (!ex.has("username")) {
                    fail(ex, 50001);
                    return;
                }
                String psId = "ps" + store.nextId();
                synchronized (store) {
                    // where the insurer's page drew a picture code: the code drawn for that cid
                    if (ex.has("cid") && !store.pictureCodeIs(ex.str("cid"), ex.str("verifyCode"))) {
                        fail(ex, 50002);
                        return;
                    }
                    store.pictureCodes.remove(ex.str("cid"));
                    store.policyQueries.put(psId, Json.obj("psId", psId, "Uid", user.uid, "checks", 0,
                            "companyName", ex.str("companyName"), "username", ex.str("username"),
                            "IDCard", ex.str("IDCard"), "time", Store.now()));
                }
                ok(ex, "psId", psId, "aid", ex.has("aid") ? ex.str("aid") : psId, "Version", user.version("P"));
            }
        });
        server.route("/index.php/InsuranceQuery/getSiteCode", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (auth(ex, 500002) != null) {
                    ok(ex, "data", captcha());
                }
            }
        });
        server.route("/index.php/PolicyQuery/checkInput", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                checkQueries(ex);
            }
        });
        server.route("/index.php/card/query", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        ok(ex, "data", cards(user), "version", user.version("C"));
                    }
                }
            }
        });
        server.route("/index.php/card/getcard", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        ok(ex, "data", Json.obj("count", cards(user).optJSONArray("status0").length()),
                                "version", user.version("C"));
                    }
                }
            }
        });
        server.route("/index.php/card/used", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                useCard(ex);
            }
        });
        server.route("/index.php/card/del", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        if (remove(ex, user.cards, "tableid", 590001)) {
                            ok(ex, "version", user.bump("C"));
                        }
                    }
                }
            }
        });
        server.route("/broker/getInfo", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        ok(ex, "data", Json.array(user.brokers));
                    }
                }
            }
        });
        server.route("/Broker/addBroker", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user == null) {
                    return;
                }
                String phone = mobile(ex);
                if (phone.isEmpty()) {
                    fail(ex, 50001);
                    return;
                }
                synchronized (store) {
                    if (byId(user.brokers, "Mobile", phone) != null) {
                        fail(ex, 50002);
                        return;
                    }
                    JSONObject broker = broker(store, phone);
                    user.brokers.add(broker);
                    ok(ex, "data", Json.copy(broker));
                }
            }
        });
        server.route("/broker/isCertification", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                String phone = mobile(ex);
                JSONObject known = byId(Json.list(Store.Data.array("brokers.json")), "Mobile", phone);
                if (known == null) {
                    fail(ex, 50002);
                } else {
                    ok(ex, "data", Json.obj("authentication", known.optString("authentication"), "CName",
                            known.optString("CName"), "company", known.optString("company")));
                }
            }
        });
        server.route("/broker/del", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        if (remove(ex, user.brokers, "Aid", 50002)) {
                            ok(ex);
                        }
                    }
                }
            }
        });
        server.route("/index.php/RedDotPrompt/getRedDot", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    synchronized (store) {
                        ok(ex, "info", Json.copy(user.redDots));
                    }
                }
            }
        });
        server.route("/index.php/RedDotPrompt/updateRedDot", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user == null) {
                    return;
                }
                if (!ex.has("type")) {
                    fail(ex, 50001);
                    return;
                }
                synchronized (store) {
                    Json.put(user.redDots, ex.str("type"), ex.str("status"));
                }
                ok(ex);
            }
        });
        server.route("/index.php/SettlementOfClaims/sign", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 50002);
                if (user != null) {
                    ok(ex, "data", Json.obj("url", Store.FILES + "page/claim?uid=" + user.uid));
                }
            }
        });
        server.route("/index.php/IllegalQuery/getUrl", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (!ex.has("Uid")) {
                    // logged out the app sends only cKey: the page of no user
                    ok(ex, "data", Json.obj("url", Store.FILES + "page/peccancy"));
                    return;
                }
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    ok(ex, "data", Json.obj("url", Store.FILES + "page/peccancy?uid=" + user.uid));
                }
            }
        });
        server.route("/index.php/FileConvert/pdfToHtml", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (!ex.has("pdfUrl")) {
                    fail(ex, 50001);
                } else {
                    ok(ex, "htmlUrl", Store.FILES + "page/policy.html?pdf=" + Math.abs(ex.str("pdfUrl").hashCode()));
                }
            }
        });
        server.route("/policy/policyEmail", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (!ex.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    fail(ex, 50004);
                } else if (!ex.str("url").toLowerCase().endsWith(".pdf")) {
                    fail(ex, 50002);
                } else {
                    synchronized (store) {
                        store.policyMails.add(Json.obj("email", ex.str("email"), "url", ex.str("url")));
                    }
                    ok(ex);
                }
            }
        });
    }

    private void addPolicy(Exchange ex) {
        Store.User user = auth(ex, 500002);
        if (user == null) {
            return;
        }
        boolean photos = "true".equals(ex.str("uploadImg")) || !ex.files.isEmpty();
        synchronized (store) {
            if (photos) {
                if (ex.files.isEmpty()) {
                    fail(ex, 50003);
                    return;
                }
                JSONObject data = new JSONObject();
                for (byte[] picture : ex.files) {
                    String id = String.valueOf(store.nextId());
                    String big = "policy/" + user.uid + "-" + id + ".png";
                    String thumb = "policy/" + user.uid + "-" + id + "-thumb.png";
                    store.files.put(big, picture);
                    store.files.put(thumb, picture);
                    JSONObject photo = Json.obj("id", id, "UPid", "", "big", Store.FILES + big, "AddTime", Store.now(),
                            "ProcessTime", "", "surviveStatus", 1);
                    user.photos.put(Store.FILES + thumb, photo);
                    Json.put(data, Store.FILES + thumb, Json.copy(photo));
                }
                ok(ex, "data", data, "Version", user.version("P"));
                return;
            }
            for (String key : new String[]{"Company", "Name", "BInsured", "BIDCard"}) {
                if (!ex.has(key)) {
                    fail(ex, 50001);
                    return;
                }
            }
            if (!IDCardUtils.validateCard(ex.str("BIDCard"))) {
                fail(ex, 50002);
                return;
            }
            for (JSONObject policy : user.policies) {
                if (policy.optString("BIDCard").equalsIgnoreCase(ex.str("BIDCard"))
                        && policy.optString("Name").equals(ex.str("Name"))
                        && policy.optString("BXGSid").equals(ex.str("BXGSid"))) {
                    fail(ex, 50006);
                    return;
                }
            }
            JSONObject insured = byId(user.contacts, "IDCard", ex.str("BIDCard"));
            // ManualAddPresenter sends 1 (checked) or 0
            if (insured == null && "1".equals(ex.str("AutoGetPolicy"))) {
                insured = contact(user, ex.str("BInsured"), "", ex.str("BIDCard"));
                user.contacts.add(insured);
                user.bump("I");
            }
            JSONObject policy = policy("id", "xx_" + store.nextId(), "BXGSid", ex.str("BXGSid"),
                    "Company", ex.str("Company"), "Name", ex.str("Name"), "SecurityMoney", ex.str("SecurityMoney"),
                    "BInsured", ex.str("BInsured"), "BIDCard", ex.str("BIDCard"),
                    "BPid", insured == null ? 0 : insured.optInt("id"), "BPhone", insured == null ? "" : insured.optString("Phone"),
                    "Applicant", user.info.optString("CName"), "AIDCard", user.info.optString("IDCard"),
                    "APhone", user.phone == null ? "" : user.phone, "StartDate", Store.now(), "EndDate", "",
                    "Liabilitys", new JSONArray());
            // what the old add form sends, over the account's
            for (String key : new String[]{"Applicant", "AIDCard", "APhone", "BPhone", "StartDate", "EndDate"}) {
                if (ex.has(key)) {
                    Json.put(policy, key, ex.str(key));
                }
            }
            user.policies.add(policy);
            ok(ex, "data", Json.copy(policy), "Version", user.bump("P"));
        }
    }

    private void deletePolicy(Exchange ex) {
        Store.User user = auth(ex, 500002);
        if (user == null) {
            return;
        }
        synchronized (store) {
            String tableId = ex.str("TableId");
            for (JSONObject policy : user.policies) {
                boolean match = !tableId.isEmpty() && !"0".equals(tableId)
                        ? tableId.equals(policy.optString("id"))
                        : ex.str("BIDCard").equalsIgnoreCase(policy.optString("BIDCard"))
                        && ex.str("BPid").equals(policy.optString("BPid"));
                if (match) {
                    user.policies.remove(policy);
                    ok(ex, "Version", user.bump("P"));
                    return;
                }
            }
        }
        fail(ex, 50002);
    }

    private void addContact(Exchange ex) {
        Store.User user = auth(ex, 500002);
        if (user == null) {
            return;
        }
        if (!ex.has("Name") || !ex.has("IDCard")) {
            fail(ex, 50001);
        } else if (!"1".equals(ex.str("cardType")) || !IDCardUtils.validateCard(ex.str("IDCard"))) {
            fail(ex, 50002);
        } else if (ex.has("Phone") && !ex.str("Phone").matches("1\\d{10}")) {
            fail(ex, 50003);
        } else {
            synchronized (store) {
                if (byId(user.contacts, "IDCard", ex.str("IDCard")) != null) {
                    fail(ex, 50005);
                    return;
                }
                JSONObject contact = contact(user, ex.str("Name"), ex.str("Phone"), ex.str("IDCard"));
                user.contacts.add(contact);
                ok(ex, "data", Json.copy(contact), "Version", user.bump("I"));
            }
        }
    }

    private void modifyContact(Exchange ex) {
        Store.User user = auth(ex, 500002);
        if (user == null) {
            return;
        }
        String field = ex.str("filedName");
        String value = ex.str("filedValue");
        synchronized (store) {
            JSONObject contact = byId(user.contacts, "id", ex.str("id"));
            if (contact == null) {
                fail(ex, 50003);
            } else if (!"Name".equals(field) && !"Phone".equals(field) && !"IDCard".equals(field) || value.isEmpty()) {
                fail(ex, 50001);
            } else if ("IDCard".equals(field) && !IDCardUtils.validateCard(value)) {
                fail(ex, 50002);
            } else if ("Phone".equals(field) && !value.matches("1\\d{10}")) {
                fail(ex, 50003);
            } else {
                Json.put(contact, field, value);
                if ("IDCard".equals(field)) {
                    Json.put(contact, "BirthDate", IDCardUtils.getBirthByIdCard(value));
                    Json.put(contact, "sex", IDCardUtils.getGenderByIdCard(value));
                }
                Json.put(contact, "UpdateTime", Store.now());
                ok(ex, "data", Json.copy(contact), "Version", user.bump("I"));
            }
        }
    }

    private void checkQueries(Exchange ex) {
        Store.User user = auth(ex, 500002);
        if (user == null) {
            return;
        }
        JSONArray ids = ex.array("psId");
        JSONArray data = new JSONArray();
        synchronized (store) {
            for (int i = 0; i < ids.length(); i++) {
                JSONObject query = store.policyQueries.get(ids.optString(i));
                if (query == null || query.optInt("Uid") != user.uid) {
                    continue;
                }
                int checks = query.optInt("checks");
                Json.put(query, "checks", checks + 1);
                boolean running = checks < QUERY_CHECKS_IN_PROGRESS;
                if (!running && !query.has("count")) {
                    // the finishing check: the insurer's policies of the queried person join the account
                    List<JSONObject> found = insurerPolicies(query);
                    for (JSONObject policy : found) {
                        if (byId(user.policies, "BXGSid", policy.optString("BXGSid")) == null) {
                            user.policies.add(policy);
                        }
                    }
                    user.bump("P");
                    Json.put(query, "count", String.valueOf(found.size()));
                    Json.put(query, "time", Store.now()); // from now on: when it finished
                }
                data.put(Json.obj("psId", query.optString("psId"), "status", running ? 50005 : 1,
                        "count", running ? "0" : query.optString("count"),
                        "time", running ? "" : query.optString("time")));
            }
        }
        ok(ex, "data", data);
    }

    /** Products at an insurer: name, liability tag (category.json's id and name), years of cover. */
    private static final String[][] PRODUCTS = {{"终身重大疾病保险", "201", "重疾", "30"},
            {"住院医疗保险", "102", "住院", "5"}, {"综合意外伤害保险", "301", "意外", "5"}, {"定期寿险", "401", "寿险", "20"}};

    /** The policies the queried insurer holds for the queried person, made from both names. */
    private List<JSONObject> insurerPolicies(JSONObject query) {
        String company = query.optString("companyName");
        String person = query.optString("username");
        int seed = Math.abs((company + "|" + person).hashCode());
        long year = 365L * 24 * 3600;
        long start = System.currentTimeMillis() / 1000 - (1 + seed % 3) * year;
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < 1 + seed % 2; i++) {
            String[] product = PRODUCTS[(seed + i) % PRODUCTS.length];
            String money = String.valueOf(100000 * (1 + (seed >> i) % 5));
            JSONArray tags = new JSONArray().put(Json.obj("id", product[1], "name", product[2]));
            JSONObject liability = Json.obj("id", product[1], "companyName", company, "productName", product[0],
                    "shortName", product[2], "liability", product[2] + "保险金", "SecurityMoney", money,
                    "LiabilityTagInfo", tags);
            JSONObject payment = Json.obj("CostPrice", String.valueOf(300 + (seed >> i) % 40 * 100),
                    "payType", "年缴", "payPeriod", product[3] + "年");
            list.add(policy("id", String.valueOf(store.nextId()), "BXGSid", "BD" + seed % 100000000 + i,
                    "Company", company, "Name", product[0], "SecurityMoney", money, "BInsured", person,
                    "BIDCard", query.optString("IDCard"), "BPid", 0, "BPhone", "", "Applicant", person,
                    "AIDCard", query.optString("IDCard"), "APhone", "",
                    "StartDate", String.valueOf(start), "EndDate", String.valueOf(start + Integer.parseInt(product[3]) * year),
                    "SpecilType", "3", "SpecilInfo", Json.obj("paymentInformation", payment),
                    "Liabilitys", new JSONArray().put(liability)));
        }
        return list;
    }

    /** A policy of these pairs plus the fields every policy here has alike (status 4, added now, no pictures). */
    private static JSONObject policy(Object... pairs) {
        JSONObject policy = Json.obj("Status", "4", "AType", "", "BType", "", "PolicyUrl", "", "CurrencyType", "1",
                "AddTime", Store.now(), "imagesUrl", new JSONArray(), "imagesUrlThumb", new JSONArray(), "remark", "");
        JSONObject own = Json.obj(pairs);
        for (String key : Json.keys(own)) {
            Json.put(policy, key, own.opt(key));
        }
        return policy;
    }

    private void useCard(Exchange ex) {
        Store.User user = auth(ex, 500002);
        if (user == null) {
            return;
        }
        synchronized (store) {
            for (JSONObject card : user.cards) {
                if (card.optString("Pid").equals(ex.str("Pid")) && card.optString("Cid").equals(ex.str("Cid"))) {
                    if (!"0".equals(card.optString("Status"))) {
                        fail(ex, 590001);
                    } else if (expired(card)) {
                        fail(ex, 590002);
                    } else {
                        Json.put(card, "Status", "1");
                        ok(ex, "url", card.optString("detailUrl"), "version", user.bump("C"));
                    }
                    return;
                }
            }
        }
        fail(ex, 590001);
    }

    /** The coupons in the three lists the app shows: available, used, out of date. */
    private static JSONObject cards(Store.User user) {
        JSONArray available = new JSONArray();
        JSONArray used = new JSONArray();
        JSONArray old = new JSONArray();
        for (JSONObject card : user.cards) {
            JSONObject copy = Json.copy(card);
            if ("1".equals(card.optString("Status"))) {
                used.put(copy);
            } else if (expired(card)) {
                Json.put(copy, "Status", "2");
                old.put(copy);
            } else {
                available.put(copy);
            }
        }
        return Json.obj("status0", available, "status1", used, "status2", old);
    }

    private static boolean expired(JSONObject card) {
        String end = card.optString("EndDate").replace('.', '-');
        return !end.isEmpty() && end.compareTo(Store.today()) < 0;
    }

    private JSONObject contact(Store.User user, String name, String phone, String idCard) {
        return Json.obj("id", String.valueOf(store.nextId()), "Uid", String.valueOf(user.uid), "Name", name,
                "Phone", phone, "IDCard", idCard, "BirthDate", IDCardUtils.getBirthByIdCard(idCard),
                "sex", IDCardUtils.getGenderByIdCard(idCard), "cardType", "1", "AddTime", Store.now(), "UpdateTime", Store.now());
    }

    /** The broker with this phone from brokers.json, or an uncertified one made from the phone. */
    static JSONObject broker(Store store, String phone) {
        JSONObject known = byId(Json.list(Store.Data.array("brokers.json")), "Mobile", phone);
        JSONObject broker = known != null ? Json.copy(known) : Json.obj("Mobile", phone,
                "CName", "经纪人" + phone.substring(Math.max(0, phone.length() - 4)), "authentication", "0",
                "company", "", "level", "1", "vip", "0", "score", "0", "HeadImg", "");
        Json.put(broker, "Aid", String.valueOf(store.nextId()));
        return broker;
    }

    private static String mobile(Exchange ex) {
        return ex.has("Mobile") ? ex.str("Mobile") : ex.has("phone") ? ex.str("phone") : ex.str("brokerPhone");
    }

    /** Removes the item whose key holds the request's value of key; false, having failed with missing, when none does. */
    private static boolean remove(Exchange ex, List<JSONObject> list, String key, int missing) {
        JSONObject item = byId(list, key, ex.str(key));
        if (item == null) {
            fail(ex, missing);
            return false;
        }
        list.remove(item);
        return true;
    }

    private static JSONObject byId(List<JSONObject> list, String key, String value) {
        for (JSONObject item : list) {
            if (item.optString(key).equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }
}
