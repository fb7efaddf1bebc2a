/*
 * Holds one process-wide Volley queue and image loader, together with endpoint constants and
 * factory methods that build configured requests. init must run first: it creates the queue,
 * stores the app version, sizes the bitmap cache and reads the channel. Every addRequest and
 * cancelAll call uses the static queue directly. Most factories resolve an action through
 * HttpManager.dealUrl, and those taking a parameter map, except the plain string POST, add a
 * deviceInfo entry and a 60-second retry policy. addRequest with a Context shows a progress dialog
 * that RequestListener closes when the request finishes.
 */
package com.priralio.system.volley.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.priralio.system.http.HttpManager;
import com.priralio.system.http.JsonUtil;
import com.priralio.system.model.MultipartRequestParams;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.NetWorkUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求队列管理的管理类
 */
public class RequestManager {

	/**
	 * Distribution channel read from application meta-data in init; it stays null when the entry
	 * is absent and is written into each deviceInfo object.
	 */
	public static String CHANNEL;
	/**
	 * Filled by init from AndroidUtils.getVersion and read by JsonObjectRequest.getHeaders when it
	 * builds the User-Agent; null before init.
	 */
	public static String APP_VERSION;
	/**
	 * Created once by init; getRequestQueue checks it, but addRequest and cancelAll dereference it
	 * without a check, so calling them before init throws NullPointerException.
	 */
	private static RequestQueue mRequestQueue;
	public static final String cKey = "YOUR_CKEY";

	public static final String BASE_URL = "http://www.insureapp.example";

	public static final String HTTP_TAG = "htmlAccess_Volley";
	/**
	 * Built in init on the shared queue with a BitmapLruCache; getImageLoader throws
	 * IllegalStateException until then.
	 */
	private static ImageLoader mImageLoader;

	public static final String MECHINE_TYPE = "android";
	/**
	 * Constants starting with a slash are paths, while full http addresses point at other hosts;
	 * the factories below pass whichever string they receive as action to HttpManager.dealUrl.
	 */
	public static final String LOCAL_UPDATE_VERSION = "/startup/check";
	public static final String STARTUP_GETH5VERSION = "/startup/getH5Version";
	public static final String DRUGS_SEARCH_NAME = "http://data.insureapp.example/MedicalDrugs/getDrugInfos";
	public static final String DRUGS_TIAOXINGMA = "http://data.insureapp.example/MedicalDrugs/findDrugsByBarCode";
	public static final String DRUGS_FIND = "http://data.insureapp.example/MedicalDrugs/findDrugs";

	/**
	 * >>>>>>>>>>>>>>>>>>>>>> 关于用户 >>>>>>>>>>>>>>>>>>>>>>>>
	 */
	public static final String GET_VERIFY_CODE = "/user/verifyCode";
	public static final String USER_REGISTER = "/user/regist";
	public static final String USER_LOGIN = "/user/login";
	public static final String USER_GETSCORE = "/Score/signOn";
	// 自动登录
	public static final String USER_CHECKLOGIN = "/user/checkLogin";
	// 信息反馈
	public static final String USER_FEEDBACK = "/user/feedback";
	// 获取用户信息
	public static final String USER_GETUSERINFO = "/user/userInfo";
	/**
	 * 通用用户信息的修改
	 */
	public static final String USER_EIDT = "/user/editInfo";
	// 返回用户中心的所有信息
	public static final String USER_SECURITY_CENTER = "/user/autoLogin";
	public static final String USER_UPDATE_VERSION = "/user/checkVersion";
	// 获取经纪人信息
	public static final String USER_BROKER_LIST = "/broker/getInfo";
	public static final String BROKER_ADD = "/Broker/addBroker";
	public static final String BROKER_DEL = "/broker/del";
	public static final String BROKER_CHECK = "/broker/isCertification";
	// 用户登出的接口
	public static final String USER_LOGOUT = "/user/logout";

	// 于自己登录所使用的地址不同
	public static final String USER_LOGIN_FROM_OTHER = "http://login.vendorco.example/user/user_from_other";
	public static final String USER_LOGIN_FROM_OTHER_UPLOAD = "/user/user_from_other_headImg";

	// 根据url以得到所需要加载的图片
	public static final String GET_WEB_PIC_CODE = "/util/webImageUrl";

	// 根据session_id得到图片
	public static final String GET_PIC_CODE = "/util/image";

	public static final String SEND_SMS = "/util/sms";

	// 发送短信进行登录
	public static final String LOGIN_BY_MSG = "/user/loginByMsg";

	/*************** 关于记录数据 **************************/
	public static final String INSURANCE_GETMORE = "/fund/getConsume";

	/**
	 * >>>>>>>>>>>>>>>>>>>>>> 保险相关
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	 * >>>>>>>>>>>>>>>>>>
	 */

	// 获取通用省市的code
	public static final String INSURANCE_GET_SITECODE = "/index.php/InsuranceQuery/getSiteCode";
	// 获取险种及其代码
	public static final String INSURANCE_SUBMIT_USERINFO = "/index.php/InsuranceQuery/submitUserInfo";
	// 用户输入信息的核对
	public static final String POLICY_CHECKINPUT = "/index.php/PolicyQuery/checkInput";

	// 添加保险的接口
	public static final String INSURANCE_ADDPOLOCY = "/index.php/Policy/addTemporaryPolicy";
	// 单独进行保单信息的更新
	public static final String INSURANCE_UPDATEPOLICY = "/index.php/Policy/readPolicyInfo";
	// 根据身份信息获取家庭保险的成员信息
	public static final String INSURANCE_READINSURED = "/index.php/Insured/readInsured";
	// 删除保险产品
	public static final String INSURANCE_DELETE = "/index.php/Policy/deletePolicyInfo";
	// 删除被保人的信息
	public static final String INSURANCE_DELETEINSURED = "/index.php/Insured/deleteInsured";
	// 添加联系人的信息
	public static final String ADD_INSURED = "/Insured/addInsured";
	// 编辑联系人的信息
	public static final String CONTACT_EIDT = "/index.php/Insured/modifyInsured";

	// 请求家庭保险列表
	public static final String INSURANCE_FAMILY_PIC = "/index.php/Policy/readtemporarypolicy";

	// 删除家庭保险截图的接口
	public static final String DELETE_INSURANCE_FAMILY_PIC = "/index.php/Policy/deletePolicyImg";

	// 查询电子保单获取验证码
	public static final String INSURANCE_POLICY_EMAIL = "http://www.insureapp.example/policy/policyEmail";

	// 删除已经使用的卡片
	public static final String CARD_DELETE = "/index.php/card/del";
	// 在我的界面获取优惠券的数量
	public static final String CARD_GETDATAT = "/index.php/card/getcard";
	// 查询界面重新查询卡包的信息
	public static final String CARD_QUERY = "/index.php/card/query";
	// 用户在使用过之后使出现已使用的tip
	public static final String CARD_USE = "/index.php/card/used";

	// 车辆违章查询的接口
	public static final String CAR_WZ = "/index.php/IllegalQuery/getUrl";

	// 提交理赔意愿的接口
	public static final String SETTLEMENT_CLAIMS = "/index.php/SettlementOfClaims/sign";

	/***************************************************************************/
	// >>>>>>>>>>>>>>>>>>> 关于红点提示的一些信息 >>>>>>>>>>>>>>>>>>>>>>>
	// 返回各个模块是否是最新状态
	public static final String GET_REDDOT_PROMPT = "/index.php/RedDotPrompt/getRedDot";
	// 设置红点提示信息
	public static final String SET_REDDOT_PROMPT = "/index.php/RedDotPrompt/updateRedDot";

	/**
	 * >>>>>>>>>>>>>>>>>>>>>>>>>> 新闻相关的
	 */
	public final static String NEWS = "/news/lists";

	/******************************************************************************************
	 * 地图定位附近服务信息相关的接口
	 ******************************************************************************************/
	/**
	 * 获取保险公司
	 */
	public static final String MEDICAL_FIND_Insurance_Company = "http://data.insureapp.example/GeographicalPosition/findInsuranceCompany";
	/**
	 * 查找社医经办机构
	 */
	public static final String MEDICAL_FIND_Medical_Cares = "http://data.insureapp.example/GeographicalPosition/findMedicalCares";
	/**
	 * 查找医院
	 */
	public static final String MEDICAL_FIND_HOSPITAL = "http://data.insureapp.example/GeographicalPosition/findHospital";
	/**
	 * 查找保险服务中心
	 */
	public static final String MEDICAL_FIND_Fund_Service_Center = "http://data.insureapp.example/GeographicalPosition/findFundServiceCenter";
	/**
	 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 医保
	 */
	public static final String ACCUMULATION_ADDFUND = "/fund/add";
	public static final String ADD_MEDICAL = "/medical/add";
	public static final String MEDICAL_BATCH_REFRESH = "/medical/batchRefresh";
	public static final String FUND_BATCH_REFRESH = "/fund/batchRefresh";

	public static final String MEDICAL_LOGIN_ADDMEDICAL = "/medical/loginAddMedical";
	public static final String ACCUMULATION_NOLOGIN = "/fund/getInfoNoLogin";
	public static final String MEDICAL_NOLOGIN = "/medical/getInfoNoLogin";
	public static final String ACCUMULATION_LOGIN_ADDACCUMULATION = "/fund/loginAddFund";

	public static final String MEDICAL_REFRESH = "/medical/refresh";
	public static final String ACCUMULATION_UPDATE = "/fund/refresh";
	
	public static final String MEDICAL_FAMILY_DETAIL = "/medical/familyDetail";
	/**
	 * Same path as MEDICAL_FAMILY_DETAIL, so both names reach one endpoint.
	 */
	public static final String MEDICAL_LIST = "/medical/familyDetail";
	public static final String ACCUMULATION_FAMILYDETAIL = "/fund/familyDetail";
	
	public static final String MEDICAL_DELETE = "/medical/delete";
	public static final String ACCUMULATION_DELETEFUND = "/fund/delete";
	/*
	 * 修改姓名的接口
	 */
	public static final String MEDICAL_CHANGE_NAME="http://www.insureapp.example/medical/editName";

	// >>>>>>>>>>>>>>>>>> 关于极光推送的一些接口信息 >>>>>>>>>>>>>>>>>>>>>>>>
	// 把极光服务返回的registerID注册到服务器的标识
	public static final String JPUSH_REGISTER_ALIAS = "http://p.vendorco.example/index.php?c=Alias&a=addAlias";

	// 获取极光消息的服务
	public static final String MESSAGE_UPDATE = "http://p.vendorco.example/index.php?c=Alias&a=queryMsg";

	// 激活消息
	public static final String MESSAGE_ACT = "http://p.vendorco.example/index.php?c=Alias&a=actMsg";

	// 通过pdf文档转化为html供界面展示
	public static final String PDF_TO_HTML = "/index.php/FileConvert/pdfToHtml";

	// 获取banner的接口
	public static final String PAGEPROMOT = "/extend/pagePromot";

	// 上传用户设备信息的地址
	public static final String USER_UPLOAD_DEVICE_INFO = "http://c.vendorco.example/device/bxdd/upload.php";

	// 上传设备ID的地址
	public static final String USER_UPLOAD_DEVICE_ID = "http://c.vendorco.example/device/bxdd/index.php";

	// 点击统计
	public static final String USER_UPLOAD_CLICK_STATISTICS = "http://c.vendorco.example/bxdd/index.php";

	/**
	 * Private constructor: the class is used only through its static members.
	 */
	private RequestManager() {
	}

	/**
	 * 初始化Volley队列
	 */
	public static void init(Context context) {
		// 初始化请求队列
		mRequestQueue = Volley.newRequestQueue(context);
		// Stored here so that any JsonObjectRequest created after init can read it when building
		// its User-Agent.
		APP_VERSION = AndroidUtils.getVersion(context);
		// 初始化Image Loader
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass reports the per-app heap limit in megabytes, and this takes one eighth of
		// it expressed in bytes; for example, memClass 64 gives 1024*1024*64/8 = 8388608.
		int cacheSize = 1024 * 1024 * memClass / 8;
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));

		// A missing package is only printed; appInfo then stays null and CHANNEL keeps its
		// previous value.
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Either appInfo or its metaData may be null, and in both cases CHANNEL is left untouched.
		if (appInfo != null && appInfo.metaData != null) {
			// Any meta-data value type is accepted and stored through toString, so a numeric
			// channel becomes its decimal text.
			Object objCHannel = appInfo.metaData.get("UMENG_CHANNEL");
			if (objCHannel != null) {
				CHANNEL = objCHannel.toString();
			}
			if (!TextUtils.isEmpty("")) {
				CHANNEL += "_";
			}
		}
	}

	/**
	 * 返回请求Queue
	 */
	public static RequestQueue getRequestQueue() {
		// Throwing here instead of returning null makes use before init fail at the call site.
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * 向请求Queue中加入请求
	 */
	public static void addRequest(Context context, Request<?> request, Object tag) {
		// A null context skips both the progress dialog and the network check, and the request is
		// still queued.
		if (context != null) {
			ProgressDialogUtil.show(context, "操作中...");
			// The boolean result is not used here: with no network a toast appears and the dialog
			// closes, and the request is still added to the queue.
			checkNetWork(context);
		}
		// A tag lets cancelAll remove this request later; a null tag leaves any tag already set on
		// the request as it was.
		if (tag != null) {
			request.setTag(tag);
		}
		// Volley runs the request on its own worker threads and delivers the callbacks on the main
		// thread.
		mRequestQueue.add(request);
	}
	/**
	 * Same queuing without a dialog or network check, so nothing is shown to the user.
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	/**
	 * Returns a new HashMap holding the user id, the fixed cKey and the session key, so callers
	 * can add entries before handing it to getJsonRequest or another factory.
	 */
	public static Map<String, Object> generalizeBaseParams(Context mContxt) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Uid", UserDataManager.getUserID(mContxt));
		params.put("cKey", RequestManager.cKey);
		params.put("sKey", UserDataManager.getSKey(mContxt));
		return params;
	}

	/**
	 * * 判断网络情况 *
	 * 
	 * @return 当前是否连接网络
	 */
	private static boolean checkNetWork(Context context) {
		// Only the exact type string NONE from NetWorkUtils counts as offline; any other value,
		// including null, returns true.
		boolean open = true;
		String netWorkType = NetWorkUtils.getNetWorkType(context);
		if ("NONE".equals(netWorkType)) {
			ToastUtils.show(context, "亲，你的网络没开启哦");
			ProgressDialogUtil.close();
			open = false;
		}
		return open;
	}

	/**
	 * Same as the Context variant above, except that the dialog shows the caller's message instead
	 * of the fixed text.
	 */
	public static void addRequest(Context context, Request<?> request, Object tag, String LogdingMsg) {
		if (context != null) {
			ProgressDialogUtil.show(context, LogdingMsg);
			checkNetWork(context);
		}
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		// Removes queued and in-flight requests whose tag equals this object; Volley rejects a
		// null tag with IllegalArgumentException.
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * 返回ImageLoader
	 */
	public static ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	/**
	 * 获取String的请求方式
	 */
	public static StringRequest getStringRequest(String action, RequestListener<String> listener) {
		// The listener serves as both the success and the error callback, so the dialog is closed
		// on either outcome.
		return getStringRequest(action, listener, listener);
	}

	public static StringRequest getStringRequest(String action, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Without parameters the string request is a GET.
		return new StringRequest(Request.Method.GET, HttpManager.dealUrl(action), listener, errorListener);
	}

	public static StringRequest getStringRequest(String action, Map<String, String> params,
			RequestListener<String> listener) {
		return getStringRequest(action, params, listener, listener);
	}

	public static StringRequest getStringRequest(String action, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// With parameters it becomes a POST; unlike the Gson and JSON factories, no deviceInfo is
		// added and Volley's default retry policy applies.
		return new StringRequest(Request.Method.POST, HttpManager.dealUrl(action), params, listener, errorListener);
	}

	/**
	 * 获取Gson的请求方式
	 */
	public static <T> GsonRequest<T> getGsonRequest(String action, Class<T> clazz, RequestListener<T> listener) {
		return getGsonRequest(HttpManager.dealUrl(action), clazz, listener, listener);
	}

	public static <T> GsonRequest<T> getGsonRequest(String action, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// No parameters are sent and the retry policy is left at Volley's default.
		return new GsonRequest<T>(HttpManager.dealUrl(action), clazz, listener, errorListener);
	}

	public static <T> GsonRequest<T> getGsonRequest(String action, Class<T> clazz, Map<String, String> params,
			RequestListener<T> listener) {
		return getGsonRequest(HttpManager.dealUrl(action), clazz, params, listener, listener);
	}

	public static <T> GsonRequest<T> getGsonRequest(String action, Class<T> clazz, Map<String, String> map,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// deviceInfo is added to the caller's map before the map is handed to GsonRequest, so the
		// map must be mutable and non-null.
		dealParamStr(map);
		GsonRequest<T> request = new GsonRequest<T>(HttpManager.dealUrl(action), clazz, map, listener, errorListener);
		// The first attempt has a 60000 ms timeout and there is one retry; with multiplier 1.0 the
		// retry's timeout grows to 120000 ms, so a call can take about three minutes before it
		// fails.
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		return request;
	}

	/**
	 * 获取JSONObject Post方式请求
	 */
	public static <T> JsonObjectRequest<T> getJsonRequest(String action, Class<T> clazz, Map<String, Object> params,
			RequestListener<T> listener) {
		// dealParams must run before map2Json so that deviceInfo becomes part of the body; the
		// resulting JSONObject then goes through the JsonObjectRequest constructor that encodes
		// it.
		dealParams(params);
		JsonObjectRequest<T> request = new JsonObjectRequest<T>(Request.Method.POST, clazz, HttpManager.dealUrl(action),
				JsonUtil.map2Json(params), listener);
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		return request;
	}

	/**
	 * 获取JsonString Post方式请求
	 */
	public static DESJsonObjectRequest getJsonStringRequest(String action, Map<String, Object> params,
			RequestListener<JSONObject> listener) {
		// Same preparation and retry policy as getJsonRequest, but the result reaches the listener
		// as a JSONObject through DESJsonObjectRequest.
		dealParams(params);
		DESJsonObjectRequest request = new DESJsonObjectRequest(HttpManager.dealUrl(action), JsonUtil.map2Json(params),
				listener, listener);
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		return request;
	}

	/**
	 * 获取JsonBitmap/图片的请求方式
	 */
	public static ImageRequest getBitmapRequest(String action, RequestListener<Bitmap> listener,
			int maxWidth, int maxHeight) {
		// No decode config is passed; Volley treats a maximum width or height of zero as no limit
		// on that side.
		return new ImageRequest(HttpManager.dealUrl(action), listener, maxWidth, maxHeight, null, listener);
	}

	/**
	 * 上传图片请求
	 */
	public static MultipartRequest getMultipartRequest(String action, MultipartRequestParams multipartParams,
			Map<String, Object> params, RequestListener<JSONObject> listener) {
		dealParams(params);
		// new JSONObject(params) copies the map after dealParams has run, so deviceInfo is nested
		// in it as an object.
		MultipartRequest request = new MultipartRequest(Request.Method.POST, multipartParams, HttpManager.dealUrl(action),
				new JSONObject(params), listener);
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
		return request;
	}

	/**
	 * 参数基本处理
	 */
	private static void dealParams(Map<String, Object> params) {
		// Mutates the caller's map: a null map throws NullPointerException and an immutable one
		// rejects put.
		JSONObject deviceInfoJsonObj = new JSONObject();
		try {
			deviceInfoJsonObj.put("ID", Constants.deviceID);
			deviceInfoJsonObj.put("type", 1);// 1 表示android
			// org.json removes a key that is put with a null value, so while CHANNEL is null the
			// object has no channel field.
			deviceInfoJsonObj.put("channel", CHANNEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("deviceInfo", deviceInfoJsonObj);
		// Runs after deviceInfo is added, so printParams receives the complete map.
		SystemUtils.printParams(params);
	}

	/**
	 * 参数基本处理
	 */
	private static void dealParamStr(Map<String, String> params) {
		JSONObject jsonDevice = new JSONObject();
		try {
			jsonDevice.put("ID", Constants.deviceID);
			jsonDevice.put("type", 1);// 1 表示android
			jsonDevice.put("channel", CHANNEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This form-style variant stores deviceInfo as text, and the regex removes every
		// backslash, so an escaped slash such as a\/b in the serialized channel becomes a/b.
		params.put("deviceInfo", jsonDevice.toString().replaceAll("\\\\", ""));
	}
	/**
	 * 返回一个流为inputstream
	 * */
	public static InputStreamRequest getInputStreamRequest(String action, RequestListener<InputStream> rl){
		// Unlike the other factories, action is not passed through HttpManager.dealUrl and no
		// retry policy is set.
		return new InputStreamRequest(action, rl);
	}

}
