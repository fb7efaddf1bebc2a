/*
 * Keeps one category of records as a JSON object whose "data" array holds them, read through a
 * shared memory cache and an encoded file per key. getData fills the cache from the file on a
 * miss. The add, remove and update methods edit that array and end in flush, which replaces the
 * cache entry, writes the file when logged in and calls the subclass's notifyDataChanged.
 * Subclasses supply the version, the server fetch and the change hook. Construction can already
 * start a fetch through checkFile.
 */
package com.priralio.system.data;

import android.os.Build;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作基类
 * 每个对应的子类实现各自的数据更新操作,数据始终放在 data 字段中.
 */
public abstract class BaseData {
    /**
     * Records always live as a JSON array under "data". They are cached in LruCacheData under
     * type plus getKey and persisted to a file under getKey, in getParentPath.
     */
    protected String TAG;
    /**
     * Category name. It is the folder under FileUtils.ACCOUNT_DATA and the prefix of the cache
     * key.
     */
    protected String type;
    public static final String FUND = "fund";
    public static final String MESSAGE = "message";
    public static final String POLICY = "policy";
    public static final String MEDICAL = "medical";
    public static final String BROKER = "broker";
    public static final String CONTACT = "contact";
    protected BXDDApplication mAPP;
    /**
     * Bean class that subclasses hand to UpdateDataBean to turn the records into typed objects.
     */
    protected Class mClass;

    /**
     * Gson for saving beans: their org.json JSONObject/JSONArray fields are written as the JSON
     * they hold, so the bean constructors can read them back.
     */
    private static final JsonSerializer<Object> RAW_JSON = new JsonSerializer<Object>() {
        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            // Re-parses the object's JSON text so Gson embeds it as a JSON tree.
            return new JsonParser().parse(src.toString());
        }
    };
    protected static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(JSONObject.class, RAW_JSON)
            .registerTypeHierarchyAdapter(JSONArray.class, RAW_JSON).create();

    /**
     * Local version of this category; checkFile and checkVersion compare against it.
     */
    public abstract int getVersion();

    public abstract void setVersion(int version);

    /**
     * Fetches records from the server; the subclasses shown pass the result on to flush or add.
     */
    public abstract void updateFromWeb();

    /**
     * Called by flush after every write.
     */
    public abstract void notifyDataChanged();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the cached object itself, so a caller that edits it changes the cache at once; the
     * file is rewritten only on flush. On a miss the stored file is read, decoded and parsed, and
     * the result is cached under type plus getKey.
     */
    public JSONObject getData() {

        JSONObject mJson = mData.get(type + getKey());
        if (mJson == null) {
            String str = getStr();
            mJson = JsonUtil.generateObject(str);
            mData.set(type + getKey(), mJson);
        }

        return mJson;

    }

    private LruCacheData mData;

    /**
     * Cache and application must be set before checkFile, because it calls getKey, getParentPath
     * and the subclass's getVersion. Those overrides run before the subclass constructor body, so
     * instance fields set there are not yet assigned.
     */
    public BaseData(String type, Class c) {
        this.type = type;
        this.mClass = c;
        mData = LruCacheData.getInstance();
        TAG = getClass().getCanonicalName();
        mAPP = BXDDApplication.getApplication();

        checkFile();
    }

    /**
     * Writes {"data": []} through flush when the current key has no file yet, so cache, file and
     * change hook all see an empty list.
     */
    private void isNeedCreateFile() {

        String filePath = getParentPath();
        String key = getKey();
        File file = new File(filePath, key);
        if (!file.exists()) {//需要建立文件
            JSONObject result = new JSONObject();
            flush(JsonUtil.putValue(result, "data", new JSONArray()));
        }

    }

    /**
     * With override true each object in array is appended; with false nothing is appended, but the
     * data is still flushed. Elements that are not JSON objects are skipped, and nothing checks
     * for duplicates, so a record added twice is stored twice. A null or empty array only makes
     * sure a file exists.
     */
    public void add(JSONArray array, boolean override) {

        if (array != null && array.length() > 0) {
            //如果不为空,则需要去找到相应的对象,append进去

            JSONObject mJson = getData();
            JSONArray data = JsonUtil.getArray(mJson, "data");

            // A missing "data" entry starts a fresh array.
            if (data == null) data = new JSONArray();

            if (override) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = array.getJSONObject(i);
                        data.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JsonUtil.putValue(mJson, "data", data);

            flush(mJson);
        } else {
            isNeedCreateFile();
        }
    }

    /**
     * Wraps a single record and delegates to the array form.
     */
    public void add(JSONObject newItem, boolean override) {
        JSONArray array = new JSONArray();
        array.put(newItem);
        this.add(array, override);
    }

    /**
     * Single write path. A null json is ignored. Otherwise the cache is replaced first, then the
     * file is written (only when logged in), and notifyDataChanged runs last, so listeners read
     * the new data from the cache.
     */
    protected void flush(JSONObject json) {

        if (json != null) {
            mData.set(type + getKey(), json);
            saveStr(json.toString());
            notifyDataChanged(); //数据更新了任务
        }
    }

    /**
     * When logged in, the key is MD5 of type_uid, giving each user and type its own file and cache
     * slot. For example, type "fund" with uid 42 hashes "fund_42". All logged-out sessions share
     * one key; the cache slot adds the type to it.
     */
    protected String getKey() {
        String key;
        if (!mAPP.isLogin) {
            key = "";
        } else {
            int uid = UserDataManager.getUserID(mAPP);
            key = MD5Utils.MD5(type + "_" + uid);
        }
        return key;
    }

    /**
     * Folder for this category's files, e.g. FileUtils.ACCOUNT_DATA + "/fund".
     */
    public String getParentPath() {
        return FileUtils.ACCOUNT_DATA + "/" + type;
    }


    /**
     * Removes records whose value for every listed key, compared as a string, equals which's value
     * for that key; a key absent from which matches nothing. For example, which {"Gid":5} with key
     * "Gid" matches a record whose Gid reads "5". It does nothing for empty keys, a null which or
     * empty data; otherwise it flushes even when nothing matched.
     */
    public void remove(JSONObject which, String... keys) {

        if (keys != null && keys.length > 0 && which != null) {

            JSONObject mJson = getData();
            JSONArray data = JsonUtil.getArray(mJson, "data");

            if (data == null || data.length() <= 0)
                return;
            //遍历data
            boolean afterKitKat = false;
            // JSONArray.remove exists from API 19 on; older systems build a copy without the
            // matches instead.
            if (Build.VERSION.SDK_INT >= 19) {
                afterKitKat = true;
            }

            JSONArray tempArray = null;
            if (!afterKitKat) {
                tempArray = new JSONArray();
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject compareTo = null;
                try {
                    compareTo = data.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (compareTo == null) continue;
                boolean isAllMatched = true;
                for (int j = 0; j < keys.length; j++) {

                    String key = keys[j];
                    String value2 = JsonUtil.getValue(compareTo, key);
                    Object o = JsonUtil.get(which, key);
                    if (o == null) {
                        isAllMatched = false;
                        break;
                    } else {
                        if (!o.toString().equals(value2)) {
                            isAllMatched = false;
                            break;
                        }
                    }
                }

                if (isAllMatched) {
                    if (afterKitKat) {
                        // The break stops after the first match. On API 19 and above only one
                        // record is removed, while older systems drop every match.
                        data.remove(i);
                        break;
                    }
                    //不删除,创建一个新的.
                } else {
                    //重新组装一个数据
                    //从新的Array中取出来对象,比较后
                    if (!afterKitKat) {
                        tempArray.put(compareTo);
                    }

                }

            }
            if (afterKitKat) {
                JsonUtil.putValue(mJson, "data", data);
            } else {
                JsonUtil.putValue(mJson, "data", tempArray);
            }
            flush(mJson);
        }
    }
    /**
     * Replaces a record: the old match is removed by the given keys, then which is appended. The
     * updated record therefore moves to the end of data.
     */
    public void update(JSONObject which, String... keys){
        remove(which, keys);
        JSONArray array = new JSONArray();
        array.put(which);
        add(array, true);
    }

    /**
     * 对 check 中各键都等于 values 的数据,把 check2 中各键设为 values2
     */
    public void update(String[] check, Object[] values, String[] check2, Object[] values2) {
        JSONObject mJson;
        try {
            // getJSONArray throws when "data" is missing, and the catch then skips the flush. An
            // exception inside the loop also skips it, but records already changed stay changed in
            // the cached object.
            JSONArray data = this.getData().getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject compoJson = data.getJSONObject(i);
                // A record matches only if each check key equals values at the same index,
                // compared as strings. The first mismatch breaks out; reaching the last index
                // applies every check2/values2 pair. For example, check {"Gid"}, values {5},
                // check2 {"name"}, values2 {"x"} sets name to "x" on every record whose Gid is
                // "5". An empty check matches nothing.
                for (int j = 0; j < check.length; j++) {
                    String key = check[j];
                    if (TextUtils.equals(values[j].toString(), JsonUtil.getValue(compoJson, key))) {
                        if (j == check.length - 1) {
                            for (int k = 0; k < check2.length; k++) {
                                data.getJSONObject(i).put(check2[k], values2[k]);
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            // The flushed object holds only "data", so other top-level keys of the stored object
            // are dropped.
            mJson = new JSONObject().put("data", data);
            this.flush(mJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works on the object it is given rather than on getData. It keeps only the records that fail
     * some key/value pair, writes the filtered array back into which and flushes which. Unlike the
     * varargs remove, it drops every match. When keys and values differ in length nothing happens,
     * and empty data returns without a flush.
     */
    protected void remove(JSONObject which, String[] keys, Object[] values) {

        if (keys != null && keys.length > 0 && keys.length == values.length) {
            //遍历data
            JSONArray array = JsonUtil.getArray(which, "data");
            if (array == null || array.length() <= 0) return;
            JSONArray temp = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject compareTo = null;
                try {
                    compareTo = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (compareTo == null) continue;
                boolean isMatched = true;
                for (int j = 0; j < keys.length; j++) {

                    String key = keys[j];
                    String value2 = JsonUtil.getValue(compareTo, key);
                    if (!values[j].toString().equals(value2)) {
                        isMatched = false;
                        break;
                    }
                }

                if (!isMatched) {
                    temp.put(compareTo);
                }

            }
            JsonUtil.putValue(which, "data", temp);
            flush(which);
        }

    }
    /**
     * 返回 check 中各键都等于 values 的第一条数据,没有则返回 null
     */
    public JSONObject query(String[] check, Object[] values) {

        try {
            JSONArray data = this.getData().getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject compoJson = data.getJSONObject(i);
                // Same matching rule as update, but it returns the first record that passes every
                // key. An empty check, a missing "data" array or no match all give null.
                for (int j = 0; j < check.length; j++) {

                    String key = check[j];
                    if (TextUtils.equals(values[j].toString(),JsonUtil.getValue(compoJson, key))) {

                        if (j == check.length -1){
                            return compoJson;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes only when logged in, encoded with AndroidUtils.encodeString; changes made while
     * logged out live only in the memory cache.
     */
    protected void saveStr(String str) {
        if (mAPP.isLogin) {

            String filePath = getParentPath();
            String key = getKey();

            FileUtils.writeToSDCard(filePath, key, AndroidUtils.encodeString(str));
        }
    }

    /**
     * Reads parentPath/getKey and undoes saveStr's encoding.
     */
    public String getStr() {

        String filePath = getParentPath();
        String key = getKey();
        File file = new File(filePath, key);
        String str = FileUtils.File2String(file);
        return AndroidUtils.decodeString(str);
    }

    /**
     * A version of 1 or less never triggers the fetch. The constructor ignores the returned flag.
     */
    private boolean checkFile() {
        //检查文件在不在,不在就到服务器拿全量
        if (getVersion() > 1) {
            String filePath = getParentPath();
            String key = getKey();
            File file = new File(filePath, key);
            if (!file.exists()) {
                updateFromWeb();
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches when the given version is newer than the local one; the local version is not changed
     * here.
     */
    public void checkVersion(int version) {
        if (version > getVersion()) {
            LogUtils.d(TAG, "更新数据。。。。。");
            updateFromWeb();
        }
    }
}
