/*
 * Form for adding an insured contact by name, phone and ID card number. Tapping the contact button
 * logs a click statistic and validates the fields in order. First it checks for empty fields,
 * focusing the empty one and opening the keyboard. Then the name must be Chinese characters, the
 * phone must pass the mobile check, and the ID must pass IDCardUtils. Only when all checks pass is
 * a request sent to "/Insured/addInsured" with the stored user-data version. On a handled success,
 * the returned data is added to the Contact model, RESULT_OK is set for the caller, and the
 * fragment pops back.
 */
package com.priralio.system.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.data.Contact;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.IDCardUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.ClearableEditText;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 功能描述        添加联系人界面
 */
public class AddContactFragment extends BaseFragment {
   private ClearableEditText etContactName,etContactIdCard,etContactPhone;
   private TextView tvContact;
   /**
    * Receives the new contact from the server response; it is created in onInitData.
    */
   private Contact mContact;

    @Override
    public void onInitViews() {
        etContactName = (ClearableEditText) findViewById(R.id.add_contact_name);
        etContactIdCard = (ClearableEditText) findViewById(R.id.add_contact_idcard);
        etContactPhone = (ClearableEditText) findViewById(R.id.add_contact_phone);
        tvContact=(TextView)findViewById(R.id.tv_contact);
        setTitle("添加联系人");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){       
            case R.id.tv_contact:
                ClickStatisticsUtils.click(mActivity, "j0303");
                addContacts();
                break;
            
        }
        
    }

    @Override
    public void onInitData() {
        mContact=new Contact();
    }

    @Override
    public void onInitListener() {
        tvContact.setOnClickListener(this);
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_add_contact, null);
    }

    private void addContacts(){
        String Name = etContactName.getText().toString();
        String Phone = etContactPhone.getText().toString();
        String IDCard = etContactIdCard.getText().toString();
        // The checks stop at the first failure. With an empty name and a malformed phone, for
        // example, only the name prompt appears.
        if (TextUtils.isEmpty(Name)) {
            // Each empty-field branch opens the keyboard on that field so the user can type into
            // it at once.
            WindowUtils.showSoftInputMethod(mActivity,etContactName);
            ToastUtils.show(mActivity, "请输入被保人姓名");
        } else if (TextUtils.isEmpty(Phone)){
            WindowUtils.showSoftInputMethod(mActivity,etContactPhone);
            ToastUtils.show(mActivity, "请输入被保人手机号");
        } else if (TextUtils.isEmpty(IDCard)) {
            WindowUtils.showSoftInputMethod(mActivity,etContactIdCard);
            ToastUtils.show(mActivity, "请输入被保人身份证");
        }else  if (!Utils.isChineseChar(etContactName.getText().toString())) {
            ToastUtils.show(mActivity, "姓名格式不正确,请输入中文");
            return;
        }else  if (!Utils.isMobileNO(etContactPhone.getText().toString())) {
            ToastUtils.show(mActivity, "手机格式不正确");
            return;
        }else   if (!IDCardUtils.validateCard(etContactIdCard.getText().toString())) {
            ToastUtils.show(mActivity, "身份证格式不正确");
            return;
        }else {
             Map<String,Object> hmap = RequestManager.generalizeBaseParams(mActivity);
             hmap.put("Name", etContactName.getText().toString());
             hmap.put("Phone", etContactPhone.getText().toString());
             hmap.put("IDCard", etContactIdCard.getText().toString());
             // cardType is fixed at 1 for every contact added here.
             hmap.put("cardType", 1);
             // Sends the user-data version held by UserDataManager along with the new fields.
             hmap.put("Version", UserDataManager.getUserDataVersion(mActivity).getI_version());
             DESJsonObjectRequest jsonObjectRequest = RequestManager.getJsonStringRequest("/Insured/addInsured", hmap, new RequestListener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject response) {
                     super.onResponse(response);
                     // SystemUtils.dealResponse decides whether the response counts as success;
                     // only then is the contact recorded and the screen closed.
                     if (SystemUtils.dealResponse(mActivity, "/Insured/addInsured", response, 2)) {
                         // What gets stored is the "data" object from the response, not the text
                         // that was entered.
                         mContact.add(JsonUtil.getObject(response, "data"),true); 
                         // The result is set before popToBack so the previous fragment receives it
                         // when this one is removed.
                         setFragmentResult(mActivity.RESULT_OK,null);
                         popToBack();    
                     }   
                 }
                 @Override
                 public void onErrorResponse(VolleyError error) {
                     super.onErrorResponse(error);         
                 }
             });
             // The request is queued against the activity with an empty tag.
             RequestManager.addRequest(mActivity, jsonObjectRequest, "");
        }
    }
	

	

   

}
