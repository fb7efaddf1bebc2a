/*
 * Holds per-user state: the current user's database record, cached in a static field and reloaded
 * whenever the uid saved in preferences changes, plus the skey and first-login data kept in
 * preferences. Helper methods group and filter InsuranceBean lists by insured name, by Status "4",
 * or by category ids from DataManager.parseCategory, and total yearly premiums. Small JSON files
 * under FileUtils.ACCOUNT_DATA store red-dot tip states, keyed by an MD5 of the uid, and message
 * versions. Each write to those files reads the whole file, changes one key and rewrites it.
 */
package com.priralio.system.model;

import android.content.Context;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.FlexibleBean;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.bean.RegisterBean;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.data.Policy;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.User;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人信息版本缓存类
 * */
public class UserDataManager {
	private static final String TAG = "BXDD/UserDataManager";
	/**
	 * Last User record loaded or set; compared against the saved uid on each read to detect an
	 * account change.
	 */
	private static User mUser;

	private UserDataManager() {
	}

	/**
	 * Returns the cached record while its uid matches the one in preferences; otherwise loads it
	 * from the database under the class lock, rechecking first so two threads do not both load it.
	 * When no row exists, a new User with this uid and fixed default fields is built and inserted,
	 * so the result is not null. With no saved uid the lookup uses 0.
	 */
	public static User getUserDataVersion(Context context) {
		// 获取UserId
		int Uid = getUserID(context);
		if (mUser == null || mUser.getUid() != Uid) {
			synchronized (UserDataManager.class) {
				if (mUser == null || mUser.getUid() != Uid) {
					mUser = DBHelper.getUserByUid(BXDDApplication.getDaoSession(context), Uid);
					if (mUser == null) {
						mUser = new User(new Long(Uid), Uid, 1, 1, 1, 0, 1, 1, 1);
						DBHelper.insertUser(BXDDApplication.getDaoSession(context), mUser);
					}
				}
			}
		}

		return mUser;
	}

	/**
	 * Replaces the cache and writes the record through insertUser; later getUserDataVersion calls
	 * return this object while its uid matches the saved one.
	 */
	public static void updateUserVersion(Context context, User user) {
		mUser = user;
		DBHelper.insertUser(BXDDApplication.getDaoSession(context), user);
	}

	/**
	 * 获取本地保存的UserID
	 * */
	public static int getUserID(Context context) {
		// Returns 0 when no uid has been saved.
		return SharePreferenceUtils.readInt(context,
				"user_uid", 0);
	}

	/**
	 * 保存用户id
	 * */
	public static void saveUserID(Context context, int Uid) {
		SharePreferenceUtils.keepContent(context,
				"user_uid", Uid);
	}

	/**
	 * 生成用户登录的唯一标识，对用户id进行MD5加密
	 * */
	public static String generalizeUniqeLoginUserID() {
		// Hashes "userId_" plus the saved uid, e.g. uid 0 hashes "userId_0", so the value changes
		// whenever the saved uid does.
		int UserId = UserDataManager.getUserID(BXDDApplication.getApplication());
		return MD5Utils.MD5("userId_"+UserId);
	}

	public static String getUserName(Context context) {
		UserInfoRequest.UserInfo userInfo = DataManager.getUserInfo(context);
		// Falls back to an empty string when the stored name is null.
		return userInfo.CName == null? "": userInfo.CName;
	}
	public static String getSKey(Context context) {
		String skey =  SharePreferenceUtils.readString(context,"user_skey");
		// Turns a missing skey into an empty string so callers need not check for null.
		skey = skey == null? "" :skey;
		return skey;
	}

	public static void saveSkey(Context context, String SKey) {
		SharePreferenceUtils.keepContent(context, "user_skey", SKey);
	}

	/**
	 * 联系人:联系人，保单
	 */
	public static HashMap<String, List<InsuranceBean>> getAllContactByInsuranceList(
			List<InsuranceBean> insurances) {
		// Groups policies by insured name: each distinct non-empty name maps to its policies in
		// input order. Policies with an empty name or the text "null" go under "其他", which is left
		// out when there are none. Null or empty input gives an empty map.
		HashMap<String, List<InsuranceBean>> map = new HashMap<String, List<InsuranceBean>>();
		if (insurances == null || insurances.isEmpty()) {
			return map;
		}

		Set<String> set = new HashSet<String>();
		List<InsuranceBean> otherInsurances = new ArrayList<InsuranceBean>();
		for (int i = 0; i < insurances.size(); i++) {
			String bInsuranceName = insurances.get(i).BInsured;
			// 去重姓名
			if (TextUtils.isEmpty(bInsuranceName) || "null".equals(bInsuranceName)) {
				otherInsurances.add(insurances.get(i));
			}else {
				set.add(bInsuranceName);
			}
		}

		// 添加到map的哈希集合
		Iterator<String> iterator = set.iterator();
		// Rescans the full list for each name, so the cost grows with the number of names times
		// the number of policies.
		while (iterator.hasNext()) {
			List<InsuranceBean> list = new ArrayList<>();
			String name = iterator.next();
			for (int i = 0; i < insurances.size(); i++) {
				if (name.equals(insurances.get(i).BInsured)) {
					list.add(insurances.get(i));
				}
			}
			map.put(name, list);
		}
        if (otherInsurances.size()>0) {
            map.put("其他", otherInsurances);
        }
		return map;
	}
	/**
	 * 联系人:联系人，状态为已生效保单
	 */
	public static HashMap<String, List<InsuranceBean>> getAllContactByInsuranceListAndStatus(
			List<InsuranceBean> insurances) {
		// Same grouping as getAllContactByInsuranceList, but only over policies whose Status is
		// "4"; both passes apply that filter, so other policies appear in no list.
		HashMap<String, List<InsuranceBean>> map = new HashMap<String, List<InsuranceBean>>();
		if (insurances == null || insurances.isEmpty()) {
			return map;
		}

		Set<String> set = new HashSet<String>();
		List<InsuranceBean> otherInsurances = new ArrayList<InsuranceBean>();
		for (int i = 0; i < insurances.size(); i++) {
			String Status = insurances.get(i).Status;
			if ("4".equals(Status)) {
				// 联系人名为其他
				String bInsuranceName = insurances.get(i).BInsured;
				if (TextUtils.isEmpty(bInsuranceName) || "null".equals(bInsuranceName)) {
					otherInsurances.add(insurances.get(i));
				} else {
					// 去重姓名
					set.add(bInsuranceName);
				}
			}
		}

		// 添加到map的哈希集合
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			List<InsuranceBean> list = new ArrayList<>();
			String name = iterator.next();
			for (int i = 0; i < insurances.size(); i++) {
				String Status = insurances.get(i).Status;
				if ("4".equals(Status) && name.equals(insurances.get(i).BInsured)) {
					list.add(insurances.get(i));
				}
			}
			map.put(name, list);
		}
        if (otherInsurances.size()>0) {
            map.put("其他", otherInsurances);
        }
		return map;
	}
	public static String getYearPolicyPayed() {
		// Totals the policies returned by Policy.getProtectedList.
		List<InsuranceBean> protectedList = new Policy().getProtectedList();
		return getYearPolicyPayed(protectedList);
	}

	/**
	 * 获取有效保单总缴费
	 */
	public static String getYearPolicyPayed(List<InsuranceBean> protectedList) {
		// Sums each policy's paymentInformation.CostPrice from SpecilInfo, scaled to a year: 月缴
		// times 12, 季缴 times 4, 半年缴 times 2, and any other or empty payType counted once. E.g. a
		// monthly 100 and a quarterly 50 give 1200 + 200, returned as "1400.0"; an empty list
		// returns "0.0".
		double undenyingCount = 0;
		if (protectedList == null || protectedList.isEmpty()) {
			return undenyingCount+"";
		}
		for (int i = 0; i < protectedList.size(); i++) {
			InsuranceBean insuranceBean = protectedList.get(i);
			JSONObject paymentInformationObj = JsonUtil.getObject(insuranceBean.SpecilInfo, "paymentInformation");
			String payType = JsonUtil.getValue(paymentInformationObj, "payType");
			double costPrice = Utils.string2Double(JsonUtil.getValue(paymentInformationObj, "CostPrice"));
			if(!TextUtils.isEmpty(payType)){
				if(payType.equals("月缴")){
					costPrice = costPrice*12;
				}else  if(payType.equals("季缴")){
					costPrice = costPrice*4;
				}else  if(payType.equals("半年缴")){
					costPrice = costPrice*2;
				}
			}
			undenyingCount += costPrice;

		}
		return undenyingCount+"";
	}

	/**
	 * 获取某一状态的保单
	 */
	public static List<InsuranceBean> getInsuraceListByStatus(List<InsuranceBean> localFull, String status) {
		// Keeps policies whose Status equals status; when status is "4" it also keeps every policy
		// whose id starts with "xx_", whatever its own Status. status must not be null, and a null
		// list gives an empty result.
		List<InsuranceBean> localL = new ArrayList<>();
		if (localFull != null) {
			for (int i = 0; i < localFull.size(); i++) {
				// 处理保单
				InsuranceBean bean = localFull.get(i);
				if (status.equals(localFull.get(i).Status) || ("4".equals(status) && (!TextUtils.isEmpty(bean.id) && bean.id.startsWith("xx_")))) {
					localL.add(bean);
				}
			}
		}
		return localL;
	}

	public static List<InsuranceBean> getPolicyList(int status, boolean isContainHand) {
		// Unlike the other filters, this returns null rather than an empty list when nothing
		// matches. Status is compared as an int through Utils.String2Int, and policies whose id
		// starts with "xx_" are left out unless isContainHand is true.
		List<InsuranceBean> retList = null;
		Policy policy = new Policy();
		List<InsuranceBean> localFull = policy.getList(0);
		if (localFull != null) {
			for (int i = 0; i < localFull.size(); i++) {
				// 处理保单
				boolean isHand = false;
				InsuranceBean bean = localFull.get(i);
				if (!TextUtils.isEmpty(bean.id)
						&& bean.id.startsWith("xx_")) {
					isHand = true;
				}
				if ((status == Utils.String2Int(localFull.get(i).Status)) && (isContainHand || !isHand)) {
					if (retList == null) {
						retList = new ArrayList<>();
					}
					retList.add(bean);
				}
			}
		}
		return retList;
	}



	/**
	 * 获取某保障类别的保单列表
	 * @param context 上下文对象
	 * @param list 保单列表
	 * @param type 保障类别
	 * @return 返回符合条件的保单列表
	 */
	public static List<InsuranceBean> getInsuranceByType(Context context, List<InsuranceBean> list, String type) {
		return getInsuranceByTypeAndStatus(context,list,type, false);
	}

	/**
	 * 获取某保障类别的保单列表
	 * @param context 上下文对象
	 * @param list 保单列表
	 * @param type 保障类别
	 * @param isEffective 是否进行状态条件查询，只显示有效保单
	 * @return 返回符合条件的保单列表
	 */
	public static List<InsuranceBean> getInsuranceByTypeAndStatus(Context context, List<InsuranceBean> list, String type, boolean isEffective) {
		// Category ids come from DataManager.parseCategory. A policy is added once when any
		// LiabilityTagInfo id of any of its liabilities is among them, and with isEffective only
		// Status "4" policies are checked. A JSONException ends the whole scan and returns the
		// policies matched so far.
		List<InsuranceBean> retList = new ArrayList<>();
		if (list != null) {
			try {
				List<String> ids = DataManager.parseCategory(context,type);
				for (int i=0; i<list.size(); i++) {
					// 处理保单
					InsuranceBean bean = list.get(i);
					if (isEffective && !"4".equals(bean.Status)) {
						continue;
					}

					JSONArray array = bean.Liabilitys;
					if (array == null) {
						continue;
					}
					boolean isBreak = false;
					for (int j = 0; j < array.length(); j++) {
						// A policy entry without "LiabilityTagInfo" is skipped and the scan goes on;
						// an entry that is not an object throws and ends the scan.
						JSONObject o2 = array.getJSONObject(j);
						JSONArray a2 = o2.optJSONArray("LiabilityTagInfo");
						if (a2 == null) {
							continue;
						}
						for (int k = 0; k < a2.length(); k++) {
							JSONObject o = a2.getJSONObject(k);
							String id = JsonUtil.getValue(o, "id");
							if (ids.contains(id)) {
								retList.add(bean);
								isBreak = true;
								break;
							}
						}

						// Leaves the liability loop after the first match so the policy is not
						// added twice.
						if (isBreak) {
							break;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retList;
	}

	public static Map<String, List<InsuranceBean>> getFamilyState(Context context, List<InsuranceBean> list) {
		String[] insuranceCategorys = {"医疗","重疾","意外"};

		// Maps a category to its Status "4" policies; a category with no policy has no key rather
		// than an empty list. E.g. a policy tagged for both 重疾 and 意外 appears only under 重疾,
		// because the categories are tried in array order.
		Map<String,List<InsuranceBean>> retMap = new HashMap<>(3);
		if (list != null && !list.isEmpty()) {
			try {
				for (int i=0; i<list.size(); i++) {
					// 处理保单
					InsuranceBean bean = list.get(i);
					if (!"4".equals(bean.Status)) {
						continue;
					}

					JSONArray array = bean.Liabilitys;
					if (array == null) {
						continue;
					}

					// 每个保单只归入第一个匹配的类别
					boolean isBreak = false;
					for (int cIndex = 0; cIndex < insuranceCategorys.length; cIndex++) {
						String type = insuranceCategorys[cIndex];
						// Category ids are parsed again for every policy and category pair.
						List<String> ids = DataManager.parseCategory(context, type);

						for (int j = 0; j < array.length(); j++) {
							JSONObject o2 = array.getJSONObject(j);
							JSONArray a2 = o2.optJSONArray("LiabilityTagInfo");
							if (a2 == null) {
								continue;
							}
							for (int k = 0; k < a2.length(); k++) {
								JSONObject o = a2.getJSONObject(k);
								String id = JsonUtil.getValue(o, "id");
								if (ids.contains(id)) {
									List<InsuranceBean> tmpList = retMap.get(type);
									if (tmpList == null) {
										tmpList = new ArrayList<>();
									}
									tmpList.add(bean);
									retMap.put(type, tmpList);
									isBreak = true;
									break;
								}
							}

							if (isBreak) {
								break;
							}
						}

						if (isBreak) {
							break;
						}
					}
				}

			} catch (JSONException e) {
				// A malformed liability ends the scan; the categories filled so far are returned.
				e.printStackTrace();
			}
		}

		return retMap;
	}

	public static String getRedDotTipsKey(Context context) {
		int id = getUserID(context);
		// Hashes "tips_" plus the saved uid; the result is the name of that user's tips file.
		return MD5Utils.MD5("tips_" + id);
	}

	/**
	 * 获取某一栏目的Tips状态
	 * @param context 上下文对象
	 * @param category 栏目
	 * @return 返回该栏目的状态
	 */
	public static int getTipsStatus(Context context, String category) {
		// Reads ACCOUNT_DATA/tips/<hashed key> as a JSON object of category to status and returns
		// that status as an int. A category missing from the file, or content that is not valid
		// JSON, gives 0.
		String parentPath = FileUtils.ACCOUNT_DATA + "/tips";
		String fileName = getRedDotTipsKey(context);
		String content = FileUtils.File2String(new File(parentPath, fileName));

		JSONObject jsonObject;
		String status = "0";
		try {
			jsonObject = new JSONObject(content);
			if (jsonObject.has(category)) {
				status = jsonObject.getString(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return Utils.String2Int(status);
	}

	//-------------------------------------------------
	//随心修活动
	//-------------------------------------------------
	public static List<FlexibleBean> parseFlexible(JSONObject data, String key) {
		// Builds one FlexibleBean per entry of key.promotions, each taking the version stored
		// beside that array. An entry that throws is skipped and the rest are kept, and a null
		// array gives an empty list.
		List<FlexibleBean> list = new ArrayList<>();
		JSONObject flexibleObj = JsonUtil.getObject(data, key);
		Long version = JsonUtil.getLong(flexibleObj, "version");
		JSONArray jsonArray = JsonUtil.getArray(flexibleObj, "promotions");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					FlexibleBean bean = new FlexibleBean();
					bean.imageUrl = JsonUtil.getValue(jsonObject, "imageUrl");
					bean.act = JsonUtil.getInt(jsonObject, "act");
					bean.actUrl = JsonUtil.getValue(jsonObject, "actUrl");
					bean.actTitle = JsonUtil.getValue(jsonObject, "actTitle");
					bean.isGif = JsonUtil.getInt(jsonObject, "isGif");
					bean.version = version;
					list.add(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return list;

	}


    //-------------------------------------------------
    //登录标志
    //-------------------------------------------------
    public static void saveFirstLoginData(RegisterBean.FirstLoginData data){

        // Passing null removes the stored data; otherwise the data is stored as Gson JSON under
        // the firstLoginData key, which getFirstLoginData reads back.
        Context context = BXDDApplication.getApplication();

        if(data == null){
            SharePreferenceUtils.remove(context,"firstLoginData");
            return ;
        }

        Gson gson = new Gson();
        String serializedData = gson.toJson(data);
        SharePreferenceUtils.keepContent(context,"firstLoginData", serializedData);
    }


    public static RegisterBean.FirstLoginData getFirstLoginData(){

        Context context = BXDDApplication.getApplication();

        String strJson = SharePreferenceUtils.readString(context,"firstLoginData");
        // Nothing stored gives null; otherwise the JSON is turned back into FirstLoginData with
        // Gson.
        if(TextUtils.isEmpty(strJson)){
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(strJson, RegisterBean.FirstLoginData.class);

    }


    public static String getMessageVersionStr(){
        String parentPath = FileUtils.ACCOUNT_DATA + "/message";
        String fileName = ".config";
        File file = new File(parentPath, fileName);
        // A missing config file reads as an empty string, which both callers treat as no versions.
        if(!file.exists()){
            return "";
        }else {
            return FileUtils.File2String(file);
        }

    };

    /***
     * 插入消息版本号配置
     * @param key
     */
    public static void insertMessageVersion(String key, int version){
        // Loads the whole version map, sets key to version (replacing any earlier value) and
        // rewrites ACCOUNT_DATA/message/.config; e.g. {"a":2} with key b and 5 becomes
        // {"a":2,"b":5}. Existing content that is not valid JSON aborts the write.
        String messageStr = getMessageVersionStr();
        JSONObject obj;

        try {
            if (TextUtils.isEmpty(messageStr)) {
                obj = new JSONObject();
            }else {
                obj = new JSONObject(messageStr);
            }

            obj.put(key,version);

            FileUtils.writeToSDCard(FileUtils.ACCOUNT_DATA + "/message",".config",obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /***
     * 根据key获取版本号信息
     * @param key
     */
    public static int getMessageVersion(String key){
        String messageStr = getMessageVersionStr();
        // Stays 1 when the file is empty or missing, when the key is absent (getInt throws and the
        // exception is caught), or when the content is not valid JSON.
        int version = 1;

        try {
            if(!TextUtils.isEmpty(messageStr)){
                JSONObject obj = new JSONObject(messageStr);
                version = obj.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return version;
    }

}
