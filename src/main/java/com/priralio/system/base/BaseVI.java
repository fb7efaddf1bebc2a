/*
 * View callbacks for going back, showing a loading message and showing a toast.
 */
package com.priralio.system.base;

public interface BaseVI {

    void back();

    void showLoading(String msg);

    void toast(String msg);
}
