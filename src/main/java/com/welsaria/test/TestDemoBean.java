/*
 * Response bean for a test request, where data holds one account record whose fields are all kept
 * as strings.
 */
package com.welsaria.test;

import com.priralio.system.base.BaseBean;

public  class TestDemoBean extends BaseBean {
    private static final long serialVersionUID = 12234455499L;
    public TestDemoResponse data;
    
    /**
     * Non-static inner class, so creating one needs an enclosing TestDemoBean instance.
     */
    public class TestDemoResponse{
        public String AccountName;
        public String AddTime;
        public String City;
        public String IDCard;
        public String MedicalID;
        public String Mid;
        public String Name;
        public String Phone;
        public String RemainSum;
        public String UpdateTime;
    }   
}
