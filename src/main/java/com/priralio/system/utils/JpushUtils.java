/*
 * Registers a push alias for this install with the JPush SDK, first reporting the alias to a
 * backend the first time it is seen. registerJpushAlias checks a per-alias preference flag. If the
 * flag is unset, it posts the alias to the server and, only on a reply with code 0, stores the
 * flag and calls setAlias. If the flag is set, it calls setAlias only when the alias differs from
 * the one JPush last confirmed. The shared callback stores the confirmed alias on success and
 * retries on code 6002 while a network is up.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送
 */
public class JpushUtils {

    private static final String TAG = "BXDD/JpushUtils";

    /**
     * Shared by every setAlias call here, including its own retry, so a retried timeout reports
     * back to this same callback.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code){
                case 0:
                    String logs = "Set alias success";
                    LogUtils.i(TAG,logs);
                    SharePreferenceUtils.keepContent(BXDDApplication.getApplication(),"alias",alias);
                    break;
                case 6002:
                    logs = "Failed to set alias due to timeout. Try again after 60s.";
                    LogUtils.i(TAG,logs);
                    //如果设置超时，可重新尝试设置别名
                    if(isConnected(BXDDApplication.getApplication())){
                        // Retries at once with the same alias and callback. Each further 6002
                        // while connected retries again.
                        JPushInterface.setAlias(BXDDApplication.getApplication(), alias, mAliasCallback);
                    }
                    else{
                        LogUtils.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.e(TAG, logs);
            }
        }
    };

    public static void registerJpushAlias(final Context context , final String alias){

        // hasRegsiter is set only after the server accepted this alias. registedAlias is written
        // only by the callback, after JPush confirmed an alias.
        boolean hasRegsiter = SharePreferenceUtils.readBoolean(context,"alias_"+alias,false);
        String registedAlias = SharePreferenceUtils.readString(BXDDApplication.getApplication(),"alias");

        if(hasRegsiter){

            if(!alias.equals(registedAlias)){
                JPushInterface.setAlias(context,alias, mAliasCallback);
            }

        }else{

            HashMap<String , Object> map = new HashMap<>();
            map.put("alias",alias);

            DESJsonObjectRequest registerRequest = RequestManager.getJsonStringRequest("http://api.example/index.php?c=Alias&a=addAlias", map, new RequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    super.onResponse(response);
                    if(response!=null){

                        try {
                            int code = response.getInt("code");
                            // Any other code, a missing code field (JSONException) or a network
                            // error leaves the flag unset, so the next call posts to the server
                            // again.
                            if(code==0){
                                SharePreferenceUtils.keepContent(context,"alias_"+alias,true);
                                JPushInterface.setAlias(context,alias, mAliasCallback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            });

            RequestManager.addRequest(null,registerRequest,"");
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        // False when there is no active network at all.
        return (info != null && info.isConnected());
    }

    /**
     * 获取别名：已登录为 01_用户ID，未登录为 02_设备ID
     */
    public static String getAlias(Context context){
        String alias = null;

        boolean isLogin = BXDDApplication.getApplication().isLogin;
        // For a logged-in user with id 42 this gives "01_42". Otherwise it gives "02_" followed by
        // the device id.
        if(isLogin){
            alias = "01_"+ UserDataManager.getUserID(context);
        }else{
            alias = "02_"+ AndroidUtils.getDeviceId(context);
        }
        return alias;
    }

}
