/*
 * Presenter for the policy home screen. It picks a random tip from a string-array resource and
 * remembers its index. It also asks the model for a claim URL and opens that URL in a web page
 * through the view. The view supplies the Context for resource lookups.
 */
package com.priralio.system.insurance.presenter;

import android.content.Context;

import com.priralio.system.R;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.insurance.model.InsuranceModel;
import com.priralio.system.insurance.view.InsuranceView;
import com.priralio.system.model.DataManager;

import java.util.Random;

public class InsurancePresenter {

    private InsuranceView mView;
    private InsuranceModel mModel;
    /**
     * Index of the tip last returned by getAPolicyTips; 0 until that method first runs.
     */
    private int mTipsIndex;

    public InsurancePresenter(InsuranceView view) {
        this.mView = view;
        this.mModel = new InsuranceModel();
    }

    public String getAPolicyTips() {
        String[] tips = getContext().getResources().getStringArray(R.array.policy_manager_tips);
        Random random = new Random();
        // nextInt(length) yields 0 to length-1, so with 5 tips the index is 0 to 4; an empty array
        // makes nextInt throw IllegalArgumentException.
        mTipsIndex = random.nextInt(tips.length);
        return tips[mTipsIndex];
    }

    public int getTipPosition() {
        return mTipsIndex;
    }

    public Context getContext() {
        return mView.getViewContext();
    }

    public void gotoClaim() {
        mView.showLoading("加载中...");
        mModel.getClaimUrl(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // A null result opens nothing and leaves the loading message as it is.
                if (object != null) {
                    String url = object.toString();
                    CoreSwitchBean switchBean = DataManager.createWebCoreSwitchBean(
                            "ClaimPage",
                            url,
                            "理赔中心"
                    );
                    // The flag is set on the bundle before navigation so the web page receives it.
                    switchBean.getBundle().putBoolean("intent_isbackonce", false);
                    mView.gotoWebView(switchBean);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                mView.toast(errorMsg);
            }
        });
    }
}
