/*
 * Response wrapper carrying several MedicalCardResponse records in its data list.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.util.ArrayList;

public class MedicalCardList extends BaseBean {

    private static final long serialVersionUID = 9105187241191360030L;

    public ArrayList<MedicalCardResponse> data;
}
