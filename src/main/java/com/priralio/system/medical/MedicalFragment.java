/*
 * Shows the signed-in user's medical insurance card list and routes its buttons and a drop-down
 * menu to other screens, acting as the view half of a presenter pair. setContentView keeps the
 * inflater that later builds the list footer, the popup and the code dialog. The list adapter
 * comes from MedicalPresenter, which calls back into the MedicalView methods here to open the
 * detail or rename screens, toast, show progress and ask for a verification code or password. A
 * refresh id passed through updateUI is held until onInitData has attached the adapter, then
 * forwarded to the presenter, and onResume either reloads data or shows the sign-in prompt
 * according to the application's login flag.
 */
package com.priralio.system.medical;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.main.MainActivity;
import com.priralio.system.medical.presenter.MedicalPresenter;
import com.priralio.system.medical.view.MedicalView;
import com.priralio.system.tools.MedicalDrugsActivity;
import com.priralio.system.tools.MedicalNetworkActivity;
import com.priralio.system.tools.medical.agency.MedicalAgencyActivity;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.EditDialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MedicalFragment extends BaseFragment implements MedicalView {
    private static final String TAG = "BXDD/" + MedicalFragment.class.getSimpleName();

    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private String mType;
    private String mTitle;
    private LinearLayout noLoginLayout;
    private LinearLayout bottomLayout;
    /**
     * Becomes true only at the end of onInitData; until then updateUI parks its bundle in
     * mUpdateBundle instead of calling the presenter.
     */
    private boolean isViewInit  = false;
    /**
     * Request code used for the rename screen in gotoChangeName; the add and detail screens are
     * started with request code 0.
     */
    public static final int REQUEST_CHANGE_NAME = 1;
    private ListView mListView;
    private TextView mMiddleTv;
    private TextView rightText;

    private MedicalPresenter mPresenter;
    /**
     * Pending refresh bundle from updateUI, replayed once in onInitData and then set back to null.
     */
    private Bundle mUpdateBundle;

    // 刷新验证码对话框
    private EditText mVerifyCodeEdit;
    /**
     * Obtained in onInitData; refreshPicCodeImage skips loading while it is still null.
     */
    private ImageLoader mImageLoader;
    /**
     * This and the neighbouring dialog fields are re-pointed to a freshly inflated layout on every
     * showCodeOrPsdWindow call, so they always refer to the latest dialog.
     */
    private ImageView mRefreshPicIV;
    private LinearLayout mPasswordLayout;
    private EditText mPasswordEdit;
    @Override
    public View setContentView(LayoutInflater inflater) {
        // Kept so onInitViews, showPopWindow and showCodeOrPsdWindow can inflate further layouts
        // later; they depend on this method having run first.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_medical, null);
    }

    @Override
    public void onInitViews() {
        // The footer is inflated on its own rather than found in the content view, so its add
        // button is wired through bottomLayout in onInitListener and the footer is attached to the
        // list in onInitData.
        bottomLayout = (LinearLayout) inflater.inflate(R.layout.medical_bottom, null);
        mListView = (ListView) findViewById(R.id.medical_type_list);
        noLoginLayout = (LinearLayout) findViewById(R.id.no_login_layout);
        rightText = (TextView) findViewById(R.id.righttext);
        mMiddleTv = (TextView) findViewById(R.id.middle_text);
        mMiddleTv.setText("我家的医保卡");
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The presenter must exist before onInitData asks it for the adapter and before updateUI
        // can reach the refresh branch.
        mPresenter = new MedicalPresenter(mActivity,this);
    }

    public static void start(Context context, Bundle bundle) {
        // Opens this fragment through the host activity's page switcher under the page name
        // "HealthInsurancePage", passing the bundle and adding it to the back stack; context must
        // be a BaseActivity or the cast throws ClassCastException.
        CoreSwitchBean mCoreSwitchBean = new CoreSwitchBean("HealthInsurancePage", MedicalFragment.class);
        mCoreSwitchBean.setBundle(bundle);
        mCoreSwitchBean.setAddToBackStack(true);
        ((BaseActivity) context).startActivity(mCoreSwitchBean);
    }


    @Override
    public void onInitListener() {
        // Every click, including the popup entries and the dialog's picture, is routed to this
        // fragment's onClick, which dispatches by view id.
        rightText.setOnClickListener(this);

        findViewById(R.id.medical_login).setOnClickListener(this);
        findViewById(R.id.left_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.medical_search_amount).setOnClickListener(this);
        findViewById(R.id.medical_no_data_bottom_add).setOnClickListener(this);
        bottomLayout.findViewById(R.id.medical_bottom_add).setOnClickListener(this);
    }

    @Override
    public void updateUI(Bundle data) {
        super.updateUI(data);
        // A null bundle or one whose "RefreshId" string is missing or empty is ignored.
        if(data == null || TextUtils.isEmpty(data.getString("RefreshId"))) {
            return;
        }

        // Before the list is ready a later bundle overwrites an earlier pending one, so only the
        // last refresh id is replayed.
        if(isViewInit) {
            mPresenter.refreshFromMessage(data.getString("RefreshId"));
        } else {
            mUpdateBundle = data;
        }

    }

    @Override
    public void onInitData() {
        mImageLoader = ImageLoader.getInstance();
        // Header and footer are added before setAdapter, which older Android versions require; the
        // header is a blank, non-selectable view.
        mListView.addHeaderView(new View(getActivity()), null, false);
        mListView.addFooterView(bottomLayout);
        // Shown by the ListView while the adapter is empty; it holds the
        // medical_no_data_bottom_add button wired in onInitListener.
        mListView.setEmptyView(findViewById(R.id.medical_cardlist_no_data_layout));
        mListView.setAdapter(mPresenter.getAdapter());

        // Set only after the adapter is attached; any refresh id that arrived earlier is then sent
        // to the presenter once and dropped.
        isViewInit = true;
        if(mUpdateBundle != null) {
            mPresenter.refreshFromMessage(mUpdateBundle.getString("RefreshId"));
            mUpdateBundle = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an application object the visibility is left as it is; signed in reloads through
        // the presenter, signed out hides the list and shows the sign-in layout.
        if (application != null) {
            if (application.isLogin) {
                mPresenter.reloadData();
                noLoginLayout.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The verification picture in the code dialog uses this fragment as its listener, so
            // tapping it asks the presenter for a new picture.
            case R.id.refresh_accumulation:
                mPresenter.getPicCode();
                break;

            case R.id.btn_back:
                // When this is the only activity in the application's list, MainActivity is
                // started before finishing so a screen remains; with two or more only the finish
                // happens.
                if (application.getActivityList().size() <= 1) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
                break;
            case R.id.medical_search_amount:
                if (!Utils.isFastDoubleClick()) {
                    // The query and add actions open the same AddOrSearchMedicalActivity, told
                    // apart only by the intent_type and title extras.
                    mType = "medicalQuery";
                    mTitle = "查询医保卡";
                    Intent intent = new Intent(getActivity(), AddOrSearchMedicalActivity.class);
                    intent.putExtra("intent_webview_title", mTitle);
                    intent.putExtra("intent_type", mType);
                    startActivity(intent);
                }
                break;
            case R.id.righttext:
                ClickStatisticsUtils.click(getActivity(), "F04");
                showPopWindow();
                break;
            case R.id.medical_login:
                // Flag set on the application before the login screen opens; on return onResume
                // reloads once isLogin is true.
                application.isLoginFromMFI = true;
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                break;
            // The empty-state button and the list footer button share this path, so both open the
            // add screen the same way.
            case R.id.medical_no_data_bottom_add:
            case R.id.medical_bottom_add:
                if (!Utils.isFastDoubleClick()) {
                    ClickStatisticsUtils.click(getActivity(), "F01");
                    mType = "medicalAdd";
                    mTitle = "绑定医保卡";
                    Intent intent = new Intent(getActivity(), AddOrSearchMedicalActivity.class);
                    intent.putExtra("intent_webview_title", mTitle);
                    intent.putExtra("intent_type", mType);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.medical_search:
                //用药指南
                ClickStatisticsUtils.click(getActivity(), "F05");
                // Each menu entry first dismisses the popup if it is still showing, so it does not
                // stay over the new screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent searchIntent = new Intent(getActivity(), MedicalDrugsActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.medical_hospital:
                // 医保网点
                ClickStatisticsUtils.click(getActivity(), "F06");
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent hosIntent = new Intent(getActivity(), MedicalNetworkActivity.class);
                startActivity(hosIntent);
                break;
            case R.id.medical_agency:
                // 代办机构
                ClickStatisticsUtils.click(getActivity(), "F07");
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent phIntent = new Intent(getActivity(), MedicalAgencyActivity.class);
                startActivity(phIntent);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void showPopWindow() {
        View popWindowView;
        // The popup and its listeners are built once and reused; size is two fifths of the window
        // width by a third of its height, e.g. 1080x1920 gives 432x640, and it is focusable.
        if (popupWindow == null) {
            popWindowView = inflater.inflate(R.layout.popwindow_medical_view, null);
            popupWindow = new PopupWindow(popWindowView, application.windowWidth * 2 / 5, (application.windowHeight / 3), true);
            popWindowView.findViewById(R.id.medical_search).setOnClickListener(this);
            popWindowView.findViewById(R.id.medical_hospital).setOnClickListener(this);
            popWindowView.findViewById(R.id.medical_agency).setOnClickListener(this);
        }
        // Giving a focusable PopupWindow a background drawable is what lets it close on outside
        // touches and the back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the right title text, shifted 13 px right and 10 px down.
        popupWindow.showAsDropDown(rightText, 13, 10);
        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public String getPicCode() {
        return mVerifyCodeEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPasswordEdit.getText().toString();
    }

    @Override
    public void showCodeOrPsdWindow(final int type,String codeImageUrl) {
        View accumulationView = inflater.inflate(R.layout.accumulation_refresh_verifycode, null);
        mVerifyCodeEdit = (EditText) accumulationView.findViewById(R.id.et_verifycode);
        mRefreshPicIV = (ImageView) accumulationView.findViewById(R.id.refresh_accumulation);
        mPasswordLayout = (LinearLayout) accumulationView.findViewById(R.id.accumulation_refresh_password_layout);
        mPasswordEdit = (EditText) accumulationView.findViewById(R.id.refresh_accumulation_password);
        mImageLoader.displayImage(codeImageUrl, mRefreshPicIV);

        mRefreshPicIV.setOnClickListener(this);
        if (type == 1){
            mPasswordLayout.setVisibility(View.GONE);
        } else if (type == 2){
            mPasswordLayout.setVisibility(View.VISIBLE);
        }
        EditDialogUtils.NewAlertCustomDialog(getActivity(), "请输入验证码", accumulationView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the dialog dismissed before the presenter is asked to
                // refresh.
                WindowUtils.hideInputMethod(getActivity(), null);
                EditDialogUtils.dismissDialog();
                mPresenter.refreshItem(type);
            }
        }, true, null);
    }

    @Override
    public void refreshPicCodeImage(String url) {
        // Before the first dialog mRefreshPicIV is still null, so this only makes sense while a
        // code dialog exists.
        if(mImageLoader != null){
            mImageLoader.displayImage(url, mRefreshPicIV);
        }
    }

    @Override
    public void gotoChangeName(int mid, String name) {
        // Passes the card id and current name; the result comes back under REQUEST_CHANGE_NAME.
        Intent intent = new Intent(mActivity, EditMedicalNameActivity.class);
        intent.putExtra("Mid", mid);
        intent.putExtra("Name", name);
        startActivityForResult(intent, REQUEST_CHANGE_NAME);
    }

    @Override
    public void gotoMedicalDetail(final String url, final String title, final String remainSum, final int mid) {
        // The intent is built and started inside runOnUiThread, so this method may be called from
        // any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, MedicalStreamActivity.class);
                intent.putExtra("intent_url", url);
                intent.putExtra("intent_webview_title", title);
                // MedicalStreamActivity closes itself when "Mid" is missing or 0, and loads the
                // page named by "intent_url".
                intent.putExtra("Mid", mid);
                intent.putExtra("amount", remainSum);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void back() {

    }

    @Override
    public void toast(String content) {
        ToastUtils.show(BXDDApplication.getApplication(), content);
    }

    @Override
    public void showLoading(final String content) {
        // The progress dialog is shown through runOnUiThread, so background callbacks can call
        // this directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.show(mActivity, content);
            }
        });
    }
}
