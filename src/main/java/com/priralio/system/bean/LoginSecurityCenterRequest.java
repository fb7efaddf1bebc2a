/*
 * BaseBean subclass that adds a single public url string.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

public class LoginSecurityCenterRequest extends BaseBean {


    public String url;

}
