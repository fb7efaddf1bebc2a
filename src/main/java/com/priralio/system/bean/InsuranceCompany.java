/*
 * Holds two public lists: strings under hotlist, and CompanyBean entries.
 */
package com.priralio.system.bean;

import java.util.List;

public class InsuranceCompany {
    public List<String> hotlist;

    public List<CompanyBean> companies;
}
