/*
 * Mutable holder with no behaviour: one boolean flag and five public strings.
 */
package com.priralio.system.bean;

public class FundCitiesBean {

    public boolean isDefault;

    public String page;

    public String name;

    public String city;

    public String pinyin;

    public String abbreviation;

}
