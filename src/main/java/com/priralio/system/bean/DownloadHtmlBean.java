/*
 * A BaseBean reply whose only added field is a url string.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

public class DownloadHtmlBean extends BaseBean {
    public String url;
}
