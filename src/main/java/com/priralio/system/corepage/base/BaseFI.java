package com.priralio.system.corepage.base;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Set-up steps of a page fragment: setContentView builds its view in onCreateView; onInitViews,
 * onInitListener and onInitData run in that order once the host activity is created.
 */
public interface BaseFI {
    View setContentView(LayoutInflater inflater);

    void onInitViews();

    void onInitListener();

    void onInitData();
}
