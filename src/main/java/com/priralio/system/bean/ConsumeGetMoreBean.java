/*
 * Response wrapper whose data holds a batch of FConsume records with Gid, FundID, an operation
 * type and year, while url and cid sit on the outer bean.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.FConsume;

import java.util.List;

public class ConsumeGetMoreBean extends BaseBean{

    private static final long serialVersionUID = 3185850114969258612L;
    public FundGetMoreRequest data;
    public String url;
    public String cid;

    public class FundGetMoreRequest{
        public List<FConsume> data;
        public int Gid;
        public String FundID;
        public int optype;
        public int year;
    }

}
