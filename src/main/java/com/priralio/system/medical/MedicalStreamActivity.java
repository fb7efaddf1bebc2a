/*
 * Shows the consumption detail web page for one insurance card and lets the user delete that card.
 * onCreate reads the card id "Mid" and closes the screen when it is missing or 0; if the locally
 * stored card record has noDetail equal to 1, an empty-data layout replaces the web view. Script
 * in the page loaded from "intent_url" calls getValue on the JavaScript bridge and receives either
 * the stored consume list or the card record through a named callback. Deleting asks for
 * confirmation, calls the /medical/delete endpoint, removes the local record and finishes with
 * RESULT_OK.
 */
package com.priralio.system.medical;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseBean;
import com.priralio.system.base.BaseWebViewActivity;
import com.priralio.system.data.Medical;
import com.priralio.system.model.JavaScriptInterface;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalStreamActivity extends BaseWebViewActivity {
    /**
     * Local store accessor; card records and their consume lists are looked up by "Mid".
     */
    private Medical mMedical = new Medical();
    private int Mid; // 医保卡id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An id of 0 counts as no card; finish() does not stop onCreate, so the rest of the setup
        // sits in the else branch.
        if (intent == null || intent.getIntExtra("Mid", 0) == 0) {
            ToastUtils.show(this, "医保卡信息错误");
            finish();
        } else {
            Mid = intent.getIntExtra("Mid", 0);
            // noDetail comes from the stored card record; 1 means no detail list, any other value
            // keeps the web view visible.
            String noDetail = JsonUtil.getValue(mMedical.query(new String[]{"Mid"}, new Object[]{Mid}), "noDetail");
            if(Utils.String2Int(noDetail) == 1) {
                //无明细
                findViewById(R.id.empty_data_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.webview_container).setVisibility(View.GONE);
            }
			// The delete icon is only set up for a valid card, so delete never runs with Mid 0.
			setRight(R.drawable.icon_new_delete, this);
        }
    }

    @Override
    protected String H5Activity() {
        return "HealthInsuranDetailPage";
    }

    @Override
    public String getLink() {
        Intent intent = getIntent();
        if(intent != null) {
            return intent.getStringExtra("intent_url");
        }
        return "";
    }

    @Override
    public JavaScriptInterface getJSInterface(WebView mWebView) {
        return new MyJavaScriptInterface(this, mWebView, handler);
    }

    public class MyJavaScriptInterface extends JavaScriptInterface {

        public MyJavaScriptInterface(Activity activity, WebView webView, Handler handler) {
            super(activity, webView, handler);
        }

        @JavascriptInterface
        public void getValue(String destStr) {
            final String json = destStr;
            MedicalStreamActivity.this.mWebView.post(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject data = null;
                        try {
                            data = new JSONObject(json);
                            String callback = data.getString("callback");
                            String key = data.getString("key");
                            String value;
                            // Key "ConsumeList" returns {"ConsumeList": list}; any other key
                            // returns the card record, or {} when none is stored.
                            if ("ConsumeList".equals(key)) {
                                // 查询消费明细列表
                                HashMap<String, Object> temp = new HashMap<>();
                                temp.put(key, mMedical.getMedicalConsume(Mid));
                                value = new JSONObject(temp).toString();

                            } else {
                                // 查询医保卡信息
                                JSONObject medical = mMedical.query(new String[]{"Mid"}, new Object[]{Mid});
                                value = medical != null ? medical.toString() : new JSONObject().toString();
                            }
                            // 转义后放入单引号字符串，避免数据中的引号破坏脚本
                            value = value.replace("\\", "\\\\").replace("'", "\\'");
                            // With callback "cb" this loads javascript:cb('{...}').
                            String javaScript = String.format("javascript:%s('%s')", callback, value);
                            MedicalStreamActivity.this.mWebView.loadUrl(javaScript);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch ((view.getId())) {
            case R.id.right_img:
                ClickStatisticsUtils.click(this, "F08");
                showDialog();
                break;
            default:
                break;
        }
    }

    private void delete() {
        // Base request parameters plus the card id.
        Map<String, Object> param = RequestManager.generalizeBaseParams(context);
        param.put("Mid", Mid);
        JsonObjectRequest<BaseBean> request = RequestManager.getJsonRequest("/medical/delete", BaseBean.class, param, new RequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                super.onResponse(response);
                // Only when dealResponse accepts the reply is the local record removed and
                // RESULT_OK returned; otherwise the screen stays open.
                boolean isCorrect = SystemUtils.dealResponse(context, "/medical/delete", response, 1);
                if (isCorrect) {
                    new Medical().remove(Mid);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        RequestManager.addRequest(context, request, "");
    }

    private void showDialog() {
        // Confirmation dialog with the second text hidden; confirming dismisses it and then calls
        // delete.
        View dialogView = inflater.inflate(R.layout.vertical_muti_text, null);
        TextView tv1 = (TextView) dialogView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
        tv2.setVisibility(View.GONE);
        tv1.setText("确定要删除该医保卡吗？");
        DialogUtils.showDialog(
                context,
                "提示",
                dialogView,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog();
                        delete();
                    }
                }, true);
    }
}
