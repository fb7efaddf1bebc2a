/*
 * Validates a manually entered policy form read from the view and sends it to the
 * add-temporary-policy endpoint. When the response is accepted, it stores the returned data
 * through Policy and navigates to the insured person's insurance page. Validation stops at the
 * first failing field and shows a single toast. Field values are read from the view twice, once
 * for the request map and once for a local bean.
 */
package com.priralio.system.insurance.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.data.Policy;
import com.priralio.system.insurance.model.ManualAddModel;
import com.priralio.system.insurance.view.ManualAddView;
import com.priralio.system.utils.IDCardUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * @package com.priralio.system.insurance.presenter
 * @description 手动添加的保险信息
 */
public class ManualAddPresenter {

    private Context mContext;
    private ManualAddView mView;
    private ManualAddModel mModle;

    public ManualAddPresenter(ManualAddView view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mModle = new ManualAddModel();
    }

    /**
     * 手动添加保险
     */
    public void addInsurance() {

        // Checks run in this order: company, policy number, amount, product, ID card, name. An
        // empty ID card therefore gets the empty message before any format check.
        if (TextUtils.isEmpty(mView.getCompanyName())) {
            mView.toast("保险公司名不能为空");
        } else if (TextUtils.isEmpty(mView.getInsuranceID())) {
            mView.toast("保单号不能为空");
        } else if (TextUtils.isEmpty(mView.getInsuredAmount())) {
            mView.toast("保额不能为空");
        } else if (TextUtils.isEmpty(mView.getProduceName())) {
            mView.toast("保险产品不能为空");
        } else if (TextUtils.isEmpty(mView.getInsuredIDCard())) {
            mView.toast("被保人身份证号不能为空");
        } else if (TextUtils.isEmpty(mView.getInsuredName())) {
            mView.toast("被保人姓名不能为空");
        } else if (!IDCardUtils.validateCard(mView.getInsuredIDCard())) {
            mView.toast("身份证格式不正确");
        } else {

            // Starts from the shared base parameters and adds form fields under the server's key
            // names.
            Map<String, Object> params = RequestManager.generalizeBaseParams(mContext);
            params.put("uploadImg", false);
            params.put("Company", mView.getCompanyName());
            params.put("BXGSid", mView.getInsuranceID());
            params.put("SecurityMoney", mView.getInsuredAmount());
            params.put("Name", mView.getProduceName());
            params.put("BInsured", mView.getInsuredName());
            params.put("BIDCard", mView.getInsuredIDCard());
            // The int from the view is sent unchanged as the AutoGetPolicy value.
            params.put("AutoGetPolicy", mView.isSaveInsured());
            // Declared final so the listener can read BInsured when the response arrives.
            final InsuranceBean insuranceBean = new InsuranceBean();
            insuranceBean.Company = mView.getCompanyName();
            insuranceBean.BXGSid = mView.getInsuranceID();
            insuranceBean.SecurityMoney = mView.getInsuredAmount();
            insuranceBean.Name = mView.getProduceName();
            insuranceBean.BInsured = mView.getInsuredName();
            insuranceBean.BIDCard = mView.getInsuredIDCard();

            mView.showLoading("正在添加...");
            mModle.baseRequest(params, "/index.php/Policy/addTemporaryPolicy",
                    new RequestListener() {
                        @Override
                        public void onResponse(Object arg0) {
                            super.onResponse(arg0);
                            JSONObject jsonObject = (JSONObject) arg0;
                            // SystemUtils.dealResponse, given the path and 4, decides success; any
                            // other outcome shows the generic retry toast.
                            if (SystemUtils.dealResponse(mContext, "/index.php/Policy/addTemporaryPolicy", jsonObject, 4)) {
                                mView.toast("提交成功");
                                // Stores the response's data object locally before navigating.
                                new Policy().add(JsonUtil.getObject(jsonObject, "data"), true);
                                mView.gotoInurance(insuranceBean.BInsured);
                            } else {
                                mView.toast("提交失败，请重试");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // Network-level errors show one fixed message, whatever their cause.
                            super.onErrorResponse(arg0);
                            mView.toast("请求失败");
                        }
                    });
        }
    }
}
