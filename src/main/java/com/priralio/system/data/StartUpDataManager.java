/*
 * Manages startup data sources, each a folder holding one data file or page, which is read either
 * from the APK assets or from a downloaded copy in local storage. A lazily created singleton runs
 * addSource and then init, which picks asset or storage for each source by comparing the versions
 * in version.json and version.config. checkVersion asks the server for the current versions and
 * downloads a zip for each source whose version differs. DownloadCallback unpacks the zip, records
 * the new version, points the source at storage and marks it dirty. After that, get and getList
 * re-parse the file on their next call.
 */
package com.priralio.system.data;

import android.content.Context;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.bean.InsuranceCompany;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.http.MyProtocol;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.ZipUtils;
import com.priralio.system.volley.tool.DataGetor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理启动数据
 * notice: 数据的索引值用静态变量
 */
public class StartUpDataManager {

    /** 启动数据 */
    public static final String GENERALIZE = "generalize";

    /** 保司 */
    public static final String COMPANIES = "companies";

    /** 保司 */
    public static final String SUPPORT_COMPANIES = "supportCompanies";

    /** 保司icon */
    public static final String COMPANY_ICONS = "companyIcons";
    /** 公积金 */
    public static final String FUND_LOANS = "fundLoans";
    public static final String FUND_CITIES = "fundCities";
    /** 医保查询 */
    public static final String MEDICAL_CITIES = "medicalCities";
    /** 保险详情 */
    public static final String POLICY_DETAIL = "policyDetail";
    /** 线上偏好 */
    public static final String ONLINE_PREFS = "onlinePrefs";
    public static final String SINGLE_CARD = "singleCard";
    /** 保单分析 */
    public static final String BXDD_POLICY_ANALYSIS = "bxddPolicyAnalysis";
    /** tip */
    public static final String TIPS = "tips";

    /** 上下文对象 */
    private Context GLOBAL_APP = BXDDApplication.getApplication();

    /**
     * Keyed by the constants above; addSource fills it, init sets each entry's path and version,
     * and DownloadCallback updates entries after a download.
     */
    private Map<String, SourceInfo> mSources;

    /**
     * volatile together with the double-checked lock in getInstance makes sure only one fully
     * built instance is published across threads.
     */
    private static volatile StartUpDataManager mManager;

    public static StartUpDataManager getInstance() {
        if (mManager == null) {
            synchronized (StartUpDataManager.class) {
                if (mManager == null) {
                    mManager = new StartUpDataManager();
                }
            }
        }
        return mManager;
    }

    public String getSourcePath(String key) {
        SourceInfo sourceInfo = mSources.get(key);
        // Throws NullPointerException for a key that was not registered in addSource.
        return sourceInfo.parentPath;
    }

    /**
     * 检测版本
     */
    public void checkVersion() {
        DataGetor.getLocalDataVersion(GLOBAL_APP, new RequestCallback() {
            @Override
            public void onSuccess(Object ob) {
                if (ob != null) {
                    JSONObject obj = (JSONObject) ob;
                    for (Map.Entry<String, SourceInfo> entry : mSources.entrySet()) {
                        String entryKey = entry.getKey();
                        SourceInfo entryValue = entry.getValue();
                        JSONObject object = JsonUtil.getObject(obj, entryKey);
                        // The server's version is compared for inequality, not order, so a lower
                        // remote version also triggers a download.
                        int version = Utils.String2Int(JsonUtil.getValue(object, "version"));
                        if (version != entryValue.version) {
                            String url = JsonUtil.getValue(object, "url");
                            if (!TextUtils.isEmpty(url)) {
                                // Each zip is saved as DOWNLOAD_LOCDATA/<tag>.zip and later
                                // unpacked into DOWNLOAD_LOCDATA/<tag>.
                                String filePath = FileUtils.DOWNLOAD_LOCDATA + "/" + entryValue.tag + ".zip";
                                MyProtocol.asyncDownloadTask(url, filePath, new DownloadCallback(version, entryValue));
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailed(String errmsg) {
            }
        });
    }

    private StartUpDataManager() {
        // addSource must come first, because init loops over mSources and would get a null map
        // otherwise.
        addSource();
        init();
    }

    /**
     * Reports the version each source currently uses, keyed by source name.
     */
    public Map<String, Object> getVersionMap() {
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, SourceInfo> entry : mSources.entrySet()) {
            params.put(entry.getKey(), entry.getValue().version);
        }
        return params;
    }

    private void init() {
        //读取asset下version.json和storage下version.config  比较版本号
        try {
            String assetJsonStr = FileUtils.File2String(GLOBAL_APP.getAssets().open("version.json"));
            // An IOException or JSONException anywhere in this block skips the loop, leaving every
            // source with a null parentPath and version 0.
            String storageJsonStr = FileUtils.File2String(new File(FileUtils.DOWNLOAD_LOCDATA + "/version.config"));
            JSONObject assetJsonObj = new JSONObject(assetJsonStr);
            JSONObject storageJsonObj = JsonUtil.generateObject(storageJsonStr);
            for (Map.Entry<String, SourceInfo> entry : mSources.entrySet()) {
                String entryKey = entry.getKey();
                SourceInfo entryValue = entry.getValue();
                int assetVersion = JsonUtil.getInt(assetJsonObj, entryKey);
                int storageVersion = JsonUtil.getInt(storageJsonObj, entryKey);
                String path = FileUtils.DOWNLOAD_LOCDATA + "/" + entryKey;
                // Storage wins only if it is newer and its file exists. For example, asset 3 and
                // storage 5 with the file present gives DOWNLOAD_LOCDATA/<key> and version 5; if
                // storage is also 3, or the file is missing, the asset folder <key> and version 3
                // are used.
                if (assetVersion < storageVersion && new File(path, entryValue.fileName).exists()) {
                    entryValue.parentPath = path;
                    entryValue.version = storageVersion;
                } else {
                    entryValue.parentPath = entryKey;
                    entryValue.version = assetVersion;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addSource() {
        mSources = new HashMap<>();
        mSources.put(GENERALIZE, new SourceInfo(GENERALIZE, ""));
        mSources.put(COMPANIES, new SourceInfo(COMPANIES, "companies.json", InsuranceCompany.class, false));
        mSources.put(COMPANY_ICONS, new SourceInfo(COMPANY_ICONS, ""));
        mSources.put(FUND_LOANS, new SourceInfo(FUND_LOANS, "data.json", FundCitiesBean.class));
        mSources.put(FUND_CITIES, new SourceInfo(FUND_CITIES, "data.json", FundCitiesBean.class));
        mSources.put(MEDICAL_CITIES, new SourceInfo(MEDICAL_CITIES, "data.json", FundCitiesBean.class));
        mSources.put(POLICY_DETAIL, new SourceInfo(POLICY_DETAIL, "page.html"));
        mSources.put(ONLINE_PREFS, new SourceInfo(ONLINE_PREFS, "data.json"));
        mSources.put(SINGLE_CARD, new SourceInfo(SINGLE_CARD, "page.html"));
        mSources.put(BXDD_POLICY_ANALYSIS, new SourceInfo(BXDD_POLICY_ANALYSIS, "page.html"));
        mSources.put(TIPS, new SourceInfo(TIPS, "data.json"));
        mSources.put(SUPPORT_COMPANIES, new SourceInfo(SUPPORT_COMPANIES, "data.json", String.class));
    }

    /***
     * 获取json文件内容, 从asset或storage读取
     * @param  parentPath,
     * @param fileName
     * @return : java.lang.String
     */
    public String getJsonStr(String parentPath, String fileName) {
        String returnStr = null;
        // A path containing ROOT_STORAGE means a downloaded copy; any other path is treated as
        // relative to the assets. A failed asset read returns null.
        if (!parentPath.contains(FileUtils.ROOT_STORAGE)) {
            try {
                returnStr = FileUtils.File2String(GLOBAL_APP.getAssets().open(parentPath + "/" + fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            returnStr = FileUtils.File2String(new File(parentPath, fileName));
        }
        return returnStr;
    }

    public List get(String name) {
        SourceInfo sourceInfo = mSources.get(name);
        // Unknown names return null instead of throwing.
        if (sourceInfo == null) return null;
        return sourceInfo.getList();
    }

    public Object getObject(String name) {
        SourceInfo sourceInfo = mSources.get(name);
        if (sourceInfo == null) return null;
        return sourceInfo.get();
    }

    public String getHtmlUrl(String name) {
        SourceInfo info = mSources.get(name);
        return info.parentPath.contains(FileUtils.ROOT_STORAGE) && new File(info.parentPath).exists() ? "content://com.priralio.bxdd.localhtmlprovider/sdcard/bxdd/download/data/" + name + "/" + info.fileName :
                "file:///android_asset/" + name + "/" + info.fileName;
    }


    /**
     * Holds one source's location and version, and lazily caches its parsed content; isDirty
     * forces a re-parse after a download.
     */
    class SourceInfo<T> {
        int version;
        boolean isDirty = false, isArray = true;
        String tag, fileName, parentPath;
        private List<T> mList;
        private T mT;
        Class<T> mClazz;

        /**
         * 传进来的entry,fileName
         *
         * @param tag      sources文件的entry
         * @param fileName
         */
        public SourceInfo(String tag, String fileName) {
            this.tag = tag;
            this.fileName = fileName;
        }

        /**
         * @param tag
         * @param fileName
         * @param clazz    T的类型
         */
        public SourceInfo(String tag, String fileName, Class clazz) {
            this(tag, fileName);
            this.mClazz = clazz;
        }

        /**
         * @param tag
         * @param fileName
         * @param clazz
         * @param isArray  如果是JSONObject则为false
         */
        public SourceInfo(String tag, String fileName, Class clazz, boolean isArray) {
            this(tag, fileName, clazz);
            this.isArray = isArray;
        }

        public List<T> getList() {
            if (!isArray) {
                // Sources registered with isArray false must be read through getObject.
                throw new IllegalStateException("JSONObject can not getList , please use getObject(key)");
            }
            // A source registered without a class returns a new empty list each time and never
            // reads its file.
            if (mClazz == null) {
                return new ArrayList<>();
            }
            Gson gson;
            if (mList == null || isDirty) {
                String jsonStr = getJsonStr(parentPath, fileName);
                gson = new Gson();
                List<T> tList = new ArrayList<>();
                // String lists are parsed directly; any other class is parsed element by element,
                // first as a JsonObject and then into mClazz.
                if (mClazz.getSimpleName().equals(String.class.getSimpleName())) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    tList = gson.fromJson(jsonStr, type);
                } else {
                    Type type = new TypeToken<ArrayList<JsonObject>>() {
                    }.getType();
                    ArrayList<JsonObject> objectList = gson.fromJson(jsonStr, type);
                    if (objectList != null) {
                        for (JsonObject object : objectList) {
                            tList.add(gson.fromJson(object, mClazz));
                        }
                    }
                }
                mList = tList;
            }
            if (isDirty) {
                isDirty = false;
            }

            // A file that could not be read or parsed yields an empty list, which is cached until
            // the next dirty flag.
            if (mList == null) {
                mList = new ArrayList<>(0);
            }
            return mList;
        }

        public T get() {
            Gson gson;
            // Parses the whole file into one mClazz instance and caches it until the source is
            // marked dirty.
            if (mT == null || isDirty) {
                gson = new Gson();
                String json = getJsonStr(parentPath, fileName);
                mT = gson.fromJson(json, mClazz);
            }
            if (isDirty) {
                isDirty = false;
            }
            return mT;
        }

    }

    /**
     * 下载完毕后回调
     */
    class DownloadCallback extends com.priralio.system.control.listener.DownloadCallback.DownloadListenerImp {
        int mVersion;
        SourceInfo mSourceInfo;

        public DownloadCallback(int version, SourceInfo sourceInfo) {
            mVersion = version;
            mSourceInfo = sourceInfo;
        }

        /**
         * filePath is the downloaded zip; unpacking runs on the application's executor instead of
         * the callback's thread.
         */
        @Override
        public void onSuccess(final String filePath) {
            final String path = FileUtils.DOWNLOAD_LOCDATA + "/" + mSourceInfo.tag;
            BXDDApplication.getApplication().getExecutorService().submit(new Runnable() {
                @Override
                public void run() {
                    ZipUtils.upZipFile(filePath, path, new ZipUtils.OnZipListener() {
                        @Override
                        public void onSuccess(String unZipFilePath) {
                            // The version is saved to version.config first, so the next start of
                            // init sees it, and then the in-memory entry is switched to the new
                            // folder.
                            DataManager.writeStartUpVersionToSDCard(FileUtils.DOWNLOAD_LOCDATA,
                                    "version.config", mSourceInfo.tag, mVersion + "");
                            mSourceInfo.version = mVersion;
                            mSourceInfo.parentPath = path;
                            mSourceInfo.isDirty = true;
                            // Puts the same object back under its own tag, so the map entry is
                            // unchanged.
                            StartUpDataManager.this.mSources.put(mSourceInfo.tag, mSourceInfo);
                        }

                        @Override
                        public void onFailed() {
                            LogUtils.e("StartUpDataManager/BXDD", "wenjian 解压失败 --》\n" +
                                    "zipFile = " + filePath + "\n" +
                                    "targetPath = " + mSourceInfo.parentPath);
                        }
                    });
                }
            });
        }
    }
}
