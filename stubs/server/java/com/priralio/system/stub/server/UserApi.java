/*
 * Stand-in for the app's own servers (not the real service): accounts. Registration with a phone,
 * an SMS code and a password; login by password (a picture code after three failures) or by SMS
 * code; third-party sign-in; profile, password and head image; feedback; module versions.
 */
package com.priralio.system.stub.server;

import com.priralio.system.utils.IDCardUtils;

import org.json.JSONObject;

class UserApi extends Api {

    /** Failed password logins, and SMS codes sent to one phone, before a picture code is asked. */
    static final int FREE_TRIES = 3;
    static final int SMS_PER_DAY = 10;

    UserApi(Store store) {
        super(store);
    }

    @Override
    void register(AppServer server) {
        server.route("/util/sms", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                sms(ex);
            }
        });
        server.route("/util/image", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                String code = store.newCode(4);
                synchronized (store) {
                    store.pictureCodes.put(ex.str("username"), code);
                }
                ex.bytes("image/png", Pictures.code(code));
            }
        });
        AppServer.Handler regist = new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                regist(ex);
            }
        };
        server.route("/user/regist", regist);
        server.route("/user/register", regist);
        server.route("/user/login", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                login(ex);
            }
        });
        server.route("/user/loginByMsg", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                loginByMsg(ex);
            }
        });
        server.route("/user/user_from_other", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                fromOther(ex);
            }
        });
        server.route("/user/user_from_other_headImg", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 10003);
                if (user != null) {
                    synchronized (store) {
                        Json.put(user.info, "HeadImg", ex.str("Url"));
                        user.bump("H");
                    }
                    ok(ex, "Version", user.version("H"));
                }
            }
        });
        server.route("/user/userInfo", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = namedUser(ex, 10014);
                if (user != null) {
                    ok(ex, "data", Json.copy(user.info));
                }
            }
        });
        server.route("/user/editInfo", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                editInfo(ex);
            }
        });
        server.route("/user/checkVersion", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 10003);
                if (user != null) {
                    JSONObject data = Json.obj("Uid", user.uid);
                    synchronized (store) {
                        for (String module : user.versions.keySet()) {
                            Json.put(data, module + "_version", user.version(module));
                        }
                    }
                    ok(ex, "data", data);
                }
            }
        });
        server.route("/user/checkLogin", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (auth(ex, 10003) != null) {
                    ok(ex);
                }
            }
        });
        server.route("/user/autoLogin", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 10003);
                if (user != null) {
                    ok(ex, "url", Store.FILES + "page/securityCenter?uid=" + user.uid);
                }
            }
        });
        server.route("/user/logout", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = namedUser(ex, 10011);
                if (user != null) {
                    synchronized (store) {
                        user.sKey = store.newKey();
                    }
                    ok(ex);
                }
            }
        });
        server.route("/user/feedback", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 10003);
                if (user == null) {
                    return;
                }
                if (!ex.has("Contents")) {
                    fail(ex, 10030);
                    return;
                }
                synchronized (store) {
                    user.feedback.add(ex.str("Contents"));
                }
                ok(ex);
            }
        });
        server.route("/Score/signOn", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                Store.User user = auth(ex, 500002);
                if (user != null) {
                    ok(ex, "url", Store.FILES + "page/score?uid=" + user.uid);
                }
            }
        });
    }

    private void sms(Exchange ex) {
        String phone = ex.str("phone");
        if (phone.isEmpty()) {
            fail(ex, 10001);
            return;
        }
        String action = ex.has("action") ? ex.str("action") : "registerMsg";
        synchronized (store) {
            if ("loginMsg".equals(action) && store.user(phone) == null) {
                fail(ex, 10013);
                return;
            }
            int sent = store.smsSent.containsKey(phone) ? store.smsSent.get(phone) : 0;
            if (sent >= SMS_PER_DAY) {
                fail(ex, 10205);
                return;
            }
            // past the free tries the picture code drawn for this phone must come along
            if (sent >= FREE_TRIES && !store.pictureCodeIs(phone, ex.str("verifyCode"))) {
                fail(ex, 10105);
                return;
            }
            store.smsSent.put(phone, sent + 1);
            store.smsCodes.put(phone + "|" + action, store.newCode(6));
        }
        ok(ex);
    }

    private void regist(Exchange ex) {
        String phone = ex.str("username");
        if (phone.isEmpty()) {
            fail(ex, 10001);
        } else if (!ex.has("password")) {
            fail(ex, 10002);
        } else if (!ex.has("smsCode")) {
            fail(ex, 10008);
        } else {
            Store.User user;
            synchronized (store) {
                if (!ex.str("smsCode").equals(store.smsCode(phone, "registerMsg"))) {
                    fail(ex, 10007);
                    return;
                }
                if (store.user(phone) != null) {
                    fail(ex, 10003);
                    return;
                }
                store.smsCodes.remove(phone + "|registerMsg");
                user = store.newUser(phone);
                user.password = ex.str("password");
                if (ex.has("brokerPhone")) {
                    user.brokers.add(PolicyApi.broker(store, ex.str("brokerPhone")));
                }
            }
            store.addMessage("01_" + user.uid, "1", "欢迎加入", "欢迎使用保险袋袋，添加保单、医保卡和公积金账户试试吧。", "");
            ok(ex, "data", session(user));
        }
    }

    private void login(Exchange ex) {
        String phone = ex.str("username");
        if (phone.isEmpty()) {
            fail(ex, 10001);
            return;
        }
        if (!ex.has("password")) {
            fail(ex, 10002);
            return;
        }
        Store.User user;
        synchronized (store) {
            user = store.user(phone);
            if (user == null) {
                fail(ex, 10013);
                return;
            }
            if (user.failedLogins >= FREE_TRIES) {
                if (!ex.has("verifyCode")) {
                    fail(ex, 10010);
                    return;
                }
                if (!store.pictureCodeIs(phone, ex.str("verifyCode"))) {
                    fail(ex, 10016);
                    return;
                }
            }
            if (!ex.str("password").equals(user.password)) {
                user.failedLogins++;
                fail(ex, user.failedLogins >= FREE_TRIES ? 10010 : 10004);
                return;
            }
            user.failedLogins = 0;
            store.pictureCodes.remove(phone);
            user.sKey = store.newKey();
        }
        ok(ex, "data", session(user));
    }

    private void loginByMsg(Exchange ex) {
        String phone = ex.str("Mobile");
        Store.User user;
        synchronized (store) {
            user = store.user(phone);
            if (user == null) {
                fail(ex, 10013);
                return;
            }
            if (!ex.has("verifyCode") || !ex.str("verifyCode").equals(store.smsCode(phone, "loginMsg"))) {
                fail(ex, 10016);
                return;
            }
            store.smsCodes.remove(phone + "|loginMsg");
            user.failedLogins = 0;
            user.sKey = store.newKey();
        }
        ok(ex, "data", session(user));
    }

    private void fromOther(Exchange ex) {
        String key = ex.str("type") + ":" + ex.str("fromID");
        if (!ex.has("fromID")) {
            fail(ex, 10001);
            return;
        }
        Store.User user;
        boolean isNew;
        synchronized (store) {
            user = store.byOther.get(key);
            isNew = user == null;
            if (isNew) {
                user = store.newUser(null);
                Json.put(user.info, "source", "other_" + ex.str("type"));
                Json.put(user.info, "emptyPSW", 1);
                store.byOther.put(key, user);
            }
            user.sKey = store.newKey();
        }
        JSONObject data = session(user);
        Json.put(data, "type", ex.str("type"));
        Json.put(data, "is_newUser", isNew ? 1 : 0);
        Json.put(data, "headImg", user.info.optString("HeadImg"));
        ok(ex, "data", data);
    }

    private void editInfo(Exchange ex) {
        Store.User user = auth(ex, 10003);
        if (user == null) {
            return;
        }
        String type = ex.str("type");
        String value = ex.str("value");
        synchronized (store) {
            if (type.isEmpty()) {
                fail(ex, 10005);
                return;
            } else if ("name".equals(type)) {
                if (value.isEmpty()) {
                    fail(ex, 10018);
                    return;
                }
                Json.put(user.info, "CName", value);
            } else if ("card".equals(type)) {
                if (!IDCardUtils.validateCard(value)) {
                    fail(ex, 10016);
                    return;
                }
                for (Store.User other : store.byUid.values()) {
                    if (other != user && value.equalsIgnoreCase(other.info.optString("IDCard"))) {
                        fail(ex, 10017);
                        return;
                    }
                }
                Json.put(user.info, "IDCard", value);
                Json.put(user.info, "BirthDate", IDCardUtils.getBirthByIdCard(value));
                Json.put(user.info, "Sexy", IDCardUtils.getGenderByIdCard(value));
            } else if ("address".equals(type)) {
                if (value.isEmpty()) {
                    fail(ex, 10019);
                    return;
                }
                Json.put(user.info, "Address", value);
            } else if ("psw".equals(type)) {
                if (ex.has("oldPassword") && !ex.str("oldPassword").equals(user.password)) {
                    fail(ex, 10004);
                    return;
                }
                String password = ex.has("newPassword") ? ex.str("newPassword") : ex.str("Password");
                if (password.isEmpty()) {
                    fail(ex, 10014);
                    return;
                }
                user.password = password;
                Json.put(user.info, "emptyPSW", 0);
            } else if ("img".equals(type)) {
                if (ex.files.isEmpty()) {
                    fail(ex, 10015);
                    return;
                }
                String name = "head/" + user.uid + "-" + store.nextId() + ".png";
                store.files.put(name, ex.files.get(0));
                Json.put(user.info, "HeadImg", Store.FILES + name);
                user.bump("H");
            } else if (user.info.has(type) && !"Uid".equals(type)) {
                Json.put(user.info, type, value);
            } else {
                fail(ex, 10014);
                return;
            }
            Json.put(user.info, "UpdateTime", Store.now());
        }
        JSONObject data = Json.copy(user.info);
        if ("psw".equals(type)) {
            // a password change answers with the session key the app keeps
            Json.put(data, "sKey", user.sKey);
        }
        ok(ex, "data", data, "Version", user.version("H"));
    }

    private JSONObject session(Store.User user) {
        synchronized (store) {
            String name = user.info.optString("CName");
            return Json.obj("Uid", user.uid, "DDID", user.ddid, "sKey", user.sKey,
                    "UserName", name.isEmpty() ? (user.phone == null ? "用户" + user.uid : user.phone) : name);
        }
    }

    /** The user of a request that must carry its Uid: without one, fails with missing; a bad session, with 10013. */
    private Store.User namedUser(Exchange ex, int missing) {
        if (!ex.has("Uid")) {
            fail(ex, missing);
            return null;
        }
        return auth(ex, 10013);
    }
}
