/*
 * Response wrapper whose data holds a batch of FChargeList records together with Gid, FundID, cid,
 * an operation type, a year and a url.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.FChargeList;

import java.util.List;

public class ChargeGetMoreBean extends BaseBean{

    private static final long serialVersionUID = 3185850114969258612L;
    public FundGetMoreRequest data;

    public class FundGetMoreRequest{
        public String cid;
        public int Gid;
        public List<FChargeList> data;
        public String FundID;
        public int optype;
        public String url;
        public int year;

    }

}
