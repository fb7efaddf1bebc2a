/*
 * Shows the about screen: the installed version label, a new-version marker set by an asynchronous
 * version check, a link to the user agreement screen, and a contact row that opens a phone dialog.
 * Clicks from both rows reach the activity's single onClick, which dispatches on view id. The
 * contact row builds a one-line dialog whose button dismisses it and starts a call intent.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.updateapp.UpdateHelper;
import com.priralio.system.updateapp.UpdateInfoBean;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.PhoneDialogUtils;

/**
 * 
 *功能描述       关于我们界面
 */
public class AboutUsActivity extends BaseActivity {
	
	private LinearLayout userProtocol, tel;
	/**
	 * Shown only when the version check reports that an update is needed, and hidden otherwise.
	 */
	private ImageView updateHintIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		enableSystemBarTint();
		setLeft(true, true, "关于袋袋");
		initviews();
		
	}

	private void initviews() {
		userProtocol = (LinearLayout) findViewById(R.id.user_protocol);
		userProtocol.setOnClickListener(this);
		tel = (LinearLayout) findViewById(R.id.tel);
		tel.setOnClickListener(this);
		((TextView) findViewById(R.id.bxdd_version)).setText(AndroidUtils.getVersion(context));
		updateHintIv  = (ImageView) findViewById(R.id.new_version);
		final UpdateHelper updateHelper = UpdateHelper.getHelper();
		// The result arrives through the listener, so until it does the marker keeps whatever
		// visibility the layout gives it.
		updateHelper.requestVersionInfo(this, new UpdateHelper.OnRequestVersionResultListener() {
            
            @Override
            public void onRequestResult(UpdateInfoBean updateInfo, boolean isNeed2Update) {
                if(isNeed2Update){
                    updateHintIv.setVisibility(View.VISIBLE);
                }else{
                    updateHintIv.setVisibility(View.GONE);
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.user_protocol://用户协议
			intent = new Intent(AboutUsActivity.this, UserProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.tel://联系我们
			showDialog();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		// Reuses a two-row text layout and hides the second row, so the dialog shows only the
		// number.
		final View view = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);
		tv2.setVisibility(View.GONE);
		tv1.setText("4001234567");
		PhoneDialogUtils.showDialog(context, view,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogUtils.dismissDialog();
						// The dialog is dismissed before the call starts, and the tel: URI is
						// built from the same literal shown in tv1, so the shown text and the
						// dialed number must be changed together.
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + "4001234567"));
						startActivity(intent);
					}
				}, true);
	}
	
}
