/*
 * Orders strings alphabetically while ignoring letter case; a null argument throws.
 */
package com.priralio.system.org.pingyin;

import java.util.Comparator;

/**
 * 英文(例:a-z)排序
 */
public class LanguageComparator_EN implements Comparator<String> {

    @Override
    public int compare(String ostr1, String ostr2) {
        // compareToIgnoreCase 忽略字母大小写
        return ostr1.compareToIgnoreCase(ostr2);
    }

}
