/*
 * Collects feedback text and posts it to the server. A tap on the send button runs sendIdea, which
 * rejects empty input with a toast. Otherwise it adds the text as Contents to the base request
 * parameters and queues a request to /user/feedback. When SystemUtils.dealResponse accepts the
 * reply, a confirmation dialog is shown, and dismissing that dialog closes the activity.
 */
package com.priralio.system.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    protected static final String TAG = "BXDD/FeedBackActivity";
    private TextView sendIdea;
    private EditText etContents;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setLeft(true, true, "意见反馈");
        etContents = (EditText) findViewById(R.id.et_contents);
        sendIdea = (TextView) findViewById(R.id.send_idea);
        // The activity itself is the click listener; onClick routes the send button's id to
        // sendIdea and ignores any other id.
        sendIdea.setOnClickListener(this);
        enableSystemBarTint();
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_idea:
            sendIdea();
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Builds the success dialog from the two-line layout: tv1 carries the success title and tv2
     * tells the user to expect contact within three to five working days. Its button both
     * dismisses the dialog and finishes the activity, so the screen closes only after the user
     * acknowledges.
     */
    private void showDialog() {
        View contentview = inflater.inflate(R.layout.vertical_muti_text
                ,
                null);
        TextView tv1 = (TextView) contentview.findViewById(R.id.tv1);
        TextView tv2 = (TextView) contentview.findViewById(R.id.tv2);
        tv2.setText("我们将会在3—5个工作日联系您，请耐心等待。");
        tv1.setText("发送成功");
        DialogUtils
                .showDialog(context, "提示", contentview, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog();
                        finish();
                    }
                }, true);
    }
    
    protected void sendIdea() {
        // Only an empty string is rejected; text made of spaces passes this check and is sent as
        // typed.
        if (TextUtils.isEmpty(etContents.getText().toString())) {
            ToastUtils.show(context, "请输入反馈意见");
        } else {
            Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
            hmap.put("Contents", etContents.getText().toString());
            JsonObjectRequest<BaseBean> logoutRequest = RequestManager.getJsonRequest("/user/feedback",
                    BaseBean.class, hmap, new RequestListener<BaseBean>() {
                        public void onResponse(BaseBean response) {
                            super.onResponse(response);
                            // The dialog appears only when dealResponse reports success for this
                            // path; on any other outcome, and on network errors, this listener
                            // adds nothing beyond the base listener's handling.
                            if (SystemUtils.dealResponse(context, "/user/feedback", response,
                                    -1)
                            ) {
                                LogUtils.i(TAG, "发送成功");
                                showDialog();
                            }
                        }
                        
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                        }
                    }
            );
            RequestManager.addRequest(null, logoutRequest, "");
        }
        
    }
    
}
