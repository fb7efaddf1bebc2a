/*
 * Row bean built by InsuranceBean.getTagInfo. Ordering by priority alone is what moves tagged
 * liabilities ahead.
 */
package com.priralio.system.bean;

public class LiabilityBean implements Comparable {

    /**
     * id
     */
    public String id;
    /**
     * 所属公司
     */
    public String companyName;
    /**
     * 父级Id
     */
    public String Pid;
    /**
     * 产品来源
     */
    public String productFrom;
    /**
     * 责任
     */
    public String liability;
    /**
     * 产品名称
     */
    public String productName;
    /**
     * 产品简写名称
     */
    public String shortName;
    /**
     * 保额
     */
    public String SecurityMoney;

    /**
     * 有高亮标签责任权重为-1，没有的为0
     */
    public int priority = 0;

    @Override
    public int compareTo(Object that) {
        int result = 0;
        if (that instanceof LiabilityBean) {
            LiabilityBean bean = (LiabilityBean) that;
            int tPriority = this.priority;
            result = Integer.compare(tPriority, bean.priority);
        }
        return result;
    }
}
