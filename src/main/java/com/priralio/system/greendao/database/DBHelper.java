/*
 * Static helpers that store per-user data in a greenDAO DaoSession and in SharedPreferences. User
 * rows are matched by Uid, and medical, fund and contact rows are filtered by a Uid column.
 * Summary counts and totals go to preferences under keys ending in the Uid. update4Large ties the
 * parts together: it recomputes the fund, medical and policy summaries from the Fund, Medical and
 * Policy stores, then replaces the user's fund and medical rows with copies of those stores'
 * lists. Card and photo-policy data are kept as raw strings, and their getters build the key from
 * the logged-in user's id taken from UserDataManager.
 */
package com.priralio.system.greendao.database;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.AddAccumulationBean;
import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.bean.MedicalBean;
import com.priralio.system.bean.MedicalCardResponse;
import com.priralio.system.bean.MessageBean;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.data.Message;
import com.priralio.system.data.Policy;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper {

    private static final String TAG = "BXDD/DBHelper";
	
	/**
	 * Keeps one row per Uid. If a stored row has the same Uid, its row id is copied into user so
	 * that update overwrites that row. Otherwise user is inserted as a new row. Each call loads
	 * and scans the whole User table.
	 */
	public static void insertUser(DaoSession daoSession, User user){
         List<User> allUser = daoSession.getUserDao().loadAll();
         if (allUser == null || allUser.isEmpty()) {
        	 daoSession.getUserDao().insert(user);
         }else {
        	for (int i = 0; i < allUser.size(); i++) {
        		if (allUser.get(i).getUid() == user.getUid()) {
        			user.setId(allUser.get(i).getId());
        			daoSession.getUserDao().update(user);
        			return;
        		}
        	}
			daoSession.getUserDao().insert(user);
		}
	}
	
	/**
	 * Scans all users and returns the first with a matching Uid, or null when none matches or the
	 * table is empty.
	 */
	public static User getUserByUid(DaoSession daoSession , int Uid){
        List<User> allUser = daoSession.getUserDao().loadAll();
        
        if (allUser == null || allUser.isEmpty()) {
			return null;
		}else {
			for (int i = 0; i < allUser.size(); i++) {
				if (allUser.get(i).getUid() == Uid) {
					return allUser.get(i);
				}
			}
			return null;
		}
	}
	
	/**
	 * 该用户的常用联系人
	 */
	public static List<Contact> getAllContactByUid(DaoSession daoSession, int Uid) {
		return daoSession.getContactDao().queryBuilder()
				.where(ContactDao.Properties.Uid.eq(Uid)).list();
	}

	/**
	 * 该用户的医保卡
	 */
	public static List<com.priralio.system.greendao.database.Medical> getAllMedicalByUid(DaoSession daoSession,
			int Uid) {
		return daoSession.getMedicalDao().queryBuilder()
				.where(MedicalDao.Properties.Uid.eq(Uid)).list();
	}

	public static com.priralio.system.greendao.database.Medical insertMedical(DaoSession daoSession,
			MedicalCardResponse response, Context context) {
		com.priralio.system.greendao.database.Medical medical =
				new com.priralio.system.greendao.database.Medical(response, context);
		daoSession.getMedicalDao().insert(medical);
		return medical;
	}

	public static void deleteMedical(DaoSession daoSession, com.priralio.system.greendao.database.Medical medical) {
		daoSession.getMedicalDao().delete(medical);
	}

	/**
	 * 用刷新结果更新这张医保卡,行号不变
	 */
	public static com.priralio.system.greendao.database.Medical refreshMedical(DaoSession daoSession,
			com.priralio.system.greendao.database.Medical medical, MedicalCardResponse response, Context context) {
		// The new entity takes the old row's id, so update rewrites that row instead of adding
		// one. The passed medical object is only read for its id, so callers should use the
		// returned entity.
		com.priralio.system.greendao.database.Medical refreshed =
				new com.priralio.system.greendao.database.Medical(response, context);
		refreshed.setId(medical.getId());
		daoSession.getMedicalDao().update(refreshed);
		return refreshed;
	}

	/**
	 * 该用户的公积金账户
	 */
	public static List<com.priralio.system.greendao.database.Fund> getAllFundByUid(DaoSession daoSession,
			int Uid) {
		return daoSession.getFundDao().queryBuilder()
				.where(FundDao.Properties.Uid.eq(Uid)).list();
	}

	/**
	 * 存入添加公积金的返回结果,返回存入的行;失败时返回 null
	 */
	public static com.priralio.system.greendao.database.Fund insertFund(DaoSession daoSession, String json, Context context) {
		// A JSON parse error or a SQLException is printed and the method returns null, so callers
		// must check the result.
		try {
			com.priralio.system.greendao.database.Fund fund = new com.priralio.system.greendao.database.Fund(
					new AddAccumulationBean(new JSONObject(json), false, context), context);
			daoSession.getFundDao().insert(fund);
			return fund;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用刷新结果更新这个公积金账户,行号不变;失败时返回 null
	 */
	public static AddAccumulationBean updateFund(DaoSession daoSession, String json,
			com.priralio.system.greendao.database.Fund fund, Context context) {
		try {
			// Returns the parsed bean, not the stored row. If parsing fails, nothing is written
			// and null is returned.
			AddAccumulationBean bean = new AddAccumulationBean(new JSONObject(json), false, context);
			com.priralio.system.greendao.database.Fund refreshed =
					new com.priralio.system.greendao.database.Fund(bean, context);
			refreshed.setId(fund.getId());
			daoSession.getFundDao().update(refreshed);
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void deletedFund(DaoSession daoSession, com.priralio.system.greendao.database.Fund fund) {
		daoSession.getFundDao().delete(fund);
	}

	/**
	 * 同步该用户的公积金、医保与保单汇总,并以读到的公积金、医保列表替换该用户在数据库里的行
	 */
	public static void update4Large(DaoSession daoSession, Context context, int Uid) {
		// Summaries are computed first, from the Fund, Medical and Policy stores rather than from
		// the database rows.
		updateFund(context, Uid);
		updateMedical(context, Uid);
		updateInsurance(context, Uid);
		Gson gson = new Gson();
		// The user's fund rows are deleted in one transaction. Each FundBean is then copied into
		// an entity by a Gson round trip (bean to JSON to entity), which fills fields whose names
		// match. Uid is set explicitly on each row afterwards.
		daoSession.getFundDao().deleteInTx(getAllFundByUid(daoSession, Uid));
		for (FundBean bean : new Fund().getList()) {
			com.priralio.system.greendao.database.Fund row = gson.fromJson(gson.toJson(bean),
					com.priralio.system.greendao.database.Fund.class);
			row.setUid(Uid);
			daoSession.getFundDao().insert(row);
		}
		// Medical rows are replaced the same way, so the user's rows mirror the two lists read in
		// this call.
		daoSession.getMedicalDao().deleteInTx(getAllMedicalByUid(daoSession, Uid));
		for (MedicalBean bean : new Medical().getList()) {
			com.priralio.system.greendao.database.Medical row = gson.fromJson(gson.toJson(bean),
					com.priralio.system.greendao.database.Medical.class);
			row.setUid(Uid);
			daoSession.getMedicalDao().insert(row);
		}
	}

	/**
	 * 同步基金数据
	 * @param context
	 * @param Uid
	 */
	public static void updateFund(Context context, int Uid) {
		List<FundBean> fundDatas = new Fund().getList();
		
		// Example: RemainSum values "1000" and "500.5" give fundAmount 1500.5, stored as the text
		// "1500.5". The monthly and balance totals go through Utils.moneyFormat instead.
		// has_fundloan becomes true once any balance is non-empty and Utils.String2Int turns it
		// into a value above 0.
		float fundAmount = 0;
		boolean has_fundloan = false;
		float fundMonthAmount = 0;
		float fundChargeAmount = 0;
		for (int i = 0; i < fundDatas.size(); i++) {
			String remain = fundDatas.get(i).RemainSum;
			fundAmount += Utils.string2Float(remain);
			fundMonthAmount += Utils.string2Float(fundDatas.get(i).monthlyPayment);
			fundChargeAmount += Utils.string2Float(fundDatas.get(i).balance);
			
			if (!TextUtils.isEmpty(fundDatas.get(i).balance)&&Utils.String2Int(fundDatas.get(i).balance) > 0) {
				has_fundloan = true;
			}
		}
		
		// Each key is a base name followed by the Uid. For example, fund_num for Uid 42 is stored
		// as fund_num42, so each user's summary stays separate.
		if (fundDatas != null) {
			//总条数
			SharePreferenceUtils.keepContent(context, (("fund_num"+Uid)), Integer.valueOf(fundDatas.size()));
		} 
		
		//每月缴纳
		SharePreferenceUtils.keepContent(context, (("fund_monthPay"+Uid)), Utils.moneyFormat(fundMonthAmount+""));
		//公积金余额
		SharePreferenceUtils.keepContent(context, (("fund_chargeAmount"+Uid)), Utils.moneyFormat(fundChargeAmount+""));
		//是否有公积金贷款
		SharePreferenceUtils.keepContent(context, (("has_fundloan"+Uid)), Boolean.valueOf(has_fundloan));
		//总额
		SharePreferenceUtils.keepContent(context, (("fund_amount"+Uid)), fundAmount+"");
	}

	/**
	 * 同步医疗数据
	 * @param context
	 * @param Uid
	 */
	public static void updateMedical(Context context, int Uid) {
		List<MedicalBean> medicalDatas = new Medical().getList();
		
		// The card RemainSum values are totalled and saved as plain float text under
		// medical_amount plus the Uid.
		float amount = 0;
		for (int i = 0; i < medicalDatas.size(); i++) {
			String remain = medicalDatas.get(i).RemainSum;
			amount += Utils.string2Float(remain);
		}
		
		if (medicalDatas != null) {
			//总条数
			SharePreferenceUtils.keepContent(context, (("medical_num"+Uid)), Integer.valueOf(medicalDatas.size()));
		}

		SharePreferenceUtils.keepContent(context, (("medical_amount"+Uid)), amount+"");
	}

	/**
	 * 同步保单数据
	 * @param context
	 * @param Uid
	 */
	public static void updateInsurance(Context context, int Uid) {
		int insuranceAmount = 0;
		List<InsuranceBean> insuranceDatas = new Policy().getList(0);
		for (int i = 0; i < insuranceDatas.size(); i++) {
			InsuranceBean bean = insuranceDatas.get(i);
			String Iid = bean.id;
			// A policy counts when its Status is "4" or its id starts with "xx_". For example, one
			// policy with Status "4", one with Status "1", and one with Status "1" and id "xx_9"
			// give 2.
			if ( "4".equals(bean.Status) || (!TextUtils.isEmpty(Iid)&&Iid.startsWith("xx_"))) {
				insuranceAmount += 1;
			}
		}
		HashMap<String, List<InsuranceBean>> insuranceMap = UserDataManager.getAllContactByInsuranceList(insuranceDatas);
		// The same count is saved twice: as an Integer under insurance_num and as text under
		// insurance_amount. insurancer_num instead gets the number of entries in the map built
		// from the full list.
		if (insuranceDatas != null) {
			//总条数
			SharePreferenceUtils.keepContent(context, (("insurance_num"+Uid)), Integer.valueOf(insuranceAmount));
		}
		SharePreferenceUtils.keepContent(context, (("insurance_amount"+Uid)), insuranceAmount+"");
		if(insuranceMap!=null){
		   SharePreferenceUtils.keepContent(context, (("insurancer_num"+Uid)), Integer.valueOf(insuranceMap.size()));
		}
	}

	/**
	 * 获取各联系人保单数量
	 * @param mContext
	 */
	public static Map<String, Integer> getContactInsuranceNum(Context mContext) {
		// Each key of the grouped map is saved with its list size, or 0 for a null list. This
		// reads Policy().getList(1), whereas updateInsurance reads getList(0).
		Map<String, Integer> contactNum = new HashMap<String, Integer>();
		List<InsuranceBean> insuranceDatas = new Policy().getList(1);
                
		HashMap<String, List<InsuranceBean>> insuranceMap = UserDataManager.getAllContactByInsuranceList(insuranceDatas);
		
		Iterator<Map.Entry<String, List<InsuranceBean>>> it = insuranceMap.entrySet().iterator();
		while (it.hasNext()) {
             Map.Entry<String, List<InsuranceBean>> entry = it.next();
    		 String key = entry.getKey();
    		 
    		 if (entry.getValue() != null) {
	             contactNum.put(key, entry.getValue().size());
			 }else {
				 contactNum.put(key, 0);
			 }
		}
		
		return contactNum;
	}
	
	/**
	 * 获取所有未读消息数
	 * @return
	 */
	public static int getUnReadMessagenNum(){
		// Counts messages whose act_type is "0". A null or empty list gives 0.
		int unReadNum = 0;
		List<MessageBean> messageList = new Message().getList();
		if (messageList != null&&messageList.size()>0) {
			for (int i = 0; i < messageList.size(); i++) {
				if ("0".equals(messageList.get(i).act_type)) {
					unReadNum ++;
				}
			}
		}
		return unReadNum;
	}
	
	
	
	/**
	 * 未读消息数:消息按当前登录用户保存
	 */
	public static int getUnReadMessagenNum(DaoSession daoSession, int Uid) {
		// Returns the same count as the no-argument version, whatever daoSession and Uid are
		// passed.
		return getUnReadMessagenNum();
	}

	/**************************卡包接口******************************/
	/**
	 * 存储卡包内容
	 *
	 * @param cx
	 * @param Uid
	 * @param result
	 */
	public static void insertCard(Context cx, int Uid, String result) {
		// The key uses the Uid passed in, but getCard reads with the logged-in user's id, so
		// getCard finds this data only when the two ids match.
		SharePreferenceUtils.keepContent(cx, "preference_card_data_" + Uid, result);
	}

	/**
	 * 获取卡包内容
	 */
	public static String getCard(Context cx) {
		int Uid = UserDataManager.getUserID(cx);
		return SharePreferenceUtils.readString(cx, "preference_card_data_" + Uid);
	}

    /**
     * 存储保单内容
     * @param cx
     * @param result
     */
    public static void insertInsuranceFamilyPic(Context cx, String result) {
        int Uid = UserDataManager.getUserID(cx);
        SharePreferenceUtils.keepContent(cx, "family_cloud_insurance_" + Uid, result);
    }

    /**
     * 获取保单信息内容
     * @param mContext
     */
    public static String getInsuranceFamilyPic(Context mContext) {
        int Uid = UserDataManager.getUserID(mContext);
        return SharePreferenceUtils.readString(mContext, "family_cloud_insurance_" + Uid);
    }

    public static int getExamineCameraInsuranceNum(){
        String insuranceDatas = getInsuranceFamilyPic(BXDDApplication.getApplication());
        int count = 0;
        // Each top-level value must be a JSON object, and those whose UPid string is empty are
        // counted. A missing UPid or a non-object value throws JSONException, which ends the scan
        // and returns the count reached so far.
        if(!TextUtils.isEmpty(insuranceDatas)){
            try {
                JSONObject object = new JSONObject(insuranceDatas);
                Iterator<String> ite = object.keys();
                while(ite.hasNext()){
                    String key = ite.next();
                    JSONObject o = object.getJSONObject(key);
                    String UPid = o.getString("UPid");
                    if (TextUtils.isEmpty(UPid)) {
                        count ++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }
    public static int getExamineManulInsuranceNum(){
        List<InsuranceBean> list = new Policy().getList(2);
        // Returns the size of Policy().getList(2), or 0 when that list is null.
        return list!=null?list.size():0;
    }


    /**
     * 删除图片灵保单信息
     * @param mContext
     * @param id
     */
    public static void deleteInsuranceFamilyPic(Context mContext,String id) {
        String contentStr = getInsuranceFamilyPic(mContext);
        try {
            // The stored text is parsed twice: keys are iterated on one copy and removed from the
            // other, so the object being iterated never changes during the loop. Every entry whose
            // numeric id equals String2Int(id) is removed, then the rest is saved back. A
            // JSONException skips the save and leaves the stored text unchanged.
            JSONObject object = new JSONObject(contentStr);
            JSONObject tempObj = new JSONObject(contentStr);
            Iterator<String> ite = object.keys();
            while(ite.hasNext()){
                String key = ite.next();
                JSONObject o = object.getJSONObject(key);
                int mId = o.getInt("id");
                if (mId == Utils.String2Int(id)) {
                    tempObj.remove(key);
                }
            }
            insertInsuranceFamilyPic(mContext, tempObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
