/*
 * Lifecycle contract for windows: set up views, load data, and close.
 */
package com.priralio.system.view.window;

public interface BaseWI {
    void initView();
    void initData();
    void close();
}
