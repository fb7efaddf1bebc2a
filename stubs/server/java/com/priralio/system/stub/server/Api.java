/*
 * Stand-in for the app's own servers (not the real service): what every group of endpoints shares,
 * the session check and the two answer forms the app parses ({status, msg, Version, data} and
 * {code, data, version}).
 */
package com.priralio.system.stub.server;

import org.json.JSONObject;

abstract class Api {

    protected final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(AppServer server);

    /**
     * The signed-in user named by Uid and sKey, or null after answering with failCode (each
     * endpoint family has its own code for a bad session).
     */
    protected Store.User auth(Exchange ex, int failCode) {
        Store.User user;
        synchronized (store) {
            user = store.user(ex.num("Uid", ex.num("uid", 0)));
        }
        if (user == null || !ex.str("sKey").equals(user.sKey)) {
            fail(ex, failCode);
            return null;
        }
        return user;
    }

    /** A new picture code under a new cid: {status: 200, url of its picture, cid}. */
    protected JSONObject captcha() {
        String cid = "c" + store.nextId();
        synchronized (store) {
            store.pictureCodes.put(cid, store.newCode(4));
        }
        return Json.obj("status", 200, "url", Store.FILES + "captcha/" + cid + ".png", "cid", cid);
    }

    /** {status: 1, msg: "", pairs...}. */
    protected static void ok(Exchange ex, Object... pairs) {
        JSONObject reply = Json.obj(pairs);
        Json.put(reply, "status", 1);
        if (!reply.has("msg")) {
            Json.put(reply, "msg", "");
        }
        ex.json(reply);
    }

    /**
     * {status: code, msg, Version, pairs...}: the code the app's ErrorMsgUtil looks up for this path.
     * Version -1, which the app does not store, unless pairs give one: the app reads the status of
     * some failures only after a Version (SystemUtils.getResponseStatus).
     */
    protected static void fail(Exchange ex, int code, Object... pairs) {
        JSONObject reply = Json.obj(pairs);
        Json.put(reply, "status", code);
        Json.put(reply, "msg", "error " + code);
        if (!reply.has("Version")) {
            Json.put(reply, "Version", -1);
        }
        ex.json(reply);
    }

    /** {code: 0, pairs...}: the push server's and the start-up server's form. */
    protected static void code0(Exchange ex, Object... pairs) {
        JSONObject reply = Json.obj(pairs);
        Json.put(reply, "code", 0);
        Json.put(reply, "status", 1);
        ex.json(reply);
    }
}
