/*
 * Plain field holder for a title, image and action URLs, two int flags and a version.
 */
package com.priralio.system.bean;

public class FlexibleBean {
    public String actTitle;
    public String imageUrl;
    public String actUrl;
    public int act;
    public int isGif;
    public Long version;
}
