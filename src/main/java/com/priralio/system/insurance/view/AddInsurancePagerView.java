/*
 * Callbacks the add-insurance presenter uses to report the image count, get a Context and confirm
 * a finished upload.
 */
package com.priralio.system.insurance.view;

import android.content.Context;

import com.priralio.system.base.BaseVI;

public interface AddInsurancePagerView extends BaseVI {
    void toggleStatus(int size);

    Context getViewContext();

    void showCertainDialog();
}
