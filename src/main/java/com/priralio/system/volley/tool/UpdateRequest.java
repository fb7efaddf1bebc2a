/*
 * Queues background network requests that each refresh one kind of account data: fund, insurance,
 * medical, contacts, user profile, messages, cards, red-dot tips, the header image or broker info.
 * Each method returns right after queuing its request. Each method builds a parameter map, mostly
 * from RequestManager.generalizeBaseParams plus a locally stored version number. It wraps a
 * RequestListener whose onResponse checks the reply, mostly with SystemUtils.dealResponse, and
 * hands the request to RequestManager.addRequest. Results arrive later on that listener: some are
 * stored in the database, a file or DataManager, then reported through a RequestCallback, a
 * NotifyListener or a broadcast Intent. Apart from unLoginAdd, the error callbacks only pass the
 * error to the superclass.
 */
package com.priralio.system.volley.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequest {

	/**
	 *  尝试更新基金
     */
	public static void updateFund(final Context context, final RequestCallback listener) {
		Map<String, Object> params = RequestManager.generalizeBaseParams(context);
		// Besides the base parameters, the request carries the locally stored fund version from
		// getF_version.
		params.put("Version",UserDataManager.getUserDataVersion(context).getF_version());
		DESJsonObjectRequest jsonobjectRequest = RequestManager.getJsonStringRequest("/fund/familyDetail",params, new RequestListener<JSONObject>(){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The raw response reaches the listener only when dealResponse, given this path
				// and the code 3, returns true; a null listener is allowed and skipped.
				if(SystemUtils.dealResponse(context, "/fund/familyDetail", response, 3)){
					if(listener!=null)
						listener.onSuccess(response);
				}
			}
		});
		// The request is queued with the context and an empty tag, so this method returns before
		// any reply exists.
		RequestManager.addRequest(context, jsonobjectRequest, "");
	}
	
	/**
	 *  尝试更新保险
	 */
	public static void updateInsurance(final Context context,final RequestCallback listener) {
		Map<String, Object> params = RequestManager.generalizeBaseParams(context);
		// Same shape as updateFund, but it sends the stored P version and passes the code 4 to
		// dealResponse.
		params.put("Version",UserDataManager.getUserDataVersion(context).getP_version());
		DESJsonObjectRequest insuranceUpdate = RequestManager.getJsonStringRequest("/index.php/Policy/readPolicyInfo",params, new RequestListener<JSONObject>(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context, "/index.php/Policy/readPolicyInfo", response, 4)){
					if(listener!=null)
						listener.onSuccess(response);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		RequestManager.addRequest(context, insuranceUpdate, "");
	}

	/**
	 * 更新医疗
	 */
	public static void updateMedical(final Context context, final RequestCallback listener){
		Map<String, Object> params = RequestManager.generalizeBaseParams(context);
		// Same shape again, with the M version and the code 1.
		params.put("Version",UserDataManager.getUserDataVersion(context).getM_version());
		DESJsonObjectRequest addMedical = RequestManager.getJsonStringRequest("/medical/familyDetail", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context, "/medical/familyDetail", response, 1)){
					if(listener!=null)
						listener.onSuccess(response);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		RequestManager.addRequest(context, addMedical, "");
	}

	/**
	 *  尝试更新联系人
	 */
	public static void updateContact(final Context context,final RequestCallback callback){
		Map<String, Object> params = RequestManager.generalizeBaseParams(context);
		params.put("order","all");
		params.put("IDCard","all");
		params.put("Version",UserDataManager.getUserDataVersion(context).getI_version());
		DESJsonObjectRequest addMedical = RequestManager.getJsonStringRequest("/index.php/Insured/readInsured", params, new RequestListener<JSONObject>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// Unlike the other refresh methods, no path is given to dealResponse here, and the
				// request goes through the addRequest overload without a context.
				if(SystemUtils.dealResponse(context, null, response,2) && callback!=null){
					callback.onSuccess(response);
				}
			}
		});
		RequestManager.addRequest(addMedical,"");
	}
	
	/**
	 * @Description 更新个人信息
	 */
	public static void updateUserInfo(final Context context) {
		// The one-argument form counts as a login call, so a successful reply also sends
		// broadcast_login.
		updateUserInfo(context, true);
	}
	
	public static void updateUserInfo(final Context context,final boolean isFromLogin) {
        // The isLogined preference is set before the request is sent, so it stays true even if the
        // request fails.
        SharePreferenceUtils.keepContent(context, "isLogined", true);
        Class<UserInfoRequest> responseClass = UserInfoRequest.class;
		Map<String, Object> params = RequestManager.generalizeBaseParams(context);
		// getJsonRequest parses the reply into a UserInfoRequest object instead of handing back a
		// raw JSONObject.
		RequestManager.addRequest(RequestManager.getJsonRequest("/user/userInfo", responseClass,params,new RequestListener<UserInfoRequest>() {
			@Override
			public void onResponse(UserInfoRequest arg0) {
				super.onResponse(arg0);
				if(SystemUtils.dealResponse(context, "/user/userInfo", arg0, -1)){	
					UserInfoRequest.UserInfo userInfo = arg0.data;
					// The data field goes to DataManager.setUserInfo. The login broadcast follows
					// only when isFromLogin is true.
					DataManager.setUserInfo(context, userInfo);
                    if(isFromLogin){
                        context.sendBroadcast(new Intent("broadcast_login"));
                    }
                }
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
			}
		}),"");
	}

	public static void updateMessage(final Context context,final String alias,final RequestCallback callback){
		// Messages are queried per alias with a plain map and a full URL, not the base parameters,
		// sending the version last stored for that alias.
		Map<String,Object> params = new HashMap<>();
		params.put("alias",alias);
		params.put("version", UserDataManager.getMessageVersion(alias));
		RequestManager.addRequest(RequestManager.getJsonStringRequest("http://messages.example/index.php?c=Alias&a=queryMsg", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(SystemUtils.isSuccess(response)){
					// On success the reply's version is stored for the alias first. The data array
					// then goes to the callback even when it is null or empty, while
					// broadcast_receiver_message is sent only for a non-empty array.
					int version = JsonUtil.getInt(response,"version");
					UserDataManager.insertMessageVersion(alias, version);
					JSONArray data = JsonUtil.getArray(response,"data");
					if(callback!=null)
						callback.onSuccess(data);
					if(data!=null&&data.length()>0)
						context.sendBroadcast(new Intent("broadcast_receiver_message"));
				}
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
			}
		}),"");
	}
	
	/**
	 * @Description 更新卡包
	 * @param needNotify 是否发送广播
	 */
	public static void updateCard(final Context context,int version,final boolean needNotify){
		// The version comes from the caller rather than from stored user data.
		Map<String,Object> params = RequestManager.generalizeBaseParams(context);
		params.put("Version",version);
		DESJsonObjectRequest jsonobjectRequest = RequestManager.getJsonStringRequest("/index.php/card/query", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				super.onResponse(arg0);
				// This dealResponse overload takes no path; the code here is 7.
				if(SystemUtils.dealResponse(context,  arg0, 7)){
					try {
						// A reply with no data key makes get throw JSONException, which is
						// printed, and nothing is stored.
						Object data = arg0.get("data");
						if(data!=null){
							// The data value is wrapped again under a data key: a reply whose data
							// is [a,b] stores {"data":[a,b]} for the current user ID.
							JSONObject json = JsonUtil.putValue(new JSONObject(), "data", data);
							DBHelper.insertCard(context,UserDataManager.getUserID(context),json.toString());
							if (needNotify) {
                                context.sendBroadcast(new Intent("broadcast_card_changed"));
                            }
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
			}
		});
		// The request is queued with a null context.
		RequestManager.addRequest(null,jsonobjectRequest, "");
	}
	
	public static final Integer  NOTIFY_FUND 		= 1;
	public static final Integer  NOTIFY_MEDICAL 	= 2;
	public static final Integer  NOTIFY_INSURANCE 	= 3;
	public static final Integer  NOTIFY_CONTACT 	= 4;
	/**
	 * The meaning of the code depends on the caller. unLoginAdd sends 0 after any reply and 1
	 * after a network error, while the tips and family policy methods send 1 only after a
	 * successful reply.
	 */
	public static interface NotifyListener {
		void notify(Integer code);
	}

	/**
	 * @Description 登录后添加医疗或公积金账户，通过listener通知结果（0成功返回，1请求失败）
	 */
	public static void unLoginAdd(Bundle bundle,final Context context,final NotifyListener listener){
		String accountName = bundle.getString("bundle_params_medical_name");
		String city		   = bundle.getString("bundle_params_medical_city");
		String type		   = bundle.getString("bundle_params_type");
		String accumulationParams = bundle.getString("intent_toLogin_accumulation_params");
		// A medical request is sent only when type is medical and the name and city are non-empty.
		// For any other type, including null, a fund request is sent only when the accumulation
		// string is non-empty. Otherwise nothing is queued and the listener is never called.
		Map<String,Object> params = RequestManager.generalizeBaseParams(context);
		if("medical".equals(type)){
			if(!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(type)){
				params.put("AccountName", accountName);
				params.put("City", city);
				DESJsonObjectRequest jsonobjectRequest = RequestManager.getJsonStringRequest("/medical/loginAddMedical", params, new RequestListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						super.onResponse(arg0);
						// A new Medical gets the data only when dealResponse accepts the reply,
						// but the listener is told 0 for every reply that arrives, accepted or
						// not.
						if(SystemUtils.dealResponse(context,  null, arg0, 1)){
							JSONObject data = JsonUtil.getObject(arg0, "data");
							new Medical().add(data,true);
							
						}
						if(listener!=null)
							listener.notify(0);
					}
					
					@Override
					public void onErrorResponse(VolleyError arg0) {
						super.onErrorResponse(arg0);
						if(listener!=null)
							listener.notify(1);
					}
				});
				RequestManager.addRequest(context, jsonobjectRequest, "");
			}
		}else{
			if(!TextUtils.isEmpty(accumulationParams)){
				try {
					// Each top-level key of the accumulation JSON is copied into the parameters,
					// replacing a base parameter of the same name: {"A":1,"B":"x"} adds A=1 and
					// B="x". If the string does not parse, the trace is printed and the request
					// still goes out with the base parameters only.
					JSONObject object = new JSONObject(accumulationParams);
					Iterator<String> keys = object.keys();
					while(keys.hasNext()){
						String key =  keys.next();
						params.put(key, object.get(key));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This key is lowercase version, unlike the Version key that updateFund sends.
				params.put("version", UserDataManager.getUserDataVersion(context).getF_version());
				RequestManager.addRequest(RequestManager.getJsonStringRequest("/fund/loginAddFund", params, new RequestListener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// Fund data is added only on acceptance with the code 3, while 0 is
						// reported for any reply, as in the medical branch.
						if(SystemUtils.dealResponse(context,  null, response, 3)){
							JSONObject data = JsonUtil.getObject(response, "data");
							new Fund().add(data, true);
						}
						if(listener!=null)
							listener.notify(0);
					}
					
					@Override
					public void onErrorResponse(VolleyError response) {
						super.onErrorResponse(response);
						if(listener!=null)
							listener.notify(1);
					}
				}),"");
			}
		}
	}
	
	
	public static void updateFamilyInsurancePolicy(final NotifyListener listener){
		// The application context is used, so no caller context is needed.
		final Context context = BXDDApplication.getApplication();
		Map<String,Object> params = RequestManager.generalizeBaseParams(context);
		RequestManager.addRequest(RequestManager.getJsonStringRequest("/index.php/Policy/readtemporarypolicy", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context, response, -1)){
					try {
						Object data = response.get("data");
						if(data!=null){
							// The string form of data is stored, and the listener hears 1 only
							// after that insert.
							DBHelper.insertInsuranceFamilyPic(context, response.get("data").toString());
							if(listener!=null){
								listener.notify(1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError response) {
				super.onErrorResponse(response);
			}  
		}),"");
	}
	
	public static void updateTips(final Context context){
		Map<String,Object> params = RequestManager.generalizeBaseParams(context);
		DESJsonObjectRequest jsonobjectRequest = RequestManager.getJsonStringRequest("/index.php/RedDotPrompt/getRedDot", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context, response,-1)){
					JSONObject object = JsonUtil.getObject(response, "info");
					if(object!=null){
						// The tips are cached in a file under ACCOUNT_DATA/tips, named by the
						// user's red-dot key.
						String sdPath = FileUtils.ACCOUNT_DATA+"/tips";
						String sdFileName = UserDataManager.getRedDotTipsKey(context);
						File file = new File(sdPath,sdFileName);
						String localTips = FileUtils.File2String(file);
						// The file is rewritten and broadcast_card_reddot sent only when there is
						// no local copy or its text differs from the new info object, so an
						// identical reply causes no broadcast.
						if(TextUtils.isEmpty(localTips)||(!localTips.equals(object.toString()))){
							FileUtils.writeToSDCard(sdPath, sdFileName, object.toString());//写进文件
							context.sendBroadcast(new Intent("broadcast_card_reddot"));
						}
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError response) {
				super.onErrorResponse(response);
			}  
		});
		RequestManager.addRequest(null,jsonobjectRequest,"");
	}
	
	public static void updateOneTips(final Context context,final String type,final String status,final NotifyListener listener){
		Map<String,Object> params = RequestManager.generalizeBaseParams(context);
		params.put("type", type);
		params.put("status", status);
		DESJsonObjectRequest jsonobjectRequest = RequestManager.getJsonStringRequest("/index.php/RedDotPrompt/updateRedDot", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The local file is changed only after the server accepts the update.
				if(SystemUtils.dealResponse(context, response,-1)){
					String sdPath = FileUtils.ACCOUNT_DATA+"/tips";
					String sdFileName = UserDataManager.getRedDotTipsKey(context);
					File file = new File(sdPath,sdFileName);
					String localTips = FileUtils.File2String(file);
					try {
						// If the stored tips are missing or don't parse as a JSON object, an
						// empty object is used so the accepted change is still written.
						JSONObject json = new JSONObject();
						if(!TextUtils.isEmpty(localTips)){
							try {
								json = new JSONObject(localTips);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Only this key is set, and the other keys are kept: a stored {"a":"0"}
						// with type b and status 1 becomes {"a":"0","b":"1"}. A null type throws
						// here, so nothing is written and the listener is not called.
						json.put(type, status);
						FileUtils.writeToSDCard(sdPath, sdFileName, json.toString());//写进文件
						if(listener!=null)
							listener.notify(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onErrorResponse(VolleyError response) {
				super.onErrorResponse(response);
			}  
		});
		RequestManager.addRequest(null,jsonobjectRequest,"");
	}

	public static void getHeaderBitmap(final Context context){
		String url = DataManager.getUserInfo(context).HeadImg;
		// Nothing is requested when the stored user info has no head image URL.
		if(!TextUtils.isEmpty(url)){
			ImageRequest imageRequest = RequestManager.getBitmapRequest(url, new RequestListener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    super.onResponse(bitmap);
                    if(bitmap!=null){
                        // The application field is set before the broadcast so receivers can read
                        // the new bitmap at once. DataManager then saves the bitmap.
                        BXDDApplication.getApplication().headerImg = bitmap;
                        context.sendBroadcast(new Intent("broadcast_refreshHeader"));
                        DataManager.setImageHeader(context, bitmap);
                    }
                }
                @Override
                public void onErrorResponse(VolleyError response) {
                    super.onErrorResponse(response);
                }

            }, 120, 120);
			// Earlier header requests under the getHeaderImage tag are cancelled before the new
			// one is added with that same tag.
			RequestManager.cancelAll("getHeaderImage");
			RequestManager.addRequest(imageRequest, "getHeaderImage");
		}
	}
	
	public static void getBroker(final Context context,final RequestCallback callback){
		Map<String,Object> params = RequestManager.generalizeBaseParams(context);
		RequestManager.addRequest(RequestManager.getJsonStringRequest("/broker/getInfo", params, new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				super.onResponse(arg0);
				// No dealResponse check is made here: any non-null reply goes to the callback.
				if(arg0!=null&&callback!=null){
					callback.onSuccess(arg0);
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
			}
		}), "getBroker");
	}

}
