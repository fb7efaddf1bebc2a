package com.priralio.system.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.priralio.system.model.DataManager;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;

/**
 * 版本比较、拼音转换、上传文件检查
 */
public class CheckUtils {

    /** isEnableFile(File)的上限：5M */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    /** isEnableFile(String)的上限：10M */
    private static final long MAX_IMAGE_SIZE = 10 * 1024 * 1024;
    /** Below this no image file holds even its header (a 1x1 PNG takes 67 bytes). */
    private static final long MIN_IMAGE_SIZE = 64;

    private CheckUtils() {
    }

    /**
     * 是否需要显示引导页：no guide was shown yet, or the last one shown is older than
     * DataManager.SHOW_YINDAO_VERSION.
     */
    public static boolean checkAppVersion(Activity activity) {
        String shown = SharePreferenceUtils.readString(activity, SharePreferenceUtils.PREFERENCES_LAST_SHOWYINDAO_VERSION);
        return TextUtils.isEmpty(shown) || compareVersion(shown, DataManager.SHOW_YINDAO_VERSION) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: 1 when
     * newVersion is newer than oldVersion, -1 when older, 0 when equal. E.g. ("1.4.6", "1.10") gives 1.
     */
    public static int compareVersion(String oldVersion, String newVersion) {
        String[] olds = oldVersion == null ? new String[0] : oldVersion.trim().split("\\.");
        String[] news = newVersion == null ? new String[0] : newVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int o = i < olds.length ? Utils.String2Int(olds[i]) : 0;
            int n = i < news.length ? Utils.String2Int(news[i]) : 0;
            if (n != o) {
                return n > o ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Lower-case toneless pinyin of every Chinese character (the first reading of a polyphone),
     * other characters kept: "上海" gives "shanghai". null gives "".
     */
    public static String getPinYinByPinYin4J(String str) {
        if (str == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                pinyins = null;
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * True when the file exists and holds at most 5M.
     */
    public static boolean isEnableFile(File file) {
        return file != null && file.isFile() && file.length() <= MAX_FILE_SIZE;
    }

    /**
     * 0 no such file, 2 over 10M, 3 too small to be an image, 1 usable.
     */
    public static int isEnableFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return 0;
        }
        if (file.length() > MAX_IMAGE_SIZE) {
            return 2;
        }
        if (file.length() < MIN_IMAGE_SIZE) {
            return 3;
        }
        return 1;
    }
}
