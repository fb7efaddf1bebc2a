/*
 * Stand-in for the app's own servers (not the real service): content nobody creates in the app,
 * read from the data files beside it and filtered by each request: start-up packages and their
 * versions, H5 city packages, news, banners and the home popup, places, drugs, insurers' service
 * lists, the app version, push messages; plus statistics uploads and the files it serves itself.
 */
package com.priralio.system.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ContentApi extends Api {

    static final int DRUGS_PER_PAGE = 5;

    ContentApi(Store store) {
        super(store);
    }

    @Override
    void register(AppServer server) {
        server.route("/startup/check", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                startupCheck(ex);
            }
        });
        server.route("/startup/getH5Version", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                h5Versions(ex);
            }
        });
        server.route("/extend/pagePromot", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                promotions(ex);
            }
        });
        server.route("/news/lists", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                JSONObject news = Store.Data.object("news.json");
                String category = ex.str("category_id");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject item : Json.list(news.optJSONArray("data"))) {
                    if (category.isEmpty() || category.equals(item.optString("category_id"))) {
                        list.add(item);
                    }
                }
                ok(ex, "version", news.optInt("version"), "data", Json.array(list));
            }
        });
        String[][] places = {{"findHospital", "hospital"}, {"findMedicalCares", "medicalCare"},
                {"findFundServiceCenter", "fundCenter"}, {"findInsuranceCompany", "insuranceCompany"}};
        for (final String[] place : places) {
            server.route("/GeographicalPosition/" + place[0], new AppServer.Handler() {
                @Override
                public void handle(Exchange ex) {
                    places(ex, place[1]);
                }
            });
        }
        AppServer.Handler drugsByName = new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                drugsByName(ex);
            }
        };
        server.route("/MedicalDrugs/findDrugs", drugsByName);
        server.route("/MedicalDrugs/getDrugInfos", drugsByName);
        server.route("/MedicalDrugs/findDrugsByBarCode", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (!ex.has("barCode")) {
                    fail(ex, 202);
                    return;
                }
                for (JSONObject drug : Json.list(Store.Data.array("drugs.json"))) {
                    if (drug.optString("barCode").equals(ex.str("barCode"))) {
                        drugs(ex, Json.array(java.util.Collections.singletonList(drug)));
                        return;
                    }
                }
                fail(ex, 201);
            }
        });
        server.route("/util/getUrl", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                companyServices(ex);
            }
        });
        server.route("/index.php", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                // the update server: the newest version, for the app to compare with upVersion
                JSONObject update = Json.copy(Store.Data.object("update.json"));
                Json.put(update, "upUrl", Store.FILES + "apk/bxdd.apk");
                ex.json(update);
            }
        });
        AppServer.Handler statistics = new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                synchronized (store) {
                    store.statistics.add(Json.obj("path", ex.path, "params", Json.copy(ex.params)));
                }
                code0(ex);
            }
        };
        server.route("/device/bxdd/upload.php", statistics);
        server.route("/device/bxdd/index.php", statistics);
        server.route("/bxdd/index.php", statistics);
        server.route("Alias/addAlias", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                if (!ex.has("alias")) {
                    fail(ex, 1);
                    return;
                }
                welcome(ex.str("alias"));
                code0(ex, "version", store.messageVersion(ex.str("alias")));
            }
        });
        server.route("Alias/queryMsg", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                queryMessages(ex);
            }
        });
        server.route("Alias/actMsg", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                actMessages(ex);
            }
        });
        AppServer.Handler page = new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                ex.bytes("text/html; charset=utf-8", page(ex.path, ex.host).getBytes(StandardCharsets.UTF_8));
            }
        };
        for (String path : new String[]{"/help/index", "/index.php/find/index", "/BMap/index.html", "/cardView/index",
                "/index.php/IntegralRecord/integralRule", "/product/share.html", "/index.php/policy/getInfo"}) {
            server.route(path, page);
        }
        server.route("*.file", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                placeholder(ex, ex.path.toLowerCase(Locale.ROOT).endsWith(".apk"));
            }
        });
        server.route("/stub/", new AppServer.Handler() {
            @Override
            public void handle(Exchange ex) {
                file(ex);
            }
        });
    }

    private void startupCheck(Exchange ex) {
        JSONObject items = ex.object("items");
        JSONObject packages = Store.Data.object("startup.json");
        // the app reads each package at the top level of the answer
        JSONObject top = Json.obj("code", 0, "status", 1);
        for (String key : Json.keys(packages)) {
            int version = packages.optJSONObject(key).optInt("version");
            // only the packages whose version the app does not have yet
            if (items == null || items.optInt(key, -1) != version) {
                Json.put(top, key, Json.obj("version", version, "url", Store.FILES + "startup/" + key + ".zip"));
            }
        }
        ex.json(top);
    }

    private void h5Versions(Exchange ex) {
        JSONObject h5 = Store.Data.object("h5.json");
        JSONObject types = h5.optJSONObject("types");
        JSONArray cities = h5.optJSONArray("cities");
        JSONObject wanted = "all".equals(ex.str("Value")) ? null : ex.object("Value");
        JSONObject data = new JSONObject();
        for (String type : Json.keys(types)) {
            if (wanted != null && !wanted.has(type)) {
                continue;
            }
            // a type served per company (insuranceQuery) lists its own keys instead of the cities
            JSONArray keys = types.optJSONObject(type).optJSONArray("keys");
            keys = keys == null ? cities : keys;
            JSONArray asked = wanted == null ? keys : wanted.optJSONArray(type);
            JSONObject perCity = new JSONObject();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String city = asked.optString(i);
                if (contains(keys, city)) {
                    Json.put(perCity, city, Json.obj("Version", types.optJSONObject(type).optInt("version"),
                            "url", Store.FILES + "h5/" + type + "/" + encode(city) + ".zip"));
                }
            }
            if (perCity.length() > 0) {
                Json.put(data, type, perCity);
            }
        }
        if (data.length() == 0) {
            fail(ex, 0, "code", 1);
            return;
        }
        ok(ex, "data", data);
    }

    private void promotions(Exchange ex) {
        JSONObject all = Store.Data.object("promotions.json");
        String audience = ex.has("Uid") ? "user" : "guest";
        JSONObject data = new JSONObject();
        for (String key : Json.keys(all)) {
            JSONObject block = all.optJSONObject(key);
            JSONArray shown = new JSONArray();
            for (JSONObject item : Json.list(block.optJSONArray("promotions"))) {
                String forWhom = item.optString("audience", "all");
                if ("all".equals(forWhom) || audience.equals(forWhom)) {
                    JSONObject copy = Json.copy(item);
                    copy.remove("audience");
                    shown.put(copy);
                }
            }
            Json.put(data, key, Json.obj("version", block.optInt("version"), "promotions", shown));
        }
        ok(ex, "data", data);
    }

    private void places(Exchange ex, String type) {
        if (!ex.has("longitude") || !ex.has("latitude") || !ex.has("city")) {
            fail(ex, 50001);
            return;
        }
        double distance;
        try {
            distance = Double.parseDouble(ex.has("distance") ? ex.str("distance") : "5");
        } catch (NumberFormatException e) {
            fail(ex, 50003);
            return;
        }
        if (distance < 1) {
            fail(ex, 50004);
            return;
        }
        double lat = Double.parseDouble(ex.str("latitude"));
        double lng = Double.parseDouble(ex.str("longitude"));
        JSONArray found = new JSONArray();
        for (JSONObject place : Json.list(Store.Data.array("places.json"))) {
            if (!type.equals(place.optString("type")) || !ex.str("city").startsWith(place.optString("city"))
                    || !place.optString("placeName").contains(ex.str("placeName"))
                    || "insuranceCompany".equals(type) && !ex.has("placeName")) { // an outlet is of a named insurer
                continue;
            }
            double km = km(lat, lng, place.optDouble("latitude"), place.optDouble("longitude"));
            if (km <= distance) {
                JSONObject copy = Json.copy(place);
                Json.put(copy, "distance", String.format(Locale.ROOT, "%.2f", km));
                found.put(copy);
            }
        }
        if (found.length() == 0) {
            fail(ex, 50002);
            return;
        }
        ok(ex, "data", found);
    }

    private void drugsByName(Exchange ex) {
        String name = ex.str("cnName");
        if (name.isEmpty()) {
            fail(ex, 202);
            return;
        }
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (JSONObject drug : Json.list(Store.Data.array("drugs.json"))) {
            if (drug.optString("cnName").contains(name)
                    || drug.optString("pinYin").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                matches.add(drug);
            }
        }
        int page = Math.max(1, ex.num("page", 1));
        int from = Math.min(matches.size(), (page - 1) * DRUGS_PER_PAGE);
        int to = Math.min(matches.size(), from + DRUGS_PER_PAGE);
        if (matches.isEmpty()) {
            fail(ex, 201, "data", new JSONArray());
            return;
        }
        drugs(ex, Json.array(matches.subList(from, to)));
    }

    private static void drugs(Exchange ex, JSONArray list) {
        ex.json(Json.obj("status", 200, "msg", "", "data", list));
    }

    private void companyServices(Exchange ex) {
        String shortName = ex.str("company");
        for (JSONObject company : Json.list(Store.Data.object("companies.json").optJSONArray("companies"))) {
            if (company.optString("shortname").equals(shortName) || company.optString("name").equals(shortName)) {
                JSONArray services = new JSONArray();
                services.put(Json.obj("name", "官网", "url", company.optString("website"),
                        "img", Store.FILES + "img/service-web.png"));
                services.put(Json.obj("name", "理赔", "url", company.optString("claim"),
                        "img", Store.FILES + "img/service-claim.png"));
                ok(ex, "data", services);
                return;
            }
        }
        fail(ex, 50001);
    }

    /** The messages every alias gets, from messages.json, given once. */
    private void welcome(String alias) {
        synchronized (store) {
            if (!store.welcomed.add(alias)) {
                return;
            }
            for (JSONObject message : Json.list(Store.Data.array("messages.json"))) {
                store.addMessage(alias, message.optString("msg_type"), message.optString("title"),
                        message.optString("content"), message.optString("url"));
            }
        }
    }

    private void queryMessages(Exchange ex) {
        String alias = ex.str("alias");
        if (alias.isEmpty()) {
            fail(ex, 1, "code", 1);
            return;
        }
        welcome(alias);
        int since = ex.num("version", 0);
        JSONArray data = new JSONArray();
        synchronized (store) {
            List<JSONObject> list = store.messages.get(alias);
            for (JSONObject message : list == null ? new ArrayList<JSONObject>() : list) {
                if (message.optInt("version") > since) {
                    data.put(Json.copy(message));
                }
            }
            code0(ex, "version", store.messageVersion(alias), "data", data);
        }
    }

    private void actMessages(Exchange ex) {
        String alias = ex.str("alias");
        JSONArray acts = ex.array("data");
        if (alias.isEmpty() || acts.length() == 0) {
            fail(ex, 1, "code", 1);
            return;
        }
        welcome(alias);
        synchronized (store) {
            int version = store.messageVersion(alias) + 1;
            List<JSONObject> list = store.messages.get(alias);
            for (JSONObject act : Json.list(acts)) {
                for (JSONObject message : list == null ? new ArrayList<JSONObject>() : list) {
                    if (message.optString("msg_id").equals(act.optString("msg_id"))) {
                        Json.put(message, "act_type", act.optString("act_type"));
                        Json.put(message, "act_time", Store.now());
                        Json.put(message, "version", version);
                    }
                }
            }
            store.messageVersions.put(alias, version);
            code0(ex, "version", version);
        }
    }

    /** The files the stand-in serves: uploads, picture codes, packages, pages and pictures. */
    private void file(Exchange ex) {
        String name = decode(ex.path.substring("/stub/".length()));
        byte[] uploaded;
        synchronized (store) {
            uploaded = store.files.get(name);
        }
        if (uploaded != null) {
            ex.bytes("image/png", uploaded);
        } else if (name.startsWith("captcha/")) {
            String cid = name.substring(8).replace(".png", "");
            String code = store.pictureCode(cid);
            if (code == null) {
                ex.notFound();
            } else {
                ex.bytes("image/png", Pictures.code(code));
            }
        } else if (name.startsWith("startup/") && name.endsWith(".zip")) {
            JSONObject pack = Store.Data.object("startup.json").optJSONObject(name.substring(8, name.length() - 4));
            if (pack == null) {
                ex.notFound();
                return;
            }
            JSONObject files = pack.optJSONObject("files");
            List<Object[]> entries = new ArrayList<Object[]>();
            for (String file : Json.keys(files)) {
                Object content = files.opt(file);
                String text = content.toString();
                if (file.endsWith(".png")) {
                    // a plain picture: {"width", "height", "rgb" as hex}
                    JSONObject png = (JSONObject) content;
                    entries.add(new Object[]{file, Pictures.plain(png.optInt("width"), png.optInt("height"),
                            Integer.parseInt(png.optString("rgb"), 16))});
                    continue;
                }
                // "@name" stands for the data file of that name
                entries.add(new Object[]{file, (text.startsWith("@") ? Store.Data.text(text.substring(1)) : text)
                        .getBytes(StandardCharsets.UTF_8)});
            }
            ex.bytes("application/zip", zip(entries));
        } else if (name.startsWith("h5/") && name.endsWith(".zip")) {
            String[] parts = name.substring(3, name.length() - 4).split("/", 2);
            List<Object[]> entries = new ArrayList<Object[]>();
            entries.add(new Object[]{"page.html", page(parts[0], parts.length > 1 ? parts[1] : "")
                    .getBytes(StandardCharsets.UTF_8)});
            ex.bytes("application/zip", zip(entries));
        } else if (name.startsWith("page/")) {
            ex.bytes("text/html; charset=utf-8", page(name.substring(5), "").getBytes(StandardCharsets.UTF_8));
        } else if (name.startsWith("apk/") || name.startsWith("img/")) {
            placeholder(ex, name.startsWith("apk/"));
        } else {
            ex.notFound();
        }
    }

    /** A package that is not an installable app, or else a plain picture. */
    private static void placeholder(Exchange ex, boolean apk) {
        if (apk) {
            ex.bytes("application/vnd.android.package-archive",
                    "stand-in package, not an installable app".getBytes(StandardCharsets.UTF_8));
        } else {
            ex.bytes("image/png", Pictures.plain(120, 80, 0x3399CC));
        }
    }

    /** A minimal page, enough for the app to find and show a path. */
    private static String page(String type, String city) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + type + "</title></head>"
                + "<body data-type=\"" + type + "\" data-city=\"" + city + "\"><h1>" + type + " " + city
                + "</h1><p>stand-in page of the app's servers</p></body></html>\n";
    }

    private static byte[] zip(List<Object[]> entries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (Object[] entry : entries) {
                zip.putNextEntry(new ZipEntry((String) entry[0]));
                zip.write((byte[]) entry[1]);
                zip.closeEntry();
            }
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
