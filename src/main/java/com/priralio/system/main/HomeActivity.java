package com.priralio.system.main;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.system.MainActivity;
import com.priralio.system.R;
import com.priralio.system.accumulation.AddAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.insurance.AddInsuranceActivity;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.medical.AddMedicalActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.tools.CompanyListActivity;
import com.priralio.system.tools.MedicalDrugsActivity;
import com.priralio.system.user.UserCenterActivity;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.animation.Animations;
import com.priralio.system.view.utils.ComposerLayout;
import com.priralio.system.view.utils.CustomProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "InsuranceDaiDai/HomeActivity";
	private CustomProgressBar mProgressBar;
	

	private TextView numberTv;
	private RelativeLayout topLayout;
	private ImageView rightImage = null;
	private ImageView leftImage;
	private TextView middleText = null;
	private LinearLayout bottomLayout;

	private TextView tv11, tv12, tv13;

	private LinearLayout layout21, layout22, layout23;

	private static final int UPDATE_TEXT = 100;
	private static final int UPDATE_PROGRESS1 = 101;
	private static final int UPDATE_PROGRESS2 = 102;
	private static final int UPDATE_PROGRESS3 = 103;

	private Handler mHandler;

	/**
	 * progress pop
	 */
	private PopupWindow progressPop;
	private ProgressBar progressBar1, progressBar2, progressBar3;
	private LinearLayout popMain;

	private MessageReceiver messgeReceiver;

	private LinearLayout mBottomLayout;

	private boolean isInit = false; // 是否已初始化

	private boolean isMenuDisplay = false;

	private LinearLayout ll_onkeyreport, ll_phone_hall, ll_medical_drugs, ll_more_tools;
	private TextView yibaokayue_tv, baoxianshu_tv, gongjijingyue_tv;
	private ComposerLayout layout;
	private DisplayImageOptions options;
	private TextView scroll;
	private int mainHeight;

	private int totalF = 0;
	private int medicalF = 0;
	private int accumulationF = 0;
	private int insuranceF = 0;

	private boolean isOnce=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initHandler();
		initView();
	}

	private void initView() {
		mProgressBar = (CustomProgressBar) findViewById(R.id.progress);
		
		topLayout = (RelativeLayout) findViewById(R.id.top_layout);
		rightImage = (ImageView) findViewById(R.id.right_img);
		leftImage = (ImageView) findViewById(R.id.left_arrow11);
		middleText = (TextView) findViewById(R.id.middle_text);
		numberTv = (TextView) findViewById(R.id.header_tv1);

		/**
		 * menu 11,12,13
		 */
		tv11 = (TextView) findViewById(R.id.menu_11);
		tv12 = (TextView) findViewById(R.id.menu_12);
		tv13 = (TextView) findViewById(R.id.menu_13);

		/**
		 * menu 21,22,23
		 */
		layout21 = (LinearLayout) findViewById(R.id.menu_21);
		layout22 = (LinearLayout) findViewById(R.id.menu_22);
		layout23 = (LinearLayout) findViewById(R.id.menu_23);
		yibaokayue_tv = (TextView) findViewById(R.id.yibaoyue_home);
		baoxianshu_tv = (TextView) findViewById(R.id.baoxianshu_home);
		gongjijingyue_tv = (TextView) findViewById(R.id.gongjijinyue_home);

		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		ll_onkeyreport = (LinearLayout) findViewById(R.id.on_key_report);

		ll_phone_hall = (LinearLayout) findViewById(R.id.ll_phone_hall);
		ll_medical_drugs = (LinearLayout) findViewById(R.id.ll_medical_drugs);
		ll_more_tools = (LinearLayout) findViewById(R.id.ll_more_tools);
		layout = (ComposerLayout) findViewById(R.id.test);

		rightImage.setImageResource(R.drawable.icon_xiaoxi_default);
		rightImage.setVisibility(View.VISIBLE);

		findViewById(R.id.ball_layout).setOnClickListener(this);
		middleText.setText(getResources().getString(R.string.app_name));

		rightImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		ll_onkeyreport.setOnClickListener(this);
		ll_phone_hall.setOnClickListener(this);
		ll_medical_drugs.setOnClickListener(this);
		ll_more_tools.setOnClickListener(this);
		tv11.setOnClickListener(this);
		tv12.setOnClickListener(this);
		tv13.setOnClickListener(this);

		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_4444).cacheInMemory(false).cacheOnDisc(false)
				.considerExifParams(true).build();
		// isInit is per instance and initView runs only from onCreate, so this fires once per
		// created activity.
		if (!isInit) {
			calculateScale();
			isInit = true;
		}
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_receiver_message");
		intentFilter.addAction("broadcast_refresh");
		messgeReceiver = new MessageReceiver();
		// A new receiver is registered on every onResume and unregistered in onPause. Registration
		// and unregistration must stay paired across these callbacks.
		registerReceiver(messgeReceiver, intentFilter);
		super.onResume();
		refreshData();
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		int messageNum;
		if (application.isLogin) {
			// Logged in, unread messages are counted for the stored uid (default 0). Logged out,
			// they are counted for uid 0.
			messageNum = DBHelper.getUnReadMessagenNum(BXDDApplication.getDaoSession(context), SharePreferenceUtils.readInt(context, "user_uid", 0));
			if (application.headerImg != null) {
				leftImage.setImageBitmap(application.headerImg);
			} else if (DataManager.getUserInfo(HomeActivity.this) != null && !TextUtils.isEmpty(DataManager.getUserInfo(HomeActivity.this).HeadImg)) {

				ImageLoader.getInstance().displayImage(DataManager.getUserInfo(this).HeadImg, leftImage, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						leftImage.setImageResource(R.drawable.icon_touxiang_man_young);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						leftImage.setImageResource(R.drawable.icon_touxiang_man_young);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The bitmap is kept on the application, so later refreshes take the
						// headerImg branch and skip loading. The image options disable memory and
						// disc caching, so this field is the only reuse.
						application.headerImg = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				leftImage.setImageResource(R.drawable.icon_touxiang_man_young);
			}

			/*
			 * 各项显示数据
			 */
			// DBHelper.update4Large keeps these under the key followed by the user's uid.
			int uid = SharePreferenceUtils.readInt(context, "user_uid", 0);
			((TextView) findViewById(R.id.yibaobangdingyonghu)).setText("绑定用户" + SharePreferenceUtils.readInt(this, "medical_num" + uid, 0));
			((TextView) findViewById(R.id.beibaorenshu)).setText("被保人" + SharePreferenceUtils.readInt(this, "insurancer_num" + uid, 0));
			((TextView) findViewById(R.id.gongjijinbangding)).setText("绑定用户" + SharePreferenceUtils.readInt(this, "fund_num" + uid, 0));

			yibaokayue_tv.setText("总余额￥  " + Utils.moneyFormat(SharePreferenceUtils.readString(context, "medical_amount" + uid)));
			baoxianshu_tv.setText("保单数  " + SharePreferenceUtils.readInt(context, "insurance_num" + uid, 0));
			gongjijingyue_tv.setText("总余额￥  " + Utils.moneyFormat(SharePreferenceUtils.readString(context, "fund_amount" + uid)));

			// 计算F值
			medicalF = Utils.getMedicalF(Utils.string2Float(SharePreferenceUtils.readString(context, "medical_amount" + uid)), SharePreferenceUtils.readInt(
					context, "medical_num" + uid, 0));
			accumulationF = Utils.getAccumulationF(Utils.string2Float(SharePreferenceUtils.readString(context, "fund_amount" + uid)),
					SharePreferenceUtils.readBoolean(context, "has_fundloan" + uid, false));
			insuranceF = Utils.getInsuranceF(Utils.string2Float(SharePreferenceUtils.readString(context, "insurance_amount" + uid)));
			int total = medicalF + accumulationF + insuranceF;
			// totalF starts at 0, so a first total of 0 is not animated. After that, the counter
			// only animates when the summed F value changes.
			if (total != totalF) {
				totalF = total;
				startValueAnimator(totalF, UPDATE_TEXT);
			}
		} else {
			messageNum = DBHelper.getUnReadMessagenNum(BXDDApplication.getDaoSession(context), 0);
			leftImage.setImageResource(R.drawable.image_touxiang);
		}
		setMessageImage(messageNum);
	}

	private void setMessageImage(int messageNum) {
		if (messageNum > 0) {
			rightImage.setImageResource(R.drawable.icon_xiaoxi_selected);
		} else {
			rightImage.setImageResource(R.drawable.icon_xiaoxi_default);
		}
	}

	/**
	 * 初始化handler--这里利用了一个ValueAnimator来处理数据
	 */
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// obj is the animated value's toString() from startValueAnimator. String2Int turns
				// it back into the progress number.
				String num = (String) msg.obj;
				switch (msg.what) {

				case UPDATE_TEXT:
					numberTv.setText(num);
					mProgressBar.setProgress(Utils.String2Int(num));
					break;

				case UPDATE_PROGRESS1:
					progressBar1.setProgress(Utils.String2Int(num));
					break;

				case UPDATE_PROGRESS2:

					progressBar2.setProgress(Utils.String2Int(num));
					break;

				case UPDATE_PROGRESS3:
					progressBar3.setProgress(Utils.String2Int(num));
					break;

				}

			}

		};

	}

	/**
	 * 启动估值器
	 * 
	 * @param total
	 * @param updateTAG
	 */
	@SuppressLint("NewApi")
	private void startValueAnimator(int total, final int updateTAG) {
		final ValueAnimator valueAnimator = Animations.startValueAnimation(0, total);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each animation frame is routed through mHandler. updateTAG decides which view
				// the value lands on.
				mHandler.sendMessage(mHandler.obtainMessage(updateTAG, valueAnimator.getAnimatedValue().toString()));
				valueAnimator.getAnimatedFraction();
			}
		});
		valueAnimator.start();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void calculateScale() {
		int actionBarHeight = getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height);
		int statusBarHeight = WindowUtils.getStatusBarHeight(this);
		// Usable height below the status bar and above the bottom bar. For example, 1920 - 60 -
		// 120 = 1740 px. showPopwindow sizes the scroll view from this value.
		int h = application.windowHeight - statusBarHeight - actionBarHeight;
		mainHeight = h;
		
		// Button ids 100~102 handled in onClick come from this layout, in the order medical,
		// insurance, fund.
		layout.init(new int[] { R.drawable.yibaoka, R.drawable.baodan, R.drawable.gongjijin }, R.drawable.icon_tianjia, R.drawable.icon_tianjia,
				ComposerLayout.CENTERBOTTOM, WindowUtils.dip2px(this, 80), 300);
		layout.setButtonsOnClickListener(this);

		// Each column is a third of the window width, e.g. 1080 / 3 = 360 px. Integer division
		// drops any remainder. One params object is shared by all six views.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(application.windowWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);

		tv11.setLayoutParams(params);
		tv12.setLayoutParams(params);
		tv13.setLayoutParams(params);
		layout21.setLayoutParams(params);
		layout22.setLayoutParams(params);
		layout23.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ball_layout:

			if (progressPop != null && progressPop.isShowing()) {
				progressPop.dismiss();
			} else if (application.isLogin) {

				// The first branch already handled a showing pop, so here it is not showing and
				// this always reaches showPopwindow.
				if (progressPop != null && progressPop.isShowing()) {
					dismissPopwindow();
				} else {
					showPopwindow();
				}

			} else if (!application.isLogin) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;

		// 100~102 为 ComposerLayout 按钮的 id
		case 100:
		case R.id.medical_qubangding:
			Intent intentMedical = new Intent(this, AddMedicalActivity.class);
			startActivity(intentMedical);
			break;

		// Only the insurance entry requires login. The medical and fund entries open their add
		// screens regardless.
		case 101:
		case R.id.insurance_qubangding:
			if (application.isLogin) {
				Intent intentInsurance = new Intent(this, AddInsuranceActivity.class);
				startActivity(intentInsurance);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case 102:
		case R.id.fund_qubangding:
			Intent intentFund = new Intent(this, AddAccumulationActivity.class);
			startActivity(intentFund);
			break;

		case R.id.right_img:
			if (!Utils.isFastDoubleClick()) {
				Intent intent = new Intent(this, MessageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.left_arrow11:
			Intent intent;
			if (!application.isLogin) {
				intent = new Intent(this, LoginActivity.class);
			} else {
				intent = new Intent(this, UserCenterActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.on_key_report:
			Intent willInsure = new Intent(this, CompanyListActivity.class);
			willInsure.putExtra(CompanyListActivity.FLAG_TYPE, CompanyListActivity.FLAG_TYPE_CLAIM);
			startActivity(willInsure);
			break;
		case R.id.ll_phone_hall:
			Intent phoneHall = new Intent(this, CompanyListActivity.class);
			phoneHall.putExtra(CompanyListActivity.FLAG_TYPE, CompanyListActivity.FLAG_TYPE_NORMAL);
			phoneHall.putExtra("title", "保险服务");
			startActivity(phoneHall);
			break;
		case R.id.ll_medical_drugs:
			Intent medical_drugs = new Intent(this, MedicalDrugsActivity.class);
			startActivity(medical_drugs);
			break;
		case R.id.ll_more_tools:
			Intent more_tools = new Intent(this, ToolsActivity.class);
			startActivity(more_tools);
			break;
		case R.id.menu_11:
			// isFastDoubleClick skips repeated taps, so only one MainActivity is started. This
			// screen finishes after handing over the chosen page (1-3).
			if (!Utils.isFastDoubleClick()) {
				Intent intent11 = new Intent(this, MainActivity.class);
				intent11.putExtra("page", 1);
				startActivity(intent11);
				finish();
			}
			break;
		case R.id.menu_12:
			if (!Utils.isFastDoubleClick()) {
				Intent intent12 = new Intent(this, MainActivity.class);
				intent12.putExtra("page", 2);
				startActivity(intent12);
				finish();
			}
			break;

		case R.id.menu_13:
			if (!Utils.isFastDoubleClick()) {
				Intent intent13 = new Intent(this, MainActivity.class);
				intent13.putExtra("page", 3);
				startActivity(intent13);
				finish();
			}
			break;

		case R.id.popupwindow_x:
			dismissPopwindow();

			break;

		}
	}

	/**
	 * 关闭弹窗
	 */
	private void dismissPopwindow() {
		if (progressPop != null && progressPop.isShowing()) {
			progressPop.dismiss();
		}

	}

	/**
	 * 显示PopWindow
	 */
	private void showPopwindow() {
		if (progressPop == null) {
			progressPop = new PopupWindow(this);
			View view = initCustomPopView();
			progressPop.setContentView(view);
			progressPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			progressPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			progressPop.setFocusable(true);
			progressPop.setOutsideTouchable(true);

			progressPop.setAnimationStyle(R.style.AnimBottom);
			// A background drawable is set so outside touches and back presses can dismiss the
			// popup.
			progressPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// The bars are reset to 0 on every open, so the three animations below always restart from
		// empty rather than from the last value.
		progressBar1.setProgress(0);
		progressBar2.setProgress(0);
		progressBar3.setProgress(0);
		// Deferred so popMain has been measured when getHeight is read. A direct call here would
		// read 0 before the popup is laid out.
		popMain.post(new Runnable() {

			@Override
			public void run() {
				int l = popMain.getHeight();

				// Height is half the usable height, plus 10, minus the measured content height,
				// plus the bottom bar. For example, 1740 / 2 + 10 - 500 + 120 = 500 px. A tall
				// popMain can make this negative.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (mainHeight / 2 + 10 - l)
						+ getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height));

				params.leftMargin = WindowUtils.dip2px(context, 10);
				params.rightMargin = WindowUtils.dip2px(context, 10);
				scroll.setLayoutParams(params);

				// UPDATE_PROGRESS1..3 are sent only from here, after initCustomPopView has
				// assigned progressBar1..3. handleMessage would hit null bars if these messages
				// were sent earlier.
				startValueAnimator(medicalF, UPDATE_PROGRESS1);
				startValueAnimator(insuranceF, UPDATE_PROGRESS2);
				startValueAnimator(accumulationF, UPDATE_PROGRESS3);
			}
		});

		if (!progressPop.isShowing()) {
			progressPop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 加载视图
	 */
	private View initCustomPopView() {
		View view = inflater.inflate(R.layout.home_popupwindow, null);
		view.findViewById(R.id.popupwindow_x).setOnClickListener(this);
		view.findViewById(R.id.medical_qubangding).setOnClickListener(this);
		view.findViewById(R.id.insurance_qubangding).setOnClickListener(this);
		view.findViewById(R.id.fund_qubangding).setOnClickListener(this);

		scroll = (TextView) view.findViewById(R.id.bottom_scroll);
		popMain = (LinearLayout) view.findViewById(R.id.home_pop_mian);

		progressBar1 = (ProgressBar) view.findViewById(R.id.home_progressbar1);
		progressBar2 = (ProgressBar) view.findViewById(R.id.home_progressbar2);
		progressBar3 = (ProgressBar) view.findViewById(R.id.home_progressbar3);

		// The root fills the popup (MATCH_PARENT), so a tap on any area that is not a child
		// handler closes it.
		view.findViewById(R.id.home_pop_root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (progressPop != null) {
					progressPop.dismiss();
				}

			}
		});
		return view;
	}

	// *************broadcast receiver**************************************

	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if ("broadcast_receiver_message".equals(intent.getAction())) {

				int Uid = 0;
				if (application.isLogin) {
					// Logged in with no stored uid, -1 is used here, while refreshData falls back
					// to 0 in the same situation.
					Uid = SharePreferenceUtils.readInt(context, "user_uid", -1);
				}

				int num = DBHelper.getUnReadMessagenNum(BXDDApplication.getDaoSession(context), Uid);

				setMessageImage(num);

			} else if ("broadcast_refresh".equals(intent.getAction())) {
				// 使用当前用户id
				int userId = SharePreferenceUtils.readInt(context, "user_uid", 0);
				// update4Large runs first, then refreshData re-reads the stored counts and amounts
				// and recomputes the F values.
				DBHelper.update4Large(BXDDApplication.getDaoSession(context), context, userId);
				refreshData();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// messgeReceiver is null only if onResume never ran.
		if (messgeReceiver != null) {
			unregisterReceiver(messgeReceiver);
		}
	}
}
