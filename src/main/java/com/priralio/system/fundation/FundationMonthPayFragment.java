/*
 * Shows a fund account's monthly charge records in a list, paging back one year at a time through
 * locally cached years and then through the "/fund/getConsume" endpoint. onInitData reads Gid from
 * the arguments, builds the stored FundBean and fills mList with the current year's charges. The
 * footer "load" view calls loadMore, which walks through older cached years before handing off to
 * loadFromWeb. When the server replies with a verify-code status, showInsertVerifyCode opens a
 * dialog; the code the user types is resent through loadFromWeb, with cid and the image coming
 * from the response or from handler. A confirmation dialog can also delete the account on the
 * server and locally.
 */
package com.priralio.system.fundation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseBean;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.data.Fund;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundationMonthPayFragment extends BaseFragment {
    private ListView mListView;
    private TextView load;
    private FundationMonthPayAdapter mAdapter;
    /**
     * Account key taken from the "fundInfo" argument; used for the local query, every request and
     * the local removal.
     */
    private int Gid;
    private FundBean mFund;
    private List<FundBean.ChargeBean> mList;
    /**
     * Oldest year whose records are in mList. It starts at Constants.currentYear, drops by one for
     * each cached year loadMore reads, and is overwritten by the year each successful web page
     * returns.
     */
    private int loadedLastYear;
    private ImageLoader imageLoader;
    private ImageView verify;
    /**
     * Verify-code session id, set from a verify-code error response or by handler, and sent only
     * along with a typed code.
     */
    private String cid;
    private Handler handler;
    /**
     * Set once the server returns an empty or missing page; after that loadFromWeb only updates
     * the footer text and sends nothing.
     */
    private boolean isFull = false;
    /**
     * False while a verify-code dialog is pending, so a repeated verify-code status shows an error
     * toast; reset on success or cancel.
     */
    private boolean isFirstShowRefreshDialog = true;

    @Override
    public View setContentView(LayoutInflater inflater) {
        // Receives the result that DataGetor.getVerifyCode posts, stores its cid and loads its
        // image into verify. verify is assigned in showInsertVerifyCode before either
        // getVerifyCode call there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.MSG_getVerifyCode) {
                    WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
                    cid = bean.data.cid;
                    imageLoader.displayImage(bean.data.url, verify);
                }
            }
        };
        return inflater.inflate(R.layout.fundation_month_pay_fragment, null);
    }

    @Override
    public void onInitViews() {
        // The footer's "load" view is the list's "load more" control; onClick sends it to
        // loadMore.
        View footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.bottom_loadnext, null);
        load = (TextView) footerView.findViewById(R.id.load);
        load.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.fundation_detail_month_pay_list);
        mListView.addFooterView(footerView);
        mListView.setFooterDividersEnabled(false);
    }

    @Override
    public void onInitListener() {

    }

    @Override
    public void onInitData() {
        mAdapter = new FundationMonthPayAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // No null check on the parcelable, so the arguments must carry "fundInfo" whenever a
            // bundle is present.
            FundBean fund = bundle.getParcelable("fundInfo");
            Gid = fund.Gid;
        }
        // Paging starts at the current year; the first older year read is this value minus one.
        loadedLastYear = Utils.String2Int(Constants.currentYear);
        imageLoader = ImageLoader.getInstance();
        mFund = new FundBean(new Fund().query(new String[]{"Gid"}, new Object[]{Gid}));
        if (mFund == null) {
            ToastUtils.show(getActivity(), "公积金账号不存在");
            getActivity().finish();
            return;
        }
        // mList is the same list object handed to the adapter below, so later addAll calls on it
        // show up after notifyDataSetChanged.
        mList = mFund.parseChargeList(Constants.currentYear);
        // With nothing cached for the current year, older records are fetched at once instead of
        // showing an empty list.
        if (mList.isEmpty()) {
            loadMore();
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setData(mList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                ClickStatisticsUtils.click(getActivity(), "E08");
                showDialog();
                break;
            case R.id.load:
                ClickStatisticsUtils.click(getActivity(), "E09");
                loadMore();
                break;
        }
    }

    private void loadMore() {
        // Compares shown records with the cached charge total. Example: a total of 10 with 4 shown
        // steps back a year; a year with 0 records recurses to the next older year. Once every
        // cached record is shown, the server is asked for the next year instead.
        if (mList.size() < mFund.getChargeListLength()) {
            loadedLastYear--;
            List<FundBean.ChargeBean> list = mFund.parseChargeList(loadedLastYear + "");
            if (list.size() > 0) {
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                loadMore();
            }
        } else {
            loadFromWeb(null);
        }
    }

    /**
     * Builds the verify-code dialog. A non-empty imagePath from the error response is shown
     * directly; otherwise a new code is requested and arrives through handler. Tapping the image
     * requests another code.
     */
    private void showInsertVerifyCode(String imagePath) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_verifycode, null);
        final EditText et_verifycode = (EditText) content.findViewById(R.id.et_verifycode);
        verify = (ImageView) content.findViewById(R.id.verifycode_dialog);
        TextView password_dialog = (TextView) content.findViewById(R.id.password_dialog);
        password_dialog.setVisibility(View.GONE);
        verify.setVisibility(View.VISIBLE);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataGetor.getVerifyCode(getActivity(), "1", mFund.City, mFund.FundID, handler);
            }
        });
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.displayImage(imagePath, verify);
        } else {
            DataGetor.getVerifyCode(getActivity(), "1", mFund.City, mFund.FundID, handler);
        }
        // Confirm: empty input shows a toast and reopens the keyboard, and the dialog stays up;
        // otherwise the same year's page is requested again with the code. Cancel dismisses and
        // resets the flag, so the next verify-code status opens the dialog without an error toast.
        DialogUtils.AlertCustomDialog(getActivity(), "提示", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputVerifyCode = et_verifycode.getText().toString();
                if (TextUtils.isEmpty(inputVerifyCode)) {
                    ToastUtils.show(getActivity(), "请输入验证码");
                    WindowUtils.showSoftInputMethod(getActivity(), et_verifycode);
                } else {
                    loadFromWeb(inputVerifyCode);
                }
            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
                isFirstShowRefreshDialog = true;
            }
        });
    }

    /**
     * Asks for the year before loadedLastYear. Example: loadedLastYear N sends year N-1.
     * verifyCode and cid are added only when the user typed a code.
     */
    private void loadFromWeb(String input) {
        if (isFull) {
            load.setText("没有更多记录了");
            return;
        }
        Map<String, Object> mapParams = RequestManager.generalizeBaseParams(getActivity());
        mapParams.put("Gid", Gid);
        mapParams.put("year", loadedLastYear - 1);
        mapParams.put("optype", "1");
        if (!TextUtils.isEmpty(input)) {
            mapParams.put("verifyCode", input);
            mapParams.put("cid", cid);
        }

        DESJsonObjectRequest moreConsumeRequest = RequestManager.getJsonStringRequest("/fund/getConsume", mapParams,
                new RequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        if (SystemUtils.dealResponse(getActivity(), "/fund/getConsume", response, 3)) {
                            // Success closes any verify-code dialog and resets the flag for the
                            // next time one is needed.
                            isFirstShowRefreshDialog = true;
                            DialogUtils.dismissDialog();
                            if (JsonUtil.getObject(response, "data") != null) {//data不为null说明获得到数据了
                                final JSONArray jsonArray = JsonUtil.getArray(JsonUtil.getObject(response, "data"), "data");
                                // An empty page still runs the year update and the local insert
                                // below, and it marks the list as complete.
                                if (jsonArray == null || jsonArray.length() <= 0) {//空数组
                                    load.setText("没有更多记录了");
                                    isFull = true;
                                }
                                // The server's year replaces loadedLastYear, so the next request
                                // asks for the year before it.
                                loadedLastYear = JsonUtil.getInt(JsonUtil.getObject(response, "data"), "year");
                                Fund fund = new Fund();
                                // Stores this page locally under "ChargeList" for that year, so
                                // later loadMore calls can read it from the cache.
                                fund.insertChargeOrConsume(Gid, loadedLastYear + "", jsonArray, "ChargeList");
                                List<FundBean.ChargeBean> chargeBeanList = new ArrayList<FundBean.ChargeBean>();
                                try {
                                    // The null check in the loop condition means a missing array
                                    // adds no rows.
                                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                        JSONObject obj_temp = jsonArray.getJSONObject(i);
                                        FundBean.ChargeBean bean = new FundBean.ChargeBean();
                                        bean.date = JsonUtil.getValue(obj_temp, "date");
                                        bean.total = JsonUtil.getValue(obj_temp, "total");
                                        bean.company = JsonUtil.getValue(obj_temp, "company");
                                        bean.money = JsonUtil.getValue(obj_temp, "money");
                                        bean.remark = JsonUtil.getValue(obj_temp, "remark");
                                        bean.reason = JsonUtil.getValue(obj_temp, "reason");
                                        chargeBeanList.add(bean);
                                    }
                                    mList.addAll(chargeBeanList);
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {//返回的是包含验证码的错误
                                // Only statuses 30014 and 30016 open the verify-code dialog; any
                                // other failing status does nothing further here.
                                int status = JsonUtil.getInt(response, "status");
                                if (30014 == status || 30016 == status) {
                                    cid = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "cid");
                                    // The first time, no toast is shown; a repeat while the flag
                                    // is false reports that the typed code was wrong.
                                    if (!isFirstShowRefreshDialog) {
                                        ToastUtils.show(getActivity(), "验证码错误");
                                    } else {
                                        isFirstShowRefreshDialog = false;
                                    }
                                    String imagePath = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "url");
                                    showInsertVerifyCode(imagePath);
                                }
                            }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        // Queues the request with a loading message shown.
        RequestManager.addRequest(getActivity(), moreConsumeRequest, "", "正在加载...");
    }

    /**
     * Asks the user to confirm deletion; confirming dismisses the dialog before delete is called.
     */
    private void showDialog() {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.vertical_muti_text, null);
        TextView tv1 = (TextView) content.findViewById(R.id.tv1);
        TextView tv2 = (TextView) content.findViewById(R.id.tv2);
        tv2.setVisibility(View.GONE);
        tv1.setText("确定要删除该公积金吗？");
        DialogUtils.showDialog(getActivity(), "提示", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
                delete();
            }
        }, true);
    }

    /**
     * Deletes the account on the server. Only after a successful response is the local record
     * removed and the activity finished.
     */
    private void delete() {
        Map<String, Object> mapParams = RequestManager.generalizeBaseParams(getActivity());
        mapParams.put("Gid", Gid);

        JsonObjectRequest<BaseBean> deleteMedicalRequest = RequestManager.getJsonRequest("/fund/delete",
                BaseBean.class, mapParams, new RequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean response) {
                        super.onResponse(response);
                        if (SystemUtils.dealResponse(getActivity(), "/fund/delete", response, 3)) {
                            new Fund().remove(Gid);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        RequestManager.addRequest(getActivity(), deleteMedicalRequest, "");
    }

}
