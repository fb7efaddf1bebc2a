/*
 * Lists the signed-in user's medical insurance cards from the local database and lets the user
 * add, open, delete and refresh them. onResume chooses between the login prompt, the empty panel
 * and the list, and reloads mList from the database each time; the adapter draws one row per mList
 * entry. Adding a card or viewing one goes through startActivityForResult, and onActivityResult
 * updates the database and mList together. Refreshing a card posts to /medical/refresh. Depending
 * on the reply status, the request is sent again from a dialog that asks for a picture code or a
 * password. dialogStatus, refreshPostion and lastCid carry the state between those rounds.
 */
package com.priralio.system.medical;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.MainActivity;
import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.MedicalCardBean;
import com.priralio.system.bean.MedicalCardResponse;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.greendao.database.Medical;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.login.RegisterActivity;
import com.priralio.system.medical.model.MedicalModel;
import com.priralio.system.tools.MedicalDrugsActivity;
import com.priralio.system.tools.MedicalNetworkActivity;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.utils.Constants;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我家的医保界面
 */
public class MedicalActivity extends BaseActivity {
	private static final String TAG = "BXDD/MedicalActivity";
	/**
	 * Only flips the right-text label between 编辑 and 取消; nothing else in this screen reads it.
	 */
	private boolean isEditor = false;
	private TextView passwordTV;
	private ListView mListView;
	private LinearLayout bottomLayout;
	/**
	 * Holds the adapter's rows, and every position used in this screen indexes into it. It is
	 * replaced by a fresh copy after each change and reloaded from the database on resume.
	 */
	private List<Medical> mList = new ArrayList<Medical>();
	private ImageLoader imageLoader;
	private boolean isInitDateFailed = false;
	private DaoSession daoSession;
	/**
	 * These request codes tell onActivityResult whether a result came from the add screen or from
	 * a card's detail screen.
	 */
	private static final int REQUEST_CODE_ADDMEDICAL = 10;
	private static final int REQUEST_CODE_SHOWMEDICAL = 11;
	private PopupWindow popupWindow;
	private ImageView img , middleArrow;
	/**
	 * Index into mList of the card last tapped. onActivityResult deletes the card at this index
	 * when the detail screen returns RESULT_OK.
	 */
	private int seletedPosition;
	private ImageView verify;
	/**
	 * Index into mList of the card being refreshed. It must stay valid through all the dialog
	 * rounds, because each retry and each new picture code reads the card at this index.
	 */
	private int refreshPostion;
	private LinearLayout mNoDataLayout;
	private LinearLayout noLoginLayout;
	/**
	 * Id of the picture code now on screen. It is sent with the typed code so the two can be
	 * matched, and it is replaced whenever a new picture arrives.
	 */
	private String lastCid;
	private ImageView right_img;
	private int dialogStatus = 0;// 0：直接刷新 1.需要验证码 2.需要密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_card_list);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		daoSession = BXDDApplication.getDaoSession(this);
		initView();
		// Receives the reply to DataGetor.getVerifyCode after the user taps the code image, then
		// swaps in the new picture and its id so the next submit carries the matching cid. A reply
		// with no data leaves both unchanged.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 获取到新的图片验证码
				if (msg.what == Constants.MSG_getVerifyCode) {
					WebImageVerifyCodeBean webImageVerifyCodeBean = (WebImageVerifyCodeBean) msg.obj;
					if (webImageVerifyCodeBean.data != null) {

						lastCid = webImageVerifyCodeBean.data.cid;
						imageLoader.displayImage(webImageVerifyCodeBean.data.url,
								verify);
					}
				}
			};
		};

	};

	private void getData() {
		// Cards are filtered by the uid stored at sign-in, which defaults to 0 when none is
		// stored. A null result leaves mList and the list as they were.
		List<Medical> medicals = DBHelper.getAllMedicalByUid(daoSession,
				SharePreferenceUtils.readInt(context, "user_uid", 0));
		if (medicals != null) {
			mList.clear();
			mList.addAll(medicals);
			myAdapter.notifyDataSetChanged();
		}
	};

	public void initView() {
		mNoDataLayout = (LinearLayout) findViewById(R.id.medical_cardlist_no_data_layout);
		
		findViewById(R.id.medical_no_data_bottom_add).setOnClickListener(this);
		// The footer row holds an add button. Because it is a list footer, tapping it also reaches
		// the item listener with a position past the last card.
		bottomLayout = (LinearLayout) inflater.inflate(R.layout.medical_bottom,
				null);
		bottomLayout.findViewById(R.id.medical_bottom_add)
				.setOnClickListener(this);
		middleArrow = (ImageView) findViewById(R.id.middle_arrow);
		mListView = (ListView) findViewById(R.id.medical_type_list);
		// An empty, unselectable header view pads the top of the list, so item click positions run
		// one ahead of mList indexes.
		mListView.addHeaderView(new View(context) , null , false);
		noLoginLayout = (LinearLayout) findViewById(R.id.no_login_layout);
		findViewById(R.id.medical_login).setOnClickListener(this);

		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.righttext);
		rightText.setOnClickListener(this);
		mListView.addFooterView(bottomLayout);

		mListView.setAdapter(myAdapter);
		findViewById(R.id.left_arrow).setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.left_arrow);
		img.setImageResource(R.drawable.home);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MedicalActivity.this , MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.medical_search_amount).setOnClickListener(this);
		mMiddleTv = (TextView) findViewById(R.id.middle_text);
		mMiddleTv.setText("我家的医保");
		findViewById(R.id.middle_arrow).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 减去列表头部
				position--;
				// After the shift, an index at or past mList.size() means the footer was tapped.
				// For example, with 2 cards a footer tap arrives as 3, becomes 2, and opens the
				// add screen in search mode.
				if (position >= mList.size()) {
					if (!Utils.isFastDoubleClick()) {
						Intent intent = new Intent(MedicalActivity.this,
								AddMedicalActivity.class);
						intent.putExtra("isSearch", true);
						startActivity(intent);
					}

				} else {
					seletedPosition = position;
					// mid and amount are copied now, so the callback uses the tapped card's values
					// even if mList changes while the request is pending.
					final int mid = mList.get(position).getMid();
					final String amount = mList.get(position).getRemainSum();
					// The detail screen shows the city's downloaded consumption page.
					new MedicalModel().getMedicalDetailUrl(mList.get(position).getCity(), new RequestCallback() {
						@Override
						public void onSuccess(final Object url) {
							// runOnUiThread moves the activity start onto the main thread,
							// whatever thread the callback runs on.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(context,MedicalStreamActivity.class);
									intent.putExtra("intent_url", (String) url);
									intent.putExtra("Mid", mid);
									intent.putExtra("amount", amount);
									// Started for a result: a RESULT_OK reply deletes the card at
									// seletedPosition in onActivityResult.
									startActivityForResult(intent, REQUEST_CODE_SHOWMEDICAL);
								}
							});
						}

						@Override
						public void onFailed(String error) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(context, "获取详情失败，请稍后重试");
								}
							});
						}
					});
				}

			}
		});
		
	}

	protected void onResume() {
		super.onResume();
		// Login state is checked on every resume, so a user who signs in on the login screen and
		// comes back sees the cards without this screen being recreated.
		if(!application.isLogin) {
			mListView.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
			
		}else {
			// Reloading on each resume keeps the list equal to the database for this uid, whatever
			// changed while another screen was on top.
			getData();
			if (mList != null && mList.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mNoDataLayout.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
			// When signed in, the register text in the title bar is replaced by the add icon.
			rightText.setVisibility(View.GONE);
			right_img.setVisibility(View.VISIBLE);
			noLoginLayout.setVisibility(View.GONE);
			
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.middle_arrow:
			showPopWindow();
			break;

		case R.id.right_img:
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent(this, AddMedicalActivity.class);
				intent.putExtra("isSearch", false);
				startActivityForResult(intent, REQUEST_CODE_ADDMEDICAL);
			}
			break;
		case R.id.right_text:
			if (isEditor) {
				rightText.setText("编辑");
				isEditor = false;
			} else {
				rightText.setText("取消");
				isEditor = true;
			}
			break;
		case R.id.medical_search_amount:
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent(this, AddMedicalActivity.class);
				intent.putExtra("isSearch", true);
				startActivity(intent);
			}
			break;
		case R.id.verifycode_dialog:
			// Asks for a fresh picture code for the card being refreshed. The result comes back
			// through handler as Constants.MSG_getVerifyCode.
			DataGetor.getVerifyCode(this, "2", mList.get(refreshPostion)
					.getCity(), mList.get(refreshPostion).getMid() + "", handler);

			break;
		case R.id.medical_bottom_add:
		case R.id.medical_no_data_bottom_add:
			/**
			 * 防止用户重复点击,出现两次打开Activity到情况
			 * 
			 */
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent(this, AddMedicalActivity.class);
				intent.putExtra("isSearch", false);
				startActivityForResult(intent, REQUEST_CODE_ADDMEDICAL);
			}
			break;

		case R.id.righttext:// 注册
			Intent intent = new Intent(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.medical_login:// 登录
			Intent intent1 = new Intent(context, LoginActivity.class);
			startActivity(intent1);
			break;
		case R.id.medical_search:
			// The popup is closed before leaving, so it is not still open over this screen on
			// return.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Intent intent2 = new Intent(context,
					MedicalDrugsActivity.class);
			startActivity(intent2);
			break;
		case R.id.medical_hospital:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			Intent intent3 = new Intent(context,
					MedicalNetworkActivity.class);
			startActivity(intent3);
			
			break;
		default:
			break;
		}

	};

	private void showPopWindow() {
		// The popup view and window are built once and reused. The window is half the screen wide
		// and a fifth of it high, using sizes held by the application.
		if (popupWindow == null) {
			View view = inflater.inflate(R.layout.popwindow_medical_view, null);
			popupWindow = new PopupWindow(view, application.windowWidth / 2,
					application.windowHeight / 5, true);
			view.findViewById(R.id.medical_search).setOnClickListener(this);
			view.findViewById(R.id.medical_hospital).setOnClickListener(this);
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The title arrow points up while the popup is open. The dismiss listener turns it back
		// down however the popup closes.
		middleArrow.setImageResource(R.drawable.arrow_up);
		popupWindow.showAsDropDown(mMiddleTv, 0, -15);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				middleArrow.setImageResource(R.drawable.arrow_down);
			}
		});

	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a back press, change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ADDMEDICAL) {
				if (data != null) {
					// The new card arrives as a MedicalCardResponse under intent_add_medical. It
					// is stored first, also in the data store, and then appended, so it shows last.
					MedicalCardResponse cardResponse = (MedicalCardResponse) data
							.getExtras().get("intent_add_medical");
					// insertMedical returns the stored Medical, and that object is what the list
					// holds.
					Medical card = DBHelper.insertMedical(daoSession, cardResponse , this);
					new com.priralio.system.data.Medical().add(
							JsonUtil.generateObject(new Gson().toJson(cardResponse)), true);
					mList.add(card);
					// mList is rebound to a new list; the adapter reads mList, so its rows stay in
					// step with the activity's indexes.
					List<Medical> list = new ArrayList<Medical>();
					list.addAll(mList);
					mList = list;
					myAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == REQUEST_CODE_SHOWMEDICAL) {
				// The detail screen's RESULT_OK is taken as a delete. The card at seletedPosition
				// is removed from the database first and then from mList, while the index still
				// points at it.
				DBHelper.deleteMedical(daoSession, mList.get(seletedPosition));
				mList.remove(seletedPosition);
				List<Medical> list = new ArrayList<Medical>();
				list.addAll(mList);
				mList = list;
				myAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Holds one row's views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {

		ImageView refresh;
		TextView detail, cardNum, medicalAmount, accountName, medicalMonthAmount, lastUpdate;

	}

	private BaseAdapter myAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_medical_card, null);
				holder = new ViewHolder();
				holder.refresh = (ImageView) convertView.findViewById(R.id.item_medical_refresh);
				holder.detail = (TextView) convertView
						.findViewById(R.id.show_detail1);
				holder.cardNum = (TextView) convertView
						.findViewById(R.id.medical_cardnum1);
				holder.medicalAmount = (TextView) convertView
						.findViewById(R.id.medical_amount);
				holder.accountName = (TextView) convertView
						.findViewById(R.id.medical_accountname);
				holder.medicalMonthAmount = (TextView) convertView
						.findViewById(R.id.medical_amountmouth);
				holder.lastUpdate = (TextView) convertView
						.findViewById(R.id.medical_lastupdate);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getItem reads mList, so position here is the mList index with no header shift.
			final Medical cardBean = (Medical) getItem(position);
			holder.cardNum.setText(cardBean.getMedicalID());
			if (!TextUtils.isEmpty(cardBean.getName())) {
				holder.accountName.setText(cardBean.getName());
			} else {
				holder.accountName.setText("未知");
			}
			holder.medicalAmount.setText(cardBean.getRemainSum());
			holder.lastUpdate.setText("上次更新时间：" + Utils.getRefreshDate(cardBean.getUpdateTime()));
			// A payment that is empty or exactly "0" shows 暂无信息 instead. For example, "0" gives
			// 月缴额：暂无信息, while "0.00" is shown as it is.
			if (!TextUtils.isEmpty(cardBean.getAllPayment())&&!cardBean.getAllPayment().equals("0")) {
				holder.medicalMonthAmount.setText("月缴额："+cardBean.getAllPayment());
				
			}else {
				holder.medicalMonthAmount.setText("月缴额："+"暂无信息");
			}
			// The listener is set again on every bind, so a recycled row refreshes the card it now
			// shows.
			holder.refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MedicalActivity.this.refresh(position);
				}
			});

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}
	};

	private void refresh(int postion) {
		// Each refresh starts as a plain request with dialogStatus 0, which drops any code or
		// password state left over from an earlier card.
		dialogStatus = 0;
		this.refreshPostion = postion;
		sendHttpRefresh(0, null);

	}

	private void showInsertVerifyCode(boolean isVerifyCode, String url) {
		// Any open dialog is closed first so that only one prompt is up at a time.
		DialogUtils.dismissDialog();
		View view = inflater.inflate(R.layout.layout_dialog_verifycode,
				null);
		final EditText editText = (EditText) view
				.findViewById(R.id.et_verifycode);
		// verify and passwordTV are fields, so the handler can draw a new picture into the image
		// of the current dialog.
		verify = (ImageView) view.findViewById(R.id.verifycode_dialog);
		passwordTV = (TextView) view.findViewById(R.id.password_dialog);
		// With isVerifyCode set, the dialog shows the picture and asks for its code; otherwise it
		// hides the picture and asks for a password. Empty input keeps the dialog open, shows a
		// warning and brings up the keyboard.
		if (isVerifyCode) {
			ImageLoader.getInstance().displayImage(url, verify);
			verify.setVisibility(View.VISIBLE);
			passwordTV.setVisibility(View.GONE);
			verify.setOnClickListener(this);
			DialogUtils.AlertCustomDialog(this, "提示", view,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String value = editText.getText().toString();
							if (TextUtils.isEmpty(value)) {
								ToastUtils.show(context, "请输入验证码");
								WindowUtils.showSoftInputMethod(context,
										editText);
							} else {
								// The typed code goes into the next request together with lastCid,
								// because dialogStatus was set to 1 before this dialog opened.
								sendHttpRefresh(1, value);
								WindowUtils.hideInputMethod(context, verify);

							}

						}
					}, true, null);
		} else {
			verify.setVisibility(View.GONE);
			passwordTV.setVisibility(View.VISIBLE);
			DialogUtils.AlertCustomDialog(this, "提示", view,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String value = editText.getText().toString();
							if (TextUtils.isEmpty(value)) {
								ToastUtils.show(context, "请输入密码");
								WindowUtils.showSoftInputMethod(context,
										editText);
							} else {
								sendHttpRefresh(2, value);
								WindowUtils.hideInputMethod(context,
										passwordTV);

							}

						}
					}, true, null);
		}

	}

	private void sendHttpRefresh(int type, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The request names the user and the card: uid and session key from preferences, the Mid
		// of the card at refreshPostion, and Version, which defaults to 1.
		map.put("Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
		map.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
		map.put("cKey", "5ZC05Yas");
		map.put("Mid", mList.get(refreshPostion).getMid());
		map.put("Version", SharePreferenceUtils.readInt(context, "M_version", 1));
		// The extra fields follow dialogStatus: 1 adds cid and verifyCode, 2 adds Password, and 0
		// adds none.
		if (dialogStatus == 1) {
			map.put("cid", lastCid);
			map.put("verifyCode", value);
		} else if (dialogStatus == 2) {
			map.put("Password", value);
		}
		JsonObjectRequest<MedicalCardBean> rquest = RequestManager
				.getJsonRequest("/medical/refresh",
						MedicalCardBean.class, map,
						new RequestListener<MedicalCardBean>() {
							@Override
							public void onResponse(MedicalCardBean response) {
								super.onResponse(response);

								if (SystemUtils.dealResponse(context,
										"/medical/refresh", response, 1)) {
									ToastUtils.show(context, "刷新成功");
									if (response.data != null) {
										// On success with data, the database row is refreshed
										// first and the result is copied into the list's object,
										// so the list and the database agree.
										Medical medical = mList.get(refreshPostion);
										Medical m = DBHelper.refreshMedical(daoSession, medical, response.data , context);
										mList.get(refreshPostion).refresh(m);
										List<Medical> list = new ArrayList<Medical>();
										list.addAll(mList);
										mList = list;
										myAdapter.notifyDataSetChanged();

									}

									// The status returns to 0 and the dialog closes, which ends
									// the retry rounds.
									dialogStatus = 0;
									DialogUtils.dismissDialog();
								} else if ("20014"
										.equals(response.status)
										|| "20016"
												.equals(response.status)) {
									// 需要图片验证码
									dialogStatus = 1;
									lastCid = response.data.cid;
									showInsertVerifyCode(true, response.data.url);

								} else if ("20015"
										.equals(response.status)) {
									// 需要密码
									dialogStatus = 2;
									showInsertVerifyCode(false, null);

								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								super.onErrorResponse(error);
								// On a network error the dialog closes, and dialogStatus keeps its
								// value until the next tap on a refresh icon.
								DialogUtils.dismissDialog();
								
							}
						});
		// The request is queued, and its reply arrives in the listener above.
		RequestManager.addRequest(context, rquest, "");

	};

}
