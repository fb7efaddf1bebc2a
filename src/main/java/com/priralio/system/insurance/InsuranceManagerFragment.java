/*
 * Shows the policy manager screen: a header with a back button and an add-policy action, two tabs
 * with counts, and a child page below that changes with the selected tab. onInitViews fills both
 * counts from DBHelper. onInitListener then selects tab 0, which loads the manual child. Children
 * may later overwrite the counts through notify. Tapping a tab re-runs toggle, the back button
 * finishes the host activity, and the header's right text opens the policy type chooser.
 */
package com.priralio.system.insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.greendao.database.DBHelper;

/**
 * 保单管家
 *
 */
public class InsuranceManagerFragment extends BaseFragment {

    /**
     * The selected tab's pair of label and count is drawn in the theme colour, and the other pair
     * in black.
     */
    private TextView mCameraTV, mManualTV, mManualNumTV, mCameraNumTV;
    private int mCurrentIndex = -1;

    @Override
    public void onInitViews() {
        mManualTV = (TextView) findViewById(R.id.manual_tv);
        mManualNumTV = (TextView) findViewById(R.id.manual_num_tv);
        mCameraNumTV = (TextView) findViewById(R.id.camera_num_tv);
        mCameraTV = (TextView) findViewById(R.id.camera_tv);
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.header_title_tv)).setText("保单管家");
        TextView rightTV = (TextView) findViewById(R.id.header_right_text);
        rightTV.setText("添加保单");
        rightTV.setOnClickListener(this);
        // The empty-string concatenation turns each int count into text, so setText shows the
        // number rather than treating it as a resource id.
        mManualNumTV.setText(DBHelper.getExamineManulInsuranceNum() + "");
        mCameraNumTV.setText(DBHelper.getExamineCameraInsuranceNum() + "");
    }

    @Override
    public void notify(Bundle data) {
        if (data != null) {
            // Values are read with getString, so senders must store them as strings; the manual
            // child sends its list size this way. A missing key leaves that label unchanged.
            if (data.containsKey("manual_num")) {
                mManualNumTV.setText(data.getString("manual_num"));
            }
            if (data.containsKey("camera_num")) {
                mCameraNumTV.setText(data.getString("camera_num"));
            }
        }
    }

    @Override
    public void onInitData() {
    }

    @Override
    public int getChildContainerId() {
        return R.id.manager_container;
    }

    @Override
    public void onInitListener() {
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.header_back_ib).setOnClickListener(this);
        // Selecting the first tab here also builds the first child page, so the manual list is
        // showing when the screen opens.
        toggle(0);
    }


    private void toggle(int index) {
        mCurrentIndex = index;
        // Index 0 means the manual tab and any other value means the camera tab. Each branch
        // recolours both pairs, so exactly one pair is highlighted.
        if (index == 0) {
            mManualTV.setTextColor(getResources().getColor(R.color.theme_color));
            mManualNumTV.setTextColor(getResources().getColor(R.color.theme_color));
            mCameraTV.setTextColor(getResources().getColor(R.color.new_text_black));
            mCameraNumTV.setTextColor(getResources().getColor(R.color.new_text_black));
            switchChild(InsuranceManagerManualFragment.class, null);
        } else {
            mCameraTV.setTextColor(getResources().getColor(R.color.theme_color));
            mCameraNumTV.setTextColor(getResources().getColor(R.color.theme_color));
            mManualTV.setTextColor(getResources().getColor(R.color.new_text_black));
            mManualNumTV.setTextColor(getResources().getColor(R.color.new_text_black));
            switchChild(InsuranceManagerCameraFragment.class, null);
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_insurance_manager, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout1) {
            toggle(0);
        } else if (v.getId() == R.id.layout2) {
            toggle(1);
        } else if (v.getId() == R.id.header_back_ib) {
            getActivity().finish();
        } else if (v.getId() == R.id.header_right_text) {
            // Opens the type chooser as a new page and asks it to show its title. This screen
            // stays on the back stack, so going back returns here.
            CoreSwitchBean bean = new CoreSwitchBean("ChoiceTypePage", ChoiceTypeFragment.class);
            Bundle data = new Bundle(1);
            data.putBoolean("showTitle", true);
            bean.setBundle(data);
            bean.setAddToBackStack(true);
            getSwitcher().startActivity(bean);
        }
    }
}
