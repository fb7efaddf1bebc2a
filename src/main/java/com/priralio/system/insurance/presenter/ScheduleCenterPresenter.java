/*
 * Fills a schedule view with policy lists grouped by integer key. requestData fetches them
 * asynchronously from the web, and requestFamilyPolicy reads them synchronously from the model.
 * Both paths call notifyDataChanged with true.
 */
package com.priralio.system.insurance.presenter;

import com.priralio.system.bean.SchedulePolicyBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.insurance.model.ScheduleCenterModel;
import com.priralio.system.insurance.view.ScheduleCenterView;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.util.List;
import java.util.Map;

public class ScheduleCenterPresenter {

    private ScheduleCenterView mView;
    private ScheduleCenterModel mModel;
    /**
     * Holds only the last family-policy map; web results are passed straight to the view and not
     * kept.
     */
    private Map<Integer, List<SchedulePolicyBean>> mData;

    public ScheduleCenterPresenter(ScheduleCenterView view) {
        this.mView = view;
        mModel = new ScheduleCenterModel();
    }

    public void requestData() {
        mView.showLoading("获取数据中...");
        mModel.getScheduleFromWeb(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // A null result leaves the view unchanged.
                if ( object != null) {
                    Map<Integer, List<SchedulePolicyBean>> list = (Map<Integer, List<SchedulePolicyBean>>) object;
                    mView.notifyDataChanged(list, true);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Failure closes the progress dialog without telling the user why.
                ProgressDialogUtil.close();
            }
        });
    }

    public void requestFamilyPolicy() {
        mData = mModel.getFamilyPolicy();
        mView.notifyDataChanged(mData, true);
    }
}
