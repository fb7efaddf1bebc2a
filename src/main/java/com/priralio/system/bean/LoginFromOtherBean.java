/*
 * BaseBean subclass whose data field nests user fields plus a RegisterBean.FirstLoginData.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

public class LoginFromOtherBean extends BaseBean {


    public Data data;


    /**
     * Static nested class, so it can be created without an enclosing instance.
     */
    static public class Data {
        public String sKey;

        public String type;

        public int Uid;

        public String DDID;

        public String UserName;


        public int is_newUser;

        public String headImg;

        public RegisterBean.FirstLoginData firstLoginData;
    }
}
