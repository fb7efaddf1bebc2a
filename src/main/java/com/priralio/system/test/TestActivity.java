package com.priralio.system.test;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.http.BaseRequest;
import com.priralio.system.http.FileRequest;
import com.priralio.system.http.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_view);
    }

    /**
     * Calls only testUnicode; the other tests run only when called by name.
     */
    public void onClick(View view){
         testUnicode();
    }

    /**
     展示unicode编码的解码
     */
    private void testUnicode(){
        String data = "{\"upTitle\":\"android\\u7248\\u672c\\u5347\\u7ea7\\u6807\\u9898\",\"upContent\":\"\\u7248\\u672c\\u5347\\u7ea7\\u5185\\u5bb9\"," +
                "\"upVersion\":\"2.0.0\",\"upCount\":\"3\"," +
                "\"upUrl\":\"http:\\/\\/down.shouji.kuwo.cn\\/star\\/mobile\\/KuwoPlayerV3_6.9.8.0_kw.apk\"," +
                "\"upType\":1}";

        // Logs whatever convertUnicode returns, so the output shows how the escapes were decoded.
        String temp = BaseRequest.convertUnicode(data);
        v(temp);
    }

    private void testUpdate() {
        String ROOT_STORAGE = Environment.getExternalStorageDirectory() + "/bxdd/test/";
        String remote = "http://up.vendor.example/bxdd/index.php";
        final FileRequest fileRequest = new FileRequest(remote);
        // Downloads into a folder under the external storage root, named by the given file name.
        fileRequest.setFile(ROOT_STORAGE, "test.apk");
        fileRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSuccessed(Object data) {
            }
        });

        fileRequest.execute();
    }

    private void testFile() {
        String ROOT_STORAGE = Environment.getExternalStorageDirectory() + "/bxdd/test/";
        String imageUrl = "http://pic4.nipic.com/20091126/2952801_104536915347_2.jpg";
        final FileRequest fileRequest = new FileRequest(imageUrl);
        fileRequest.setFile(ROOT_STORAGE, "snow.jpg");
        fileRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSuccessed(Object data) {
            }
        });
        fileRequest.execute();
    }

    public void testString() {
        final String url = "http://up.vendor.example/bxdd/index.php";
        Map<String, String> params = new HashMap<>();
        // Sends the installed version name, which getLocalVersionName turns into "0" when empty
        // and "" when the lookup fails.
        params.put("upVersion", getLocalVersionName());
        params.put("dType", "1");
        StringRequest stringRequest = new StringRequest(url, params, false);
        stringRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSuccessed(Object data) {
                String str = (String) data;
                String temp = null;
                try {
                    // getBytes uses the platform default charset (UTF-8 on Android), so this
                    // mostly decodes the same text again; if the exception fires, temp stays null
                    // and v logs nothing.
                    temp = new String(str.getBytes(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                v(temp);
            }
        });
        stringRequest.execute();
    }

    public void testSms() {
        String url = "http://www.policyapp.example/util/sms";

        Map<String, String> params = new HashMap<>();
        // The only parameter is the phone number the SMS request is for.
        params.put("phone", "13800000001");

        StringRequest stringRequest = new StringRequest(url, params);
        stringRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSuccessed(Object data) {
                v((String) data);
            }
        });
        stringRequest.execute();
    }

    /**
     * 获取apk版本名称
     *
     * @return 版本名称
     */
    public String getLocalVersionName() {
        String versionName = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "0";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public void v(String msg) {
        // Skips null, which Log.e would reject as a message.
        if (msg != null)
            Log.e(this.getClass().getSimpleName(), msg);
    }
}
