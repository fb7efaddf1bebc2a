/*
 * Shows one contact passed in as "Contact_info" and lets the user edit its name, phone or ID card,
 * or delete it. Each edit row opens BaseModifyActivity with the current value. The edited value
 * comes back as "modify_response" and is written to the text view and the contact object, and
 * ismodify is set. When onBack runs, the changed contact is returned as "newContact" only if
 * something was edited. A delete posts to the server and returns an empty RESULT_OK intent, which
 * the list screen treats as a deletion.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.greendao.database.Contact;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;

public class ContactInfoActivity extends BaseActivity {

    /**
     * One request code per editable field, matched in onActivityResult to decide which view and
     * contact field receive the edited value.
     */
    private static final int REQUEST_MODIFY_NAME = 50, REQUEST_MODIFY_PHONE = 51, REQUEST_MODIFY_IDCARD = 52;
    private TextView contactName, contactPhone, contactIDCard, contactBaodan;
    private TextView delete_contact;
    private Contact contact;
    /**
     * Becomes true once any edit returns a value. It decides whether leaving the screen returns
     * "newContact".
     */
    private boolean ismodify = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactinfo);
        setLeft(true, true, "修改联系人");
        contactName = (TextView) findViewById(R.id.contactinfo_name);
        contactIDCard = (TextView) findViewById(R.id.contactinfo_idcard);
        contactPhone =(TextView) findViewById(R.id.contactinfo_phone);
        contactBaodan = (TextView) findViewById(R.id.contactinfo_baodan);
        delete_contact = (TextView)findViewById(R.id.delete_contact);
        findViewById(R.id.contactinfo_layout1).setOnClickListener(this);
        findViewById(R.id.contactinfo_layout2).setOnClickListener(this);
        findViewById(R.id.contactinfo_layout3).setOnClickListener(this);
        findViewById(R.id.contactinfo_layout4).setOnClickListener(this);
        findViewById(R.id.delete_contact).setOnClickListener(this);

        Intent intent = getIntent();
        // If the extras hold no contact, the screen shows a toast and finishes. The return stops
        // the field reads below from running on a null contact.
        if (intent != null) {
            contact = (Contact) intent.getExtras().getSerializable("Contact_info");
            if (contact == null) {
                ToastUtils.show(context, "请先同步数据");
                finish();
                return;
            }
        }
        contactName.setText(contact.getName());
        contactIDCard.setText(contact.getIDCard());
        contactPhone.setText(contact.getPhone());
        // This back handler returns the edited contact, with its original id, only when ismodify
        // is set. Otherwise it just finishes, giving the caller no RESULT_OK.
        onBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ismodify) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newContact", contact);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    finish();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactinfo_layout1:
                // 姓名
                Intent intent = new Intent(context, BaseModifyActivity.class);
                // BaseModifyActivity reads intent_modify, is_contact, contactId and intent_Uid;
                // contactId is passed as a string.
                intent.putExtra("intent_modify", 156);
                intent.putExtra("intent_params", contactName.getText().toString());
                intent.putExtra("is_contact", true);
                intent.putExtra("contactId", "" + contact.getId());
                intent.putExtra("intent_Uid", contact.getUid());
                startActivityForResult(intent, REQUEST_MODIFY_NAME);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;

            case R.id.contactinfo_layout2:
                // The format check only shows a toast and does not return, so the edit screen
                // opens either way.
                if (!Utils.isMobileNO(contactPhone.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
                Intent intent2 = new Intent(context, BaseModifyActivity.class);
                intent2.putExtra("intent_modify", 158);
                intent2.putExtra("intent_params", contactPhone.getText().toString());
                intent2.putExtra("is_contact", true);
                intent2.putExtra("contactId", "" + contact.getId());
                intent2.putExtra("intent_Uid", contact.getUid());
                startActivityForResult(intent2, REQUEST_MODIFY_PHONE);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;

            case R.id.contactinfo_layout3:
                // The ID check uses the same birthday-parse rule as the add form and likewise only
                // warns.
                if (TextUtils.isEmpty(Utils.parseIDCardBirthday(contactIDCard.getText().toString()))) {
                    Toast.makeText(getApplicationContext(), "身份证格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
                Intent intent3 = new Intent(context, BaseModifyActivity.class);
                intent3.putExtra("intent_modify", 157);
                intent3.putExtra("intent_params",
                        contactIDCard.getText().toString());
                intent3.putExtra("is_contact", true);
                intent3.putExtra("intent_Uid", contact.getUid());
                intent3.putExtra("contactId", "" + contact.getId());
                startActivityForResult(intent3, REQUEST_MODIFY_IDCARD);
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
            case R.id.delete_contact:
                // 删除
                if (!Utils.isFastDoubleClick()) {
                    DeleteContact();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without "modify_response" are ignored, so a cancelled edit leaves ismodify and
        // the contact unchanged.
        if (resultCode == RESULT_OK && null != data && data.getStringExtra("modify_response") != null) {
            String result = data.getStringExtra("modify_response");
            switch (requestCode) {
                case REQUEST_MODIFY_NAME:
                    ismodify = true;
                    contactName.setText(result);
                    // Both the view and the contact object are updated, so the contact returned by
                    // onBack carries the new value.
                    contact.setName(result);
                    break;

                case REQUEST_MODIFY_PHONE:
                    ismodify = true;
                    contactPhone.setText(result);
                    contact.setPhone(result);
                    break;

                case REQUEST_MODIFY_IDCARD:
                    ismodify = true;
                    contactIDCard.setText(result);
                    contact.setIDCard(result);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 删除联系人
     */
    private void DeleteContact() {
        // A missing stored Uid becomes 0 and a missing Version becomes 1. The contact's own id
        // identifies the row to delete.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
        map.put("cKey", "5ZC05Yas");
        map.put("Uid", SharePreferenceUtils.readInt(this, "user_uid", 0));
        map.put("id", contact.getId());
        map.put("Version", SharePreferenceUtils.readInt(this, "I_version", 1));
        JsonObjectRequest<BaseBean> deleteContact = RequestManager
                .getJsonRequest(
                        "/index.php/Insured/deleteInsured",
                        BaseBean.class,
                        map,
                        new RequestListener<BaseBean>() {
                            @Override
                            public void onResponse(BaseBean response) {
                                super.onResponse(response);
                                // The delete counts as done when dealResponse accepts the
                                // response, or when the status string equals "50002".
                                if (SystemUtils.dealResponse(context,
                                        "/index.php/Insured/deleteInsured", response,
                                        2)
                                        || "50002".equals(response.status)) {
                                    ToastUtils.show(context, "联系人删除成功");
                                    // An empty intent with no "newContact" extra tells
                                    // CommonContactActivity to remove the contact locally.
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error only the base handling runs; the screen stays
                                // open with the contact intact.
                                super.onErrorResponse(error);

                            }
                        });
        RequestManager.addRequest(this, deleteContact, "");
    }

}
