/*
 * Contact detail page. It reads a ContactBean and a policy count from its arguments and shows
 * them. Tapping the name, phone or ID row opens BaseModifyActivity with that value and the
 * contact's ids. When a "modify_response" comes back, it updates the field on screen and in the
 * bean, saves the bean through mContact.update with the returned version, and sets RESULT_OK for
 * the list page. The delete button posts to deleteInsured; on an accepted reply it removes the
 * contact locally, sets the result and pops back.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseBean;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.ContactBean;
import com.priralio.system.data.Contact;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.google.gson.Gson;

import java.util.Map;

public class ContactInfoFragment extends BaseFragment {
    private TextView contactName;
    private TextView contactIDCard;
    private TextView contactPhone;
    private TextView contactBaoDan;
    private ContactBean contact;
    /**
     * Separate request codes let onActivityResult tell which field a returned value belongs to.
     */
    private static final int REQUEST_MODIFY_NAME = 0x32;
    private static final int REQUEST_MODIFY_PHONE = 0x33;
    private static final int REQUEST_MODIFY_IDCARD = 0x34;
    /**
     * Local contact store used to save edits and remove deletions.
     */
    private Contact mContact;

    @Override
    public void onInitViews() {
        contactName = (TextView) findViewById(R.id.contactinfo_name);
        contactIDCard = (TextView) findViewById(R.id.contactinfo_idcard);
        contactPhone = (TextView) findViewById(R.id.contactinfo_phone);
        contactBaoDan = (TextView) findViewById(R.id.contactinfo_baodan);
        mContact = new Contact();
    }

    @Override
    public void onInitData() {
        Bundle bundle = getArguments();
        // The arguments must carry "Contact_info"; the fields below are read from it without a
        // null check.
        contact = (ContactBean) bundle.getSerializable("Contact_info");
        int num = 0;
        if(bundle.get("Contact_insurance_num")!=null){
            // The count arrives as an Integer from the list page, so it is turned to text and
            // parsed back; without the key it stays 0.
            num = Utils.String2Int(bundle.get("Contact_insurance_num").toString());
        }
        contactBaoDan.setText("保单："+num);
        contactName.setText(contact.Name);
        contactIDCard.setText(contact.IDCard);
        contactPhone.setText(contact.Phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactinfo_layout1:
                ClickStatisticsUtils.click(mActivity, "j0306");
                Intent intentName = new Intent(mActivity, BaseModifyActivity.class);
                intentName.putExtra("intent_modify", 156);
                // The text currently shown in the row is passed as intent_params, and contactId
                // and intent_Uid identify the contact being edited.
                intentName.putExtra("intent_params", contactName.getText().toString());
                intentName.putExtra("is_contact", true);
                intentName.putExtra("contactId", contact.id + "");
                intentName.putExtra("intent_Uid", contact.Uid);
                startActivityForResult(intentName, REQUEST_MODIFY_NAME);
                break;
            case R.id.contactinfo_layout2:
                ClickStatisticsUtils.click(mActivity, "j0308");
                Intent intentPhone = new Intent(mActivity, BaseModifyActivity.class);
                intentPhone.putExtra("intent_modify", 158);
                intentPhone.putExtra("intent_params", contactPhone.getText().toString());
                intentPhone.putExtra("is_contact", true);
                intentPhone.putExtra("contactId", "" + contact.id);
                intentPhone.putExtra("intent_Uid", contact.Uid);
                startActivityForResult(intentPhone, REQUEST_MODIFY_PHONE);
                break;
            case R.id.contactinfo_layout3:
                ClickStatisticsUtils.click(mActivity, "j0310");
                Intent intentIDCard = new Intent(mActivity, BaseModifyActivity.class);
                intentIDCard.putExtra("intent_modify", 157);
                intentIDCard.putExtra("intent_params", contactIDCard.getText().toString());
                intentIDCard.putExtra("is_contact", true);
                intentIDCard.putExtra("intent_Uid", contact.Uid);
                intentIDCard.putExtra("contactId", "" + contact.id);
                startActivityForResult(intentIDCard, REQUEST_MODIFY_IDCARD);
                break;
            case R.id.delete_contact:
                // A tap that Utils.isFastDoubleClick flags is ignored, so rapid taps do not send
                // the delete request twice.
                if (!Utils.isFastDoubleClick()) {
                    ClickStatisticsUtils.click(mActivity, "j0305");
                    deleteContact();
                }
                break;
        }
    }

    @Override
    public void onInitListener() {
        findViewById(R.id.contactinfo_layout1).setOnClickListener(this);
        findViewById(R.id.contactinfo_layout2).setOnClickListener(this);
        findViewById(R.id.contactinfo_layout3).setOnClickListener(this);
        findViewById(R.id.contactinfo_layout4).setOnClickListener(this);
        findViewById(R.id.delete_contact).setOnClickListener(this);
        setTitle("联系人详情");
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_contactinfo, null);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the result is OK, data exists and it carries a non-null
        // "modify_response".
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("modify_response") != null) {
            String ret = data.getStringExtra("modify_response");
            // The version defaults to 1 when the activity does not return one.
            int newVersion = data
                    .getIntExtra("newVersion", 1);
            // An unknown request code updates no field but still falls through to the save and the
            // result below.
            switch (requestCode) {
                case REQUEST_MODIFY_NAME:// 姓名
                    contactName.setText(ret);
                    contact.Name = ret;
                    break;
                case REQUEST_MODIFY_PHONE:
                    contactPhone.setText(ret);
                    contact.Phone = ret;
                    break;
                case REQUEST_MODIFY_IDCARD:// 身份证
                    contactIDCard.setText(ret);
                    contact.IDCard = ret;
                    break;
                default:
                    break;
            }
            // 保存在本地数据库
            mContact.setVersion(newVersion);
            // The bean is serialized with Gson, converted by JsonUtil and passed to update along
            // with the field names "id" and "Uid".
            mContact.update(
                    JsonUtil.generateObject(new Gson().toJson(contact)),
                    "id", "Uid");
            // Signals CommonContactFragment to reload its list when this page closes.
            setFragmentResult(Activity.RESULT_OK,null);
        }
    }

    /**----------------------------------删除联系人---------------------------**/
    private void deleteContact() {
        Map<String, Object> hmap = RequestManager
                .generalizeBaseParams(mActivity);
        hmap.put("id", contact.id);
        // The request carries the contact id and the user's current data version.
        hmap.put("Version",UserDataManager.getUserDataVersion(mActivity).getI_version());
        JsonObjectRequest<BaseBean> deleteContact = RequestManager
                .getJsonRequest("/index.php/Insured/deleteInsured", BaseBean.class, hmap,
                        new RequestListener<BaseBean>() {

                            @Override
                            public void onResponse(BaseBean response) {
                                super.onResponse(response);
                                // Continues when dealResponse accepts the reply or the status is
                                // "50002"; otherwise it returns and the local copy stays.
                                if (!SystemUtils.dealResponse(mActivity,"/index.php/Insured/deleteInsured",response, -1)
                                        && !"50002".equals(response.status)) {
                                    return;
                                }
                                // 从本地数据中删除
                                mContact.remove(
                                        JsonUtil.generateObject(new Gson().toJson(contact)),
                                        "id", "Uid");
                                // The result is set before popToBack so the list page sees
                                // RESULT_OK and reloads.
                                setFragmentResult(Activity.RESULT_OK,null);
                                popToBack();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                // On a network error only a toast is shown; the contact stays both
                                // locally and on screen.
                                ToastUtils.show(mActivity, "请求失败！");
                            }
                        });
        RequestManager.addRequest(mActivity, deleteContact, "");
    }

}
