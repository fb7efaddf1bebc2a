/*
 * Shows the user's linked housing fund accounts in a list, with a login prompt while logged out
 * and a toolbox popup menu. The fragment is the view half of a presenter pair: FundationPresenter
 * is built in onInitViews, supplies the list adapter and does the loading, while the fragment
 * forwards clicks to it and answers its calls (getPicCode, getPassword, showCodeOrPsdWindow,
 * toast, showLoading). onInitViews must run before onInitData, since onInitData reads the
 * presenter. A refresh request from updateUI that arrives before onInitData is parked in
 * mUpdateBundle and replayed there.
 */
package com.priralio.system.fundation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.priralio.system.R;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.FundBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.fundation.presenter.FundationPresenter;
import com.priralio.system.fundation.view.FundationView;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.LocalManager;
import com.priralio.system.receiver.AsyncService;
import com.priralio.system.tools.FundAgencyActivity;
import com.priralio.system.tools.FundLoanWebviewActivity;
import com.priralio.system.utils.CacheUtil;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.EditDialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FundationFragment extends BaseFragment implements FundationView {
	private static final String TAG = "BXDD/FundationFragment";
	private ListView mFundationListView;
	private LinearLayout bottomLayout;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private ImageView mRefreshPicIV;
	private EditText mVerifyCodeEdit;
	private EditText mPasswordEdit;
	private LinearLayout mPasswordLayout;
	private ImageLoader mImageLoader;
	/**
	 * Set to "fundAdd", "fundQuery" or "fundLoan" right before each launch, then passed on as the
	 * intent type or the html type.
	 */
	private String mType;
	private String mTitle;
	private FundationPresenter mPresenter;
	private LinearLayout noLoginLayout;

	/**
	 * Stays false until onInitData has bound the adapter; updateUI checks it to choose between
	 * calling the presenter now and leaving the request in mUpdateBundle.
	 */
	private boolean isViewInit = false;
	/**
	 * A refresh request that onInitData replays once and then clears.
	 */
	private Bundle mUpdateBundle;

	@Override
	public View setContentView(LayoutInflater inflater) {
		// Kept so the footer, popup and dialog views can be inflated later outside this method.
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_fundation, null);
	}

	@Override
	public void updateUI(Bundle bundle) {
		super.updateUI(bundle);
		// Only bundles with a non-empty "RefreshId" count as refresh requests; any other bundle
		// just goes to super.
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("RefreshId"))) {
			// Stored even when it is handled right away below; onInitData replays it only if it
			// runs after this.
			mUpdateBundle = bundle;

			if (isViewInit) {
				mPresenter.refreshFromMessage(bundle.getString("RefreshId"));
			}
		}
	}

	@Override
	public void onInitViews() {
		setTitle("我家的公积金");
		setRightText("工具箱", this);
		mImageLoader = ImageLoader.getInstance();

		noLoginLayout = (LinearLayout) findViewById(R.id.no_login_layout);

		mFundationListView = (ListView) findViewById(R.id.accumulation_type_list);
		// The empty, non-selectable header takes list position 0, so list positions are one ahead
		// of adapter positions; onItemClick uses parent.getItemAtPosition, which allows for the
		// header.
		mFundationListView.addHeaderView(new View(getActivity()), null, false);
		bottomLayout = (LinearLayout) inflater.inflate(R.layout.accumulation_bottom, null);
		mFundationListView.addFooterView(bottomLayout, null, false);
		mFundationListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Shown by the ListView whenever the adapter count is zero; it has its own add button,
		// handled in onClick.
		mFundationListView.setEmptyView(findViewById(R.id.accumulation_fund_no_data_layout));
		// Created here, so onInitData and every presenter call depend on onInitViews having run
		// first.
		mPresenter = new FundationPresenter(mActivity, this);

	}

	/**
	 * Opens this fragment through the page switcher, on the back stack; the context must be a
	 * BaseActivity or the cast throws ClassCastException.
	 */
	public static void start(Context context, Bundle params) {
		CoreSwitchBean sb = new CoreSwitchBean("AccumulationFundPage", FundationFragment.class);
		sb.setBundle(params);
		sb.setAddToBackStack(true);
		((BaseActivity) context).startActivity(sb);
	}

	@Override
	public void onInitListener() {
		findViewById(R.id.accumulation_search_amount).setOnClickListener(this);
		bottomLayout.findViewById(R.id.accumulation_bottom_add).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.accumulation_fund_no_data_bottom_add).setOnClickListener(this);
		mFundationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), FundationDetailActivity.class);
				FundBean bean = (FundBean) parent.getItemAtPosition(position);
				intent.putExtra("fundInfo", bean);
				// Request code 1 marks the detail screen; the add flow in onClick uses 2.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onInitData() {
		FundationListAdapter adapter = mPresenter.getAdapter();
		mFundationListView.setAdapter(adapter);
		isViewInit = true;

		// Replays a refresh that updateUI received before the adapter existed.
		if (mUpdateBundle != null) {
			mPresenter.refreshFromMessage(mUpdateBundle.getString("RefreshId"));
			mUpdateBundle = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged out: the list is hidden and the login prompt shown. Logged in: the presenter
		// reloads the data on every resume.
		if (application != null) {
			if (!application.isLogin) {
				mFundationListView.setVisibility(View.GONE);
				noLoginLayout.setVisibility(View.VISIBLE);
			} else {
				mPresenter.reloadData();
				noLoginLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accumulation_bottom_add:
		case R.id.accumulation_fund_no_data_bottom_add:
			// The fast double-click check stops two add screens from opening on one double tap.
			if (!Utils.isFastDoubleClick()) {
				ClickStatisticsUtils.click(getActivity(), "E01");
				mType = "fundAdd";
				mTitle = "绑定公积金";
				Intent intent = new Intent(getActivity(), AddOrSearchAccumulationActivity.class);
				intent.putExtra("intent_webview_title", mTitle);
				intent.putExtra("intent_type", mType);
				// Started for a result with code 2, while the query flow below uses a plain
				// startActivity.
				startActivityForResult(intent, 2);
			}
			break;
		// This id belongs to the captcha image inside the dialog from showCodeOrPsdWindow; tapping
		// it asks the presenter for a new code.
		case R.id.refresh_accumulation:
			mPresenter.getPicCode();
			break;
		case R.id.btn_back:
			// When this is the only activity left, MainActivity is opened first so that finishing
			// this one still leaves the main screen.
			if (application.getActivityList().size() <= 1) {
				Intent intent1 = new Intent(getActivity(), MainActivity.class);
				startActivity(intent1);
			}
			getActivity().finish();
			break;
		case R.id.login:
			application.isLoginFromMFI = true;
			Intent intent1 = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent1);
			break;
		case R.id.accumulation_search_amount:
			if (!Utils.isFastDoubleClick()) {
				mType = "fundQuery";
				mTitle = "查询公积金";
				Intent intent2 = new Intent(getActivity(), AddOrSearchAccumulationActivity.class);
				intent2.putExtra("intent_webview_title", mTitle);
				intent2.putExtra("intent_type", mType);
				startActivity(intent2);
			}
			break;
		// The three toolbox items below live in the popup and first dismiss it if it is showing.
		case R.id.header_right_text:// 工具箱
			ClickStatisticsUtils.click(getActivity(), "E04");

			showPopWindow();
			break;

		case R.id.accumulation_policy:// 公积金政策

			ClickStatisticsUtils.click(getActivity(), "E05");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			// The city comes from the cache and picks which policy page gotoWebView downloads.
			String selectedCity = CacheUtil.getFundLoanCity();
			gotoWebView(selectedCity);
			break;
		case R.id.daikuanjisuanqi:// 贷款计算器

			ClickStatisticsUtils.click(getActivity(), "E06");
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			// The calculator is a page bundled in the app assets, opened through the page
			// switcher.
			CoreSwitchBean sb = DataManager.createWebCoreSwitchBean("ProvidentCalculatoPage",
					"file:///android_asset/business.html", "贷款计算器");
			getSwitcher().startActivity(sb);

			break;

		case R.id.fujindewangdian: // 附近的网点

			ClickStatisticsUtils.click(getActivity(), "E07");

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			Intent intent3 = new Intent(getActivity(), FundAgencyActivity.class);
			startActivity(intent3);

			popupWindow.dismiss();

			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 描 述: 显示工具箱弹出菜单
	 */
	private void showPopWindow() {
		// Each call inflates a new view and replaces popupWindow, so the dismiss calls in onClick
		// act on the latest popup.
		View v = inflater.inflate(R.layout.popwindow_accumulation_view, null);

		int w = application.windowWidth;

		// Width is 2/5 of the window width and height 1/3 of the window height, e.g. 1080 x 1920
		// gives 432 x 640 px; focusable is true so the popup takes key input.
		popupWindow = new PopupWindow(v, w * 2 / 5, application.windowHeight / 3, true);
		v.findViewById(R.id.daikuanjisuanqi).setOnClickListener(this);
		v.findViewById(R.id.fujindewangdian).setOnClickListener(this);
		v.findViewById(R.id.accumulation_policy).setOnClickListener(this);
		// A background drawable is set so that touches outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dropped below the toolbox text, offset 13 px right and 10 px down.
		popupWindow.showAsDropDown(findViewById(R.id.header_right_text), 13, 10);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 
	 * 描 述: 跳转公积金贷款webview页面
	 * 
	 * @param selectedCity
	 */
	private void gotoWebView(final String selectedCity) {
		// Downloads the policy html for the city through AsyncService; on success it opens the
		// local copy whose path LocalManager builds from the same type and city. The success and
		// showLoading callbacks switch to the UI thread before touching views.
		mType = "fundLoan";
		AsyncService.downloadHtml(getActivity(), selectedCity, mType, new AsyncService.Listener() {
			@Override
			public void success(String filePath) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						String url = LocalManager.getHtmlPath(mType, selectedCity);
						Intent intent = new Intent(getActivity(), FundLoanWebviewActivity.class);
						intent.putExtra("intent_url", url);
						intent.putExtra("intent_webview_title", selectedCity + "贷款政策");
						startActivity(intent);
					}
				});
			}

			@Override
			public void failed(int progress) {
				ToastUtils.show(getActivity(), "获取数据失败");
			}

			@Override
			public void showLoading() {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogUtils.showLoadingDialog(mActivity);
					}
				});
			}
		});
	}

	@Override
	public String getPicCode() {
		// Null until showCodeOrPsdWindow has created the input; after that it reads the latest
		// dialog's field.
		return mVerifyCodeEdit != null ? mVerifyCodeEdit.getText().toString() : null;
	}

	@Override
	public String getPassword() {
		return mPasswordEdit != null ? mPasswordEdit.getText().toString() : null;
	}

	@Override
	public void showCodeOrPsdWindow(int type, String picUrl) {
		// Copied to a final local so the confirm listener can pass it to refreshItem.
		final int typeItem = type;
		// Every call inflates new views and replaces the field references, so the getters and
		// refreshPicCodeImage act on the newest dialog.
		View inflateView = inflater.inflate(R.layout.accumulation_refresh_verifycode, null);
		mVerifyCodeEdit = (EditText) inflateView.findViewById(R.id.et_verifycode);
		mRefreshPicIV = (ImageView) inflateView.findViewById(R.id.refresh_accumulation);
		mPasswordLayout = (LinearLayout) inflateView.findViewById(R.id.accumulation_refresh_password_layout);
		mPasswordEdit = (EditText) inflateView.findViewById(R.id.refresh_accumulation_password);
		mImageLoader.displayImage(picUrl, mRefreshPicIV);
		// Image clicks reach onClick through refresh_accumulation and fetch a new captcha.
		mRefreshPicIV.setOnClickListener(this);
		// 1: only the picture code is needed, 2: picture code and password
		if (type == 1) {
			mPasswordLayout.setVisibility(View.GONE);
		} else if (type == 2) {
			mPasswordLayout.setVisibility(View.VISIBLE);
		}
		// The confirm action hides the keyboard and closes the dialog before refreshItem; the
		// EditText fields remain, so the entered values can still be read afterwards.
		EditDialogUtils.NewAlertCustomDialog(getActivity(), "请输入验证码", inflateView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WindowUtils.hideInputMethod(getActivity(), null);
				EditDialogUtils.dismissDialog();

				mPresenter.refreshItem(typeItem);
			}
		}, true, null);
	}

	@Override
	public void refreshPicCodeImage(String picUrl) {
		// mImageLoader is set in onInitViews; mRefreshPicIV exists only once a code dialog has
		// been shown.
		if (mImageLoader != null) {
			mImageLoader.displayImage(picUrl, mRefreshPicIV);
		}
	}

	@Override
	public void toast(String msg) {
		ToastUtils.show(mActivity, msg);
	}

	@Override
	public void showLoading(String msg) {
		ProgressDialogUtil.show(mActivity, msg);
	}

	@Override
	public void back() {

	}
}
