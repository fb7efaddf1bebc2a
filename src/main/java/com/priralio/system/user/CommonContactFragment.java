/*
 * Contacts list page. It shows Contact.getList() through CommonContactAdapter. Tapping a row opens
 * ContactInfoFragment with the contact and its policy count; the header's right button opens
 * AddContactFragment. Both are opened for a result with REQUEST_MODIFY, and any RESULT_OK coming
 * back reloads the list from mContact into the adapter.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.ContactBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Contact;
import com.priralio.system.utils.ClickStatisticsUtils;

import java.util.List;

/**--
 * 常用联系人列表
 * --*/
public class CommonContactFragment extends BaseFragment  {
    /**--
     * 打开联系人详情或添加联系人页面的请求码
     * --*/
    public static final int REQUEST_MODIFY = 102;
    private ListView mListView;
    private CommonContactAdapter mCommonAdapter;
    private Contact mContact;

    @Override
    public void onInitViews() {
        setTitle("常用联系人");
        setRightImg(R.drawable.btn_tianjia, this);
        mListView = (ListView) findViewById(R.id.insurancer_list);
        mListView.setEmptyView(findViewById(R.id.no_contact));
        // A non-selectable empty header sits above the rows; the adapter's own row click listener
        // still receives adapter positions, not list positions.
        mListView.addHeaderView(new View(mActivity), null, false);
        // mContact must exist before onInitListener builds the adapter from its list.
        mContact = new Contact();
    }

    @Override
    public void onInitData() {
        mListView.setAdapter(mCommonAdapter);
    }

    @Override
    public void onInitListener() {
        // Built here with the current contacts, then attached to the list in onInitData.
        mCommonAdapter = new CommonContactAdapter(mActivity, mContact.getList());
        mCommonAdapter.setOnItemClickListener(new CommonContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, ContactBean bean,int num) {
                ClickStatisticsUtils.click(mActivity, "j0304");
                Bundle bundle = new Bundle();
                bundle.putSerializable("Contact_info", bean);
                // The count goes in as a boxed Integer; ContactInfoFragment reads it back through
                // toString.
                bundle.putSerializable("Contact_insurance_num",num);
                /**-----------------------------进入联系人详情界面-----------------------------------------**/
                CoreSwitchBean switchBean = new CoreSwitchBean("ContactInformationPage",ContactInfoFragment.class,bundle);
                switchBean.setRequestCode(REQUEST_MODIFY);
                getSwitcher().switchPageForResult(switchBean,CommonContactFragment.this);
            }

        });
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.change_lianxiren, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.header_right_iv:
                ClickStatisticsUtils.click(mActivity,"j0302");
                /**--------------------------------进入添加联系人界面----------------------------------**/
                CoreSwitchBean switchBean = new CoreSwitchBean("ContactInformationPage",AddContactFragment.class,null);
                switchBean.setRequestCode(REQUEST_MODIFY);
                getSwitcher().switchPageForResult(switchBean,this);
                break;
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the request code, since both child pages are opened with
        // REQUEST_MODIFY.
        if (resultCode == Activity.RESULT_OK) {
            List<ContactBean> list = mContact.getList();
            // The list is fetched again so edits and deletions saved by the child pages appear.
            mCommonAdapter.notifyDataChanged(list);
        }
    }




}
