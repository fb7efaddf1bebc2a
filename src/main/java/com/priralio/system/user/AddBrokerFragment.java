/*
 * Collects a broker's name and mobile number and hands them to AddBrokerPresenter, which reads
 * them back through the AddBrokerView getters. The add button is enabled only while the name is
 * non-empty and the phone passes Utils.isMobileNO, and this is rechecked on every text change in
 * either field. Pressing the button asks the presenter to check certification. The presenter may
 * then call alertConfirmDialog, whose confirm button triggers addBroker, and back finishes the
 * host activity with RESULT_OK.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.user.presenter.AddBrokerPresenter;
import com.priralio.system.user.view.AddBrokerView;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

/**
 * 
 * 功能描述 经纪人编辑界面，添加经纪人
 */
public class AddBrokerFragment extends BaseFragment implements AddBrokerView {
	private EditText mNameET;
	private EditText mPhoneET;
	private TextView mAddBn;
	private AddBrokerPresenter mPresenter;
	/**
	 * Read from the "pageSource" argument; stays null when the fragment gets no arguments.
	 */
	private String presentPage;
	
	@Override
	public void onInitViews() {
		mNameET = (EditText) findViewById(R.id.broker_name_et);
		mPhoneET = (EditText) findViewById(R.id.broker_phone_et);
		mAddBn = (TextView) findViewById(R.id.add_btn);
		setTitle("添加经纪人");
		// The presenter holds this fragment as its view, so its callbacks land in the overridden
		// methods below.
		mPresenter = new AddBrokerPresenter(this);

        
	}

	@Override
	public void onInitData() {
		Bundle bundle = getArguments();
		if (bundle != null)
		    presentPage = bundle.getString("pageSource");
		
	}

	@Override
	public void onInitListener() {
		mNameET.addTextChangedListener(new TextWatcher());
		mPhoneET.addTextChangedListener(new TextWatcher());
		mAddBn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_btn:
			// The click only starts the presenter's certification check; the rest of the flow
			// continues through the view callbacks.
			mPresenter.isCertification();
			break;
		}
	}

	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_add_broker, null);
	}

	@Override
	public String getBrokerName() {
		return mNameET.getText().toString();
	}

	@Override
	public String getBrokerPhone() {
		return mPhoneET.getText().toString();
	}

	@Override
	public Context getViewContext() {
		// The presenter gets the host activity as its context.
		return mActivity;
	}

	@Override
	public void alertConfirmDialog() {
		// Confirming this dialog is the only path in this class to mPresenter.addBroker.
		DialogUtils.showConfirmDialog(mActivity, "您添加的经纪人未经袋袋经纪人认证\n确定继续添加？", new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                mPresenter.addBroker();
                
            }});
		
	}

	@Override
	public void toast(String content) {
		ToastUtils.show(application, content);
		
	}
	
	
	@Override
	public void showLoading(String content) {
	    ProgressDialogUtil.show(mActivity, content);
	    
	}
	
	
	@Override
    public void back() {
        // The caller receives RESULT_OK when this activity finishes.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
	    
	}

    /**
     * Each input field gets its own instance; both check the two fields against the button's
     * current state.
     */
    private class TextWatcher implements android.text.TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every change, so the button tracks both fields. For example, a filled name
			// with an empty phone gives isPass false, and the button stays disabled.
			checkEnable();
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}

		private void checkEnable() {
			String name = getBrokerName();
			String phone = getBrokerPhone();
			// Both values are read from the EditTexts rather than from s, so the same watcher
			// class works for either field.
			boolean isPass = !TextUtils.isEmpty(name)&& Utils.isMobileNO(phone);	
			// setEnabled is called only when the result differs from the button's current
			// state, not on every keystroke.
			if (isPass != mAddBn.isEnabled()) {
				mAddBn.setEnabled(isPass);
			}
		}
	}
	


}
