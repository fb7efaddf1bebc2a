/*
 * Connects a photo-policy list view to its model. The model is built with a callback that pushes
 * each successful result list to the view, and it silently ignores failures.
 */
package com.priralio.system.insurance.presenter;

import com.priralio.system.bean.PhotoBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.insurance.model.PhotoInsuranceListModel;
import com.priralio.system.insurance.view.PhotoInsuranceListView;

import java.util.List;

public class PhotoInsuranceListPresenter {

    private PhotoInsuranceListView mView;
    private PhotoInsuranceListModel mModel;

    public PhotoInsuranceListPresenter(PhotoInsuranceListView view) {
        this.mView = view;
        this.mModel = new PhotoInsuranceListModel(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // Unchecked cast; the model must deliver a List of PhotoBean or this throws
                // ClassCastException.
                List<PhotoBean> data = (List<PhotoBean>) object;
                mView.notifyDataSetChanged(data);
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * Returns whatever the model returns directly for argument 1; results sent through the
     * constructor callback reach the view separately.
     */
    public List<PhotoBean> loadData() {
        return  mModel.getData(1);
    }
}
