/*
 * Stand-in for the app's own servers (not the real service): what it keeps in memory from what the
 * app sends (users with password, SMS and picture codes, sessions, profile, contacts, policies and
 * photos, fund and medical accounts, coupons, brokers, messages, feedback, e-policy mails,
 * statistics), and the data files it reads the rest from. Everything is lost when the JVM ends.
 */
package com.priralio.system.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

    /** Where the files the stand-in serves itself (pictures, packages, pages) live. */
    static final String FILES = "http://www.portal.example/stub/";

    public static class User {
        public final int uid;
        public final String phone;
        String password;
        String sKey;
        String ddid;
        int failedLogins;
        /** Profile in the fields of UserInfoRequest.UserInfo. */
        public final JSONObject info = new JSONObject();
        /** Module versions, the fields of the greenDAO User: M, P, F, H, I, N, C. */
        final Map<String, Integer> versions = new HashMap<String, Integer>();
        public final List<JSONObject> contacts = new ArrayList<JSONObject>();
        public final List<JSONObject> policies = new ArrayList<JSONObject>();
        /** Photo uploads by thumb URL, as /index.php/Policy/readtemporarypolicy lists them. */
        public final Map<String, JSONObject> photos = new LinkedHashMap<String, JSONObject>();
        public final List<JSONObject> funds = new ArrayList<JSONObject>();
        public final List<JSONObject> medicals = new ArrayList<JSONObject>();
        public final List<JSONObject> cards = new ArrayList<JSONObject>();
        public final List<JSONObject> brokers = new ArrayList<JSONObject>();
        public final List<String> feedback = new ArrayList<String>();
        final JSONObject redDots = new JSONObject();

        User(int uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            for (String module : new String[]{"M", "P", "F", "H", "I", "N", "C"}) {
                versions.put(module, 1);
            }
        }

        public int version(String module) {
            return versions.get(module);
        }

        int bump(String module) {
            int next = versions.get(module) + 1;
            versions.put(module, next);
            return next;
        }
    }

    private final Random mRandom = new Random();
    private int mNextUid = 10001;
    private int mNextId = 1;
    final Map<String, User> byPhone = new HashMap<String, User>();
    final Map<Integer, User> byUid = new HashMap<Integer, User>();
    /** Third-party sign-ins, by "type:fromID". */
    final Map<String, User> byOther = new HashMap<String, User>();
    /** SMS codes by "phone|action". */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, Integer> smsSent = new HashMap<String, Integer>();
    /** Picture codes by user name (login) or by cid (fund and medical sites). */
    final Map<String, String> pictureCodes = new HashMap<String, String>();
    /** Push messages by alias, each with its act_type; and each alias's version. */
    final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
    final Map<String, Integer> messageVersions = new HashMap<String, Integer>();
    /** Aliases that have had the messages of messages.json. */
    final Set<String> welcomed = new HashSet<String>();
    /** Policy queries at insurers, by psId. */
    final Map<String, JSONObject> policyQueries = new LinkedHashMap<String, JSONObject>();
    /** E-policy mails asked for: the email and url sent. */
    final List<JSONObject> policyMails = new ArrayList<JSONObject>();
    public final List<JSONObject> statistics = new ArrayList<JSONObject>();
    /** The path of every request that reached the stand-in, in order. */
    public final List<String> requests = new ArrayList<String>();
    /** Files the app uploaded (head images, policy photos), served back under FILES. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public synchronized User user(String phone) {
        return byPhone.get(phone);
    }

    public synchronized User user(int uid) {
        return byUid.get(uid);
    }

    /** The SMS code last sent to phone for action (registerMsg, loginMsg), as a person reads it. */
    public synchronized String smsCode(String phone, String action) {
        return smsCodes.get(phone + "|" + action);
    }

    /** The picture code last drawn for a user name or a cid. */
    public synchronized String pictureCode(String key) {
        return pictureCodes.get(key);
    }

    /** Whether code is, in any case, the picture code last drawn for a user name or a cid. */
    synchronized boolean pictureCodeIs(String key, String code) {
        return code.equalsIgnoreCase(String.valueOf(pictureCodes.get(key)));
    }

    synchronized User newUser(String phone) {
        User user = new User(mNextUid++, phone);
        user.sKey = newKey();
        user.ddid = "DD" + user.uid;
        Json.put(user.info, "Uid", user.uid);
        Json.put(user.info, "Mobile", phone == null ? "" : phone);
        Json.put(user.info, "CName", "");
        Json.put(user.info, "IDCard", "");
        Json.put(user.info, "Email", "");
        Json.put(user.info, "Address", "");
        Json.put(user.info, "City", "");
        Json.put(user.info, "BirthDate", "");
        Json.put(user.info, "Sexy", "");
        Json.put(user.info, "HeadImg", "");
        Json.put(user.info, "score", "0");
        Json.put(user.info, "weight", "0");
        Json.put(user.info, "ChannelID", "");
        Json.put(user.info, "source", "bxdd");
        Json.put(user.info, "emptyPSW", 0);
        Json.put(user.info, "AddTime", now());
        Json.put(user.info, "UpdateTime", now());
        // every new account gets the welcome coupons of the data file
        for (JSONObject card : Json.list(Data.array("cards.json"))) {
            JSONObject mine = Json.copy(card);
            Json.put(mine, "tableid", String.valueOf(nextId()));
            Json.put(mine, "Status", "0");
            Json.put(mine, "ReceiveTime", now());
            user.cards.add(mine);
        }
        // the app's own row starts every module at 1: coupons it has not fetched are a newer version
        user.bump("C");
        if (phone != null) {
            byPhone.put(phone, user);
        }
        byUid.put(user.uid, user);
        return user;
    }

    synchronized int nextId() {
        return mNextId++;
    }

    synchronized String newKey() {
        return Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    synchronized String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(mRandom.nextInt(10));
        }
        return code.toString();
    }

    /** Adds a push message for alias and moves that alias's version on. */
    synchronized JSONObject addMessage(String alias, String type, String title, String content, String url) {
        List<JSONObject> list = messages.get(alias);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            messages.put(alias, list);
        }
        int version = messageVersion(alias) + 1;
        messageVersions.put(alias, version);
        JSONObject message = Json.obj("msg_id", String.valueOf(nextId()), "msg_type", type, "title", title,
                "content", content, "url", url, "add_time", now(), "act_type", "0", "act_time", "",
                "version", version);
        list.add(message);
        return message;
    }

    /** 1 before any message: the version the app starts from (UserDataManager.getMessageVersion). */
    synchronized int messageVersion(String alias) {
        Integer version = messageVersions.get(alias);
        return version == null ? 1 : version;
    }

    /** Unix seconds as text: the app reads its times so (add_time, AddTime, UpdateTime, time, StartDate). */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The small data files beside the stand-in (stubs/server/resources/stub-server). */
    static final class Data {
        private static final Map<String, String> sCache = new HashMap<String, String>();

        private Data() {
        }

        static synchronized String text(String name) {
            String text = sCache.get(name);
            if (text == null) {
                InputStream in = Store.class.getClassLoader().getResourceAsStream("stub-server/" + name);
                if (in == null) {
                    throw new IllegalStateException("data file missing: stub-server/" + name);
                }
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    text = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                sCache.put(name, text);
            }
            return text;
        }

        static JSONObject object(String name) {
            return Json.parse(text(name));
        }

        static JSONArray array(String name) {
            return Json.parseArray(text(name));
        }
    }
}
