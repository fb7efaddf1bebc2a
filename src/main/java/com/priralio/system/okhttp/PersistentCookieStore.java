/*
 * Keeps cookies per request host in memory and mirrors each host's cookies as a JSON array in a
 * private SharedPreferences entry named cookie_ plus the host. The constructor loads every entry
 * and drops cookies whose stored expiry has passed. add and remove change one host's map and then
 * rewrite that host's entry through save. mExpiry holds each cookie's absolute expiry so reads can
 * filter expired ones; the CookieStore methods are synchronized on the store.
 */
package com.priralio.system.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存在 SharedPreferences 中的 CookieStore,每个主机一项,进程重启后 cookie 仍在.
 * 过期时间按绝对时间保存,过期的 cookie 读取时丢弃.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String HOST_PREFIX = "cookie_";

    private final SharedPreferences mPrefs;
    /** host -> (name@domain@path -> cookie) */
    private final Map<String, Map<String, HttpCookie>> mCookies = new HashMap<String, Map<String, HttpCookie>>();
    /** 与 mCookies 同键:cookie 的绝对过期时间(毫秒),-1 表示不过期 */
    private final Map<HttpCookie, Long> mExpiry = new HashMap<HttpCookie, Long>();

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // Other keys and non-string values are skipped, so only this store's entries are
            // parsed.
            if (!entry.getKey().startsWith(HOST_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            String host = entry.getKey().substring(HOST_PREFIX.length());
            try {
                JSONArray array = new JSONArray((String) entry.getValue());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // A missing expiry reads as -1, meaning no expiry; a cookie already past its
                    // expiry is not loaded.
                    long expiry = o.optLong("expiry", -1);
                    if (expiry != -1 && expiry <= now) {
                        continue;
                    }
                    HttpCookie cookie = new HttpCookie(o.getString("name"), o.optString("value"));
                    cookie.setDomain(o.has("domain") ? o.getString("domain") : null);
                    cookie.setPath(o.has("path") ? o.getString("path") : null);
                    cookie.setSecure(o.optBoolean("secure"));
                    cookie.setVersion(o.optInt("version"));
                    // Max age becomes the remaining seconds, e.g. an expiry 90500 ms ahead gives
                    // 90.
                    cookie.setMaxAge(expiry == -1 ? -1 : (expiry - now) / 1000);
                    put(host, cookie, expiry);
                }
            } catch (JSONException e) {
                // A malformed entry stops that host at the bad element; its earlier cookies stay
                // loaded, and other hosts still load.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Identity of a cookie within a host: a new cookie with the same name, domain and path
     * replaces the old one. A null domain or path appears as "null".
     */
    private static String token(HttpCookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + "@" + cookie.getPath();
    }

    private void put(String host, HttpCookie cookie, long expiry) {
        Map<String, HttpCookie> hostCookies = mCookies.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<String, HttpCookie>();
            mCookies.put(host, hostCookies);
        }
        // The replaced cookie's expiry is dropped before the new one is recorded, keeping mExpiry
        // in step with the host maps.
        HttpCookie old = hostCookies.put(token(cookie), cookie);
        if (old != null) {
            mExpiry.remove(old);
        }
        mExpiry.put(cookie, expiry);
    }

    private boolean isExpired(HttpCookie cookie) {
        Long expiry = mExpiry.get(cookie);
        return expiry != null && expiry != -1 && expiry <= System.currentTimeMillis();
    }

    /**
     * Rewrites the whole host entry from memory. An empty host map removes both the stored entry
     * and the in-memory host, and apply writes in the background.
     */
    private void save(String host) {
        Map<String, HttpCookie> hostCookies = mCookies.get(host);
        SharedPreferences.Editor editor = mPrefs.edit();
        if (hostCookies == null || hostCookies.isEmpty()) {
            mCookies.remove(host);
            editor.remove(HOST_PREFIX + host);
        } else {
            JSONArray array = new JSONArray();
            try {
                for (HttpCookie cookie : hostCookies.values()) {
                    JSONObject o = new JSONObject();
                    o.put("name", cookie.getName());
                    o.put("value", cookie.getValue());
                    o.put("domain", cookie.getDomain());
                    o.put("path", cookie.getPath());
                    o.put("secure", cookie.getSecure());
                    o.put("version", cookie.getVersion());
                    // A null expiry leaves the key out, which loading reads back as -1.
                    o.put("expiry", mExpiry.get(cookie));
                    array.put(o);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            editor.putString(HOST_PREFIX + host, array.toString());
        }
        editor.apply();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String host = uri.getHost();
        if (host == null || cookie == null) {
            return;
        }
        // A cookie without a domain is bound to the request host, so get can match it by domain.
        if (cookie.getDomain() == null) {
            cookie.setDomain(host);
        }
        long maxAge = cookie.getMaxAge();
        // Max age 0 deletes the cookie. A negative one is stored as expiry -1 and never expires
        // here. A positive one becomes now plus seconds, e.g. 3600 gives now + 3600000 ms.
        if (maxAge == 0) {
            // 服务器要求删除
            Map<String, HttpCookie> hostCookies = mCookies.get(host);
            if (hostCookies != null) {
                mExpiry.remove(hostCookies.remove(token(cookie)));
            }
        } else {
            put(host, cookie, maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000);
        }
        save(host);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        String host = uri.getHost();
        if (host == null) {
            return result;
        }
        for (Map<String, HttpCookie> hostCookies : mCookies.values()) {
            for (HttpCookie cookie : hostCookies.values()) {
                String domain = cookie.getDomain();
                boolean matches = host.equalsIgnoreCase(domain) || HttpCookie.domainMatches(domain, host);
                if (matches && !isExpired(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        for (Map<String, HttpCookie> hostCookies : mCookies.values()) {
            for (HttpCookie cookie : hostCookies.values()) {
                if (!isExpired(cookie)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (String host : mCookies.keySet()) {
            try {
                result.add(new URI("http", host, "/", null));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String host = uri == null ? null : uri.getHost();
        Map<String, HttpCookie> hostCookies = host == null ? null : mCookies.get(host);
        // Lookup uses the name, domain and path token, so the given cookie need only match those
        // fields.
        if (hostCookies == null || cookie == null || hostCookies.remove(token(cookie)) == null) {
            return false;
        }
        mExpiry.remove(cookie);
        save(host);
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !mCookies.isEmpty();
        // Iterates a copy of the host names, because save removes each emptied host from mCookies
        // during the loop.
        for (Iterator<String> it = new ArrayList<String>(mCookies.keySet()).iterator(); it.hasNext();) {
            String host = it.next();
            mCookies.get(host).clear();
            save(host);
        }
        mExpiry.clear();
        return had;
    }
}
