/*
 * Pairs a supported-company list view with a model created at construction and offers no further
 * operations.
 */
package com.priralio.system.insurance.presenter;

import com.priralio.system.insurance.model.SupportCompanyListModel;
import com.priralio.system.insurance.view.SupportCompanyListView;

public class SupportCompanyListPrestener {

    private SupportCompanyListView mView;
    private SupportCompanyListModel mModel;

    public SupportCompanyListPrestener(SupportCompanyListView view) {
        this.mView = view;
        mModel = new SupportCompanyListModel();
    }
}
