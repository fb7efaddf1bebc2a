/*
 * Lists the logged-in user's housing fund accounts, kept locally as Fund rows under the saved user
 * uid, and lets the user add, open, delete and refresh them. Each onResume reloads the rows from
 * the database into the data list that myAdapter draws. Adding and deleting are done in other
 * activities, and their results are applied to both the database and the list in onActivityResult.
 * A card's refresh icon posts to /fund/refresh; if the reply's status asks for a verification
 * code, or a code and a password, type switches mode and a dialog collects the input before
 * webRefresh sends the request again. cid, type and refreshPostion carry state between the reply,
 * the dialog and the handler that reloads the code image.
 */
package com.priralio.system.accumulation;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.bean.AddAccumulationBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.greendao.database.Fund;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.login.RegisterActivity;
import com.priralio.system.tools.FundAgencyActivity;
import com.priralio.system.http.JsonUtil;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccumulationActivity extends BaseActivity {

    private boolean isInitDateFailed = false;
    private LinearLayout noLoginLayout;
    private LinearLayout mAccumulationNoDataLayout;

    private ListView mListView;
    private LinearLayout bottomLayout;
    /**
     * img is the top-left arrow, shown with a home icon; refreshPic is set only in showVerifyCode
     * and always points at the image in the most recent dialog.
     */
    private ImageView img, middleArrow,
            refreshPic /* 刷新验证码; */;
    private TextView middle_text;
    private static final int REQUEST_CODE_ADDACCUMULATION = 10;
    private static final int REQUEST_CODE_DELETEACCUMULATION = 11;
    /**
     * Row whose detail screen was opened last; onActivityResult deletes this row when that screen
     * returns RESULT_OK.
     */
    private int selectedPosition;

    private EditText verifyCodeEdit, passwordEdit;
    private LinearLayout passwordLayout;
    /**
     * Id of the current verification-code challenge, taken from a refresh reply or from a reloaded
     * image, and sent with every refresh request.
     */
    private String cid;
    /**
     * Refresh mode: 0 sends a plain request, 1 adds the verification code, 2 adds code and
     * password. It is set from the reply status and reset to 0 on success, on a network error and
     * on each tap of a card's refresh icon.
     */
    private int type = 0;

    private PopupWindow popupWindow;
    private ImageLoader imageLoader;

    /**
     * Row of the last refresh request; the image reload reads that row's city and fund id from it.
     */
    private int refreshPostion;

    private DaoSession daoSession;

    private ImageView right_img;

    /**
     * Backing list for myAdapter; adapter positions index into it directly.
     */
    private List<Fund> data = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accumulation_fund_list);
        imageLoader = ImageLoader.getInstance();
        daoSession = BXDDApplication.getDaoSession(AccumulationActivity.this);

        initView();

        // Receives the result of DataGetor.getVerifyCode; a new image comes with a new cid, which
        // replaces the old one so the next request matches the picture on screen.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // verification code image loaded
                    case Constants.MSG_getVerifyCode: {
                        WebImageVerifyCodeBean webImageVerifyCodeBean = (WebImageVerifyCodeBean) msg.obj;
                        // With no data, both cid and the picture stay as they were.
                        if (webImageVerifyCodeBean.data != null) {
                            cid = webImageVerifyCodeBean.data.cid;
                            imageLoader.displayImage(webImageVerifyCodeBean.data.url,
                                    refreshPic);
                        }
                        break;
                    }
                }
            }
        };

    }

    private void initView() {
        mAccumulationNoDataLayout = (LinearLayout) findViewById(R.id.accumulation_fund_no_data_layout);
        // 手动添加
        findViewById(R.id.accumulation_fund_no_data_bottom_add).setOnClickListener(this);

        findViewById(R.id.left_arrow).setVisibility(View.VISIBLE);
        middle_text = (TextView) findViewById(R.id.middle_text);
        middle_text.setText("我家的公积金");
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.right_text);

        rightText.setOnClickListener(this);
        noLoginLayout = (LinearLayout) findViewById(R.id.no_login_layout);
        findViewById(R.id.login).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.accumulation_type_list);
        // Empty, non-selectable header; ListView wraps the adapter, so positions passed to getView
        // still index data from 0.
        mListView.addHeaderView(new View(this), null, false);
        // The footer holds a second add button below the last card.
        bottomLayout = (LinearLayout) inflater.inflate(R.layout.accumulation_bottom, null);
        // 手动添加
        bottomLayout.findViewById(R.id.accumulation_bottom_add).setOnClickListener(this);
        mListView.addFooterView(bottomLayout);
        mListView.setAdapter(myAdapter);

        middleArrow = (ImageView) findViewById(R.id.middle_arrow);

        findViewById(R.id.middle_arrow).setOnClickListener(this);

        findViewById(R.id.accumulation_search_amount).setOnClickListener(this);

        img = (ImageView) findViewById(R.id.left_arrow);
        img.setImageResource(R.drawable.home);
        // Goes to MainActivity and finishes this screen rather than simply going back.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AccumulationActivity.this, MainActivity.class);
                startActivity(intent);
                AccumulationActivity.this.finish();
            }
        });

    }

    protected void onResume() {
        super.onResume();

        // Logged out: only the no-login layout is shown, and the list contents are left as they
        // are.
        if (!application.isLogin) {
            mListView.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        } else {
            // initDate must run before the size check, since the check reads the list it has just
            // filled.
            initDate();
            if (data != null && data.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mAccumulationNoDataLayout.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mAccumulationNoDataLayout.setVisibility(View.VISIBLE);
            }
            // Logged in, the right-hand text (which opens registration) is hidden and the add icon
            // shown instead.
            rightText.setVisibility(View.GONE);
            right_img.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
        }

    }

    private void initDate() {
        // Rows are filtered by the uid saved under "user_uid", 0 if none is stored. A null result
        // keeps the previous list; an empty one clears it.
        List<Fund> daoDatas = DBHelper.getAllFundByUid(daoSession, SharePreferenceUtils.readInt(
                context, "user_uid", 0));

        if (daoDatas != null) {
            data.clear();
            data.addAll(daoDatas);
            myAdapter.notifyDataSetChanged();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accumulation_fund_no_data_bottom_add:
            case R.id.accumulation_bottom_add:
                // isFastDoubleClick keeps a quick double tap from opening the add screen twice;
                // the result comes back to onActivityResult under REQUEST_CODE_ADDACCUMULATION.
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AddAccumulationActivity.class);

                    startActivityForResult(intent, REQUEST_CODE_ADDACCUMULATION);
                }

                break;
            case R.id.middle_arrow:
                showPopWindow();

                break;

            case R.id.right_img:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, AddAccumulationActivity.class);

                    startActivityForResult(intent, REQUEST_CODE_ADDACCUMULATION);
                }

                break;
            case R.id.right_text:
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;

            // Started without a request code, so onActivityResult never sees this screen's result
            // and no row is inserted from it.
            case R.id.accumulation_search_amount:
                if (!Utils.isFastDoubleClick()) {
                    Intent intent11 = new Intent(this, AddAccumulationActivity.class);

                    startActivity(intent11);
                }
                break;
            case R.id.login:
                Intent intent_login = new Intent(context, LoginActivity.class);
                startActivity(intent_login);
                break;
            // tapping the verification code image reloads it
            case R.id.refresh_accumulation:
                // webRefresh sets refreshPostion before any dialog opens, so it names the row
                // whose dialog is on screen.
                DataGetor.getVerifyCode(this, "1", data.get(refreshPostion).getCity(), data.get(refreshPostion)
                        .getFundID() + "", handler);
                break;
            case R.id.daikuanjisuanqi:
                Intent intent10 = new Intent(context, WebViewActivity.class);
                intent10.putExtra("intent_url", "file:///android_asset/business.html");
                intent10.putExtra("intent_isbackonce", true);
                intent10.putExtra("intent_webview_title", "贷款计算器");
                startActivity(intent10);
                // This popup item also closes the popup before the web page opens.
                popupWindow.dismiss();

                break;
            case R.id.fujindewangdian:

                Intent intent2 = new Intent(context, FundAgencyActivity.class);
                startActivity(intent2);

                break;
        }

    }

    private void showPopWindow() {
        View accumulationView = inflater.inflate(R.layout.popwindow_accumulation_view, null);

        // Half the window width and a fifth of its height; focusable, so the popup takes touches
        // while open.
        popupWindow = new PopupWindow(accumulationView, application.windowWidth / 2,
                application.windowHeight / 5, true);

        accumulationView.findViewById(R.id.daikuanjisuanqi).setOnClickListener(this);
        accumulationView.findViewById(R.id.fujindewangdian).setOnClickListener(this);

        // Setting a background drawable lets a PopupWindow close on outside touches and the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        middleArrow.setImageResource(R.drawable.arrow_up);

        // Offsets of -15 shift the popup left and up from the title text.
        popupWindow.showAsDropDown(middle_text, -15, -15);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                middleArrow.setImageResource(R.drawable.arrow_down);
            }
        });

    }

    /**
     * The password row appears only in mode 2. Confirming with the needed fields filled closes the
     * dialog, hides the keyboard and sends the request again with the values entered.
     */
    private void showVerifyCode(final int position, String imageUrl) {
        // Each dialog gets a new view, and the fields are reassigned, so webRefresh reads the
        // edits of the dialog now showing.
        View verifyCodeView = inflater.inflate(R.layout.accumulation_refresh_verifycode, null);
        verifyCodeEdit = (EditText) verifyCodeView.findViewById(R.id.et_verifycode);
        refreshPic = (ImageView) verifyCodeView.findViewById(R.id.refresh_accumulation);
        passwordLayout = (LinearLayout) verifyCodeView
                .findViewById(R.id.accumulation_refresh_password_layout);
        passwordEdit = (EditText) verifyCodeView.findViewById(R.id.refresh_accumulation_password);
        ImageLoader.getInstance().displayImage(imageUrl, refreshPic);
        // Tapping the image goes to onClick's refresh_accumulation case, which loads a new code
        // image.
        refreshPic.setOnClickListener(this);

        if (type == 1) {
            passwordLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            passwordLayout.setVisibility(View.VISIBLE);
        }

        DialogUtils.AlertCustomDialog(this, "提示", verifyCodeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())
                        || (type == 2 && TextUtils.isEmpty(passwordEdit.getText().toString()))) {
                    // webRefresh shows the message and focuses the empty field while the dialog stays open.
                    webRefresh(position);
                    return;
                }
                DialogUtils.dismissDialog();
                WindowUtils.hideInputMethod(context, null);
                webRefresh(position);
            }
        }, true, null);
        // Opens the keyboard on the code field as soon as the dialog is up.
        WindowUtils.showSoftInputMethod(context, verifyCodeEdit);
    }

    private void webRefresh(final int position) {
        // Saved so a later code-image reload knows which row's city and fund id to use.
        refreshPostion = position;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Login values come from shared preferences; the uid defaults to 0 if missing.
        params.put("Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
        params.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
        params.put("cKey", "YOUR_CKEY");
        params.put("cid", cid);
        // position must still be a valid index into data; its Gid names the account being
        // refreshed.
        params.put("Gid", data.get(position).getGid());
        params.put("Version", SharePreferenceUtils.readInt(
                context, "F_version", 0));
        // With type 0 only the base fields above are sent.
        if (type == 1) {
            // 需要验证码

            String verifyCode = verifyCodeEdit.getText().toString();
            // An empty field shows a toast, focuses that field and returns without sending; the
            // dialog relies on this to check input.
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.show(context, "请输入验证码");
                WindowUtils.showSoftInputMethod(context, verifyCodeEdit);
                return;
            }
            params.put("verifyCode", verifyCode);
        } else if (type == 2) {
            // 验证码和密码必须的

            String verifyCode = verifyCodeEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.show(context, "请输入验证码");
                WindowUtils.showSoftInputMethod(context, verifyCodeEdit);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(context, "请输入密码");
                WindowUtils.showSoftInputMethod(context, passwordEdit);
                return;
            }
            params.put("verifyCode", verifyCode);
            params.put("Password", password);
        }
        DESJsonObjectRequest request = RequestManager.getJsonStringRequest("/fund/refresh",
                params, new RequestListener<JSONObject>() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // The error path closes the progress dialog, runs the base handling, and
                        // resets type so the next tap starts with a plain refresh.
                        ProgressDialogUtil.close();
                        super.onErrorResponse(arg0);
                        type = 0;
                    }

                    @Override
                    public void onResponse(JSONObject arg0) {
                        ProgressDialogUtil.close();
                        // On success the reply JSON is written over the old row in the database;
                        // the returned bean rebuilds a Fund whose values are copied into the list
                        // item in place before redrawing.
                        if (SystemUtils.dealResponse(context, "/fund/refresh", arg0, 3)) {
                            // 成功
                            type = 0;
                            if (arg0 != null) {
                                ToastUtils.show(context, "刷新成功");
                                Fund old = data.get(position);
                                AddAccumulationBean bean = DBHelper.updateFund(daoSession, arg0.toString(), old, context);
                                if (bean != null) {
                                    data.get(position).refresh(new Fund(bean, context));
                                    myAdapter.notifyDataSetChanged();
                                }

                            }
                        } else {
                            // Status 30013 or 30014 asks for a code only, 30017 for a code and a
                            // password; any other failing status changes nothing here. Example: a
                            // plain refresh answered with 30017 sets type 2, takes cid and the
                            // image url, and opens the dialog with the password row; confirming
                            // with only a code shows "请输入密码" and sends nothing.
                            if (30014 == SystemUtils
                                    .getResponseStatus(context, arg0, 3)
                                    || 30013 == SystemUtils
                                    .getResponseStatus(context, arg0, 3)) {
                                // 需要验证码
                                type = 1;
                                cid = JsonUtil.getVerifyCode(arg0, "cid");
                                String imageUrl = JsonUtil.getVerifyCode(arg0, "url");

                                showVerifyCode(position, imageUrl);
                            } else if (30017 == SystemUtils
                                    .getResponseStatus(context, arg0, 3)) {
                                // 需要验证码，需要密码

                                type = 2;
                                cid = JsonUtil.getVerifyCode(arg0, "cid");
                                String imageUrl = JsonUtil.getVerifyCode(arg0, "url");

                                showVerifyCode(position, imageUrl);
                            }
                        }
                    }
                });
        RequestManager.addRequest(AccumulationActivity.this, request, "");
    }

    private BaseAdapter myAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A recycled view keeps its holder in the tag, so lookups run only when a card is
            // first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_accumulation_card, null);

                holder = new ViewHolder();
                holder.refresh = (ImageView) convertView.findViewById(R.id.item_accumulation_refresh);
                holder.detail = (TextView) convertView.findViewById(R.id.show_detail1);
                holder.id = (TextView) convertView.findViewById(R.id.accumulation_id);
                holder.amount = (TextView) convertView.findViewById(R.id.accumulation_amount);
                holder.name = (TextView) convertView.findViewById(R.id.accumulation_accountname);
                holder.monthAmount = (TextView) convertView.findViewById(R.id.accumulation_amountmouth);
                holder.lastUpdate = (TextView) convertView.findViewById(R.id.accumulation_lastupdate);
                holder.huankuan = (LinearLayout) convertView.findViewById(R.id.shifoudaikuan);
                holder.repayment_details = (TextView) convertView.findViewById(R.id.repayment_details);
                holder.daikuanzonge = (TextView) convertView.findViewById(R.id.daikuanzonge);
                holder.mocihuankuan = (TextView) convertView.findViewById(R.id.mocihuankuan);
                holder.daikuanyue = (TextView) convertView.findViewById(R.id.daikuanyue1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Fund response = (Fund) getItem(position);
            holder.id.setText(response.getFundID());
            holder.amount.setText(Utils.moneyFormat(response.getRemainSum()));
            holder.name.setText("姓名:" + response.getName());
            holder.monthAmount.setText("月缴额:" + response.getMonthlyPayment() + "元");
            holder.lastUpdate.setText("最后更新："
                    + Utils.getRefreshDate(response.getUpdateTime()));

            String balance = response.getBalance();

            // The loan block shows only when balance is non-empty and not exactly "0". Each loan
            // field is cleared first and set only when its own value is non-empty.
            if (!TextUtils.isEmpty(balance) && !"0".equals(balance)) {
                holder.huankuan.setVisibility(View.VISIBLE);
                holder.daikuanzonge.setText("");
                holder.mocihuankuan.setText("");
                if (!TextUtils.isEmpty(response.getTotal())) {
                    holder.daikuanzonge.setText(Utils.moneyFormat(response.getTotal()));
                }
                if (!TextUtils.isEmpty(response.getLastBackTime())) {

                    holder.mocihuankuan.setText(Utils.dateFormat(response.getLastBackTime(), 1));
                }
                if (!TextUtils.isEmpty(response.getBalance())) {
                    holder.daikuanyue.setText(Utils.moneyFormat(response.getBalance()));
                }

            } else {
                holder.huankuan.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so a recycled card acts on its current
            // position; a refresh tap always restarts in plain mode.
            holder.refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    type = 0;
                    webRefresh(position);
                }
            });
            holder.detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Remembered so that a RESULT_OK from the detail screen deletes this row.
                    selectedPosition = position;
                    Intent intent = new Intent(context, AccumulationStreamActivity.class);
                    intent.putExtra("Gid", response.getGid());
                    startActivityForResult(intent, REQUEST_CODE_DELETEACCUMULATION);
                }
            });
            /**
             * 还款计划
             */
            holder.repayment_details.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AccumulationRepaymentActivity.class);
                    intent.putExtra("Gid", response.getGid());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };

    /**
     * Caches one card's child views so they are looked up once per inflated view.
     */
    class ViewHolder {
        ImageView refresh;
        TextView id;
        TextView amount;
        TextView name;
        TextView monthAmount;
        TextView lastUpdate;
        TextView detail;
        LinearLayout huankuan;
        TextView repayment_details;
        TextView daikuanzonge;
        TextView mocihuankuan;
        TextView daikuanyue;
    }

    /**
     * The parameter data hides the field of the same name, so the list is reached as this.data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Both request codes are handled only when the result is RESULT_OK.
            if (requestCode == REQUEST_CODE_ADDACCUMULATION) {
                //新建
                if (data != null && data.getExtras() != null) {
                    String response = data.getExtras().getString("add_accumulation");
                    // The returned JSON is saved to the database first. The inserted row is
                    // appended, and the reply's data added to the data store, only when insertFund
                    // returns one.
                    Fund fund = DBHelper.insertFund(daoSession, response, this);
                    if (fund != null) {
                        new com.priralio.system.data.Fund().add(com.priralio.system.utils.JsonUtil.getObject(
                                com.priralio.system.utils.JsonUtil.generateObject(response), "data"), true);
                        this.data.add(fund);
                        this.myAdapter.notifyDataSetChanged();
                    }
                }

            } else if (requestCode == REQUEST_CODE_DELETEACCUMULATION) {
                // The bound check skips the delete if the saved index no longer fits the list.
                if (selectedPosition < this.data.size()) {
                    DBHelper.deletedFund(daoSession, this.data.get(selectedPosition));
                    this.data.remove(selectedPosition);
                    this.myAdapter.notifyDataSetChanged();
                }
            }

        }

    }

}
