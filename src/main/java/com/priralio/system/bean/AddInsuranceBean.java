/*
 * Wraps an add-insurance reply: a BaseBean whose data field holds the returned id and BPid, both
 * kept as strings.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;

public class AddInsuranceBean extends BaseBean {

    private static final long serialVersionUID = 5435504430122404278L;

    public AddInsuranceResponse data;

    public class AddInsuranceResponse implements Serializable {
        private static final long serialVersionUID = 4731827530147817512L;
        public String id;
        public String BPid;
    }
}
