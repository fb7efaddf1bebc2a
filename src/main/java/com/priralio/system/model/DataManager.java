/*
 * Static helpers that back the app's pages with locally stored data. User info is kept as JSON in
 * SharedPreferences under a key built from the saved "user_uid". Avatars and query records are
 * kept as files under FileUtils folders. Bundled JSON and HTML come either from assets or from a
 * downloaded copy on external storage; isGetFileFromSDCard makes that choice by comparing the
 * version.json number in assets with a version saved in preferences or in version.config, and
 * getJsonString and getStartCheckPackageUrl both depend on it. init copies city and company lists
 * from StartUpDataManager into the static fields, so getCityInfo finds entries only after init has
 * run, while the other lookups read StartUpDataManager directly.
 */
package com.priralio.system.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.priralio.system.base.BaseWebViewFragment;
import com.priralio.system.bean.CompanyBean;
import com.priralio.system.bean.FundCitiesBean;
import com.priralio.system.bean.InsuranceCompany;
import com.priralio.system.bean.TipsBean;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.bean.UserInfoRequest.UserInfo;
import com.priralio.system.corepage.core.CoreAnim;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.StartUpDataManager;
import com.priralio.system.greendao.database.User;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.IDCardUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
	/**
	 * Content-provider root that HTML_LOCAL and HTML_DATA extend; getStartCheckPackageUrl builds
	 * on HTML_DATA when a newer page exists on external storage.
	 */
	public static final String	HTML_ROOT					= "content://com.priralio.bxdd.localhtmlprovider/sdcard";

	public static final String	HTML_LOCAL					= HTML_ROOT + "/bxdd/web_html";

	public static final String	HTML_DATA					= HTML_ROOT + "/bxdd/download/data";

	public static final String	SHOW_YINDAO_VERSION			= "1.5.0";									// 当前

	/**
	 * 启动数据中的医保城市、公积金城市、公积金贷款城市与保险公司,init 时从 StartUpDataManager 读入
	 */
	public static List<FundCitiesBean>	medicalCities				= new ArrayList<FundCitiesBean>();
	/**
	 * init assigns new references to these fields, so a list reference taken before init keeps
	 * pointing at the empty initial list.
	 */
	public static List<FundCitiesBean>	fundCities					= new ArrayList<FundCitiesBean>();
	public static List<FundCitiesBean>	fundLoans					= new ArrayList<FundCitiesBean>();
	public static List<CompanyBean>		compnies					= new ArrayList<CompanyBean>();

	/**
	 * 获取用户信息
	 * 
	 * @param mContext
	 * @return
	 */
	public static UserInfo getUserInfo(Context mContext)
	{
		// Returned unchanged when nothing is stored; the key is "user_info_" plus the saved uid,
		// so with no uid stored it reads "user_info_0".
		UserInfo userInfo = new UserInfoRequest().new UserInfo();
		String str = SharePreferenceUtils.readString(mContext, "user_info_" + SharePreferenceUtils.readInt(mContext, "user_uid", 0));
		if (str.length() > 0)
		{
			Gson gson = new Gson();
			userInfo = gson.fromJson(SharePreferenceUtils.readString(mContext, "user_info_" + SharePreferenceUtils.readInt(mContext, "user_uid", 0)), UserInfo.class);
		}
		return userInfo;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void setUserInfo(Context context, UserInfo userInfo)
	{
		// A null argument stores an empty UserInfo, which blanks the saved profile for the current
		// uid; otherwise BirthDate and Sexy are always recomputed from IDCard, overwriting
		// whatever the caller set.
		if (userInfo == null)
		{
			userInfo = new UserInfoRequest().new UserInfo();
		}
		else
		{
			userInfo.BirthDate = IDCardUtils.getBirthByIdCard(userInfo.IDCard);
			userInfo.Sexy = IDCardUtils.getGenderByIdCard(userInfo.IDCard);
		}
		// Uses the same uid-based key as getUserInfo, so changing "user_uid" between calls writes
		// to a different entry.
		SharePreferenceUtils.keepContent(context, "user_info_" + SharePreferenceUtils.readInt(context, "user_uid", 0), new Gson().toJson(userInfo));
	}

	/**
	 * 用户名称
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getUserName(Context mContext)
	{
		// Only when login_type is 2 and the stored profile has no CName is the saved
		// "user_nickname" returned; every other case returns CName through Utils.getString.
		if (SharePreferenceUtils.readInt(mContext, "login_type", 0) == 2 && TextUtils.isEmpty(DataManager.getUserInfo(mContext).CName))
		{
			return SharePreferenceUtils.readString(mContext, "user_nickname");
		}
		return Utils.getString(DataManager.getUserInfo(mContext).CName);
	}

	/**
	 * 创建跳转webview的页面参数
	 * 
	 * @param pageTag
	 * @param url
	 *            web地址
	 * @param webviewTitle
	 */
	public static CoreSwitchBean createWebCoreSwitchBean(String pageTag, String url, String webviewTitle)
	{
		// BaseWebViewFragment is opened with these two bundle keys, and the page switch is set to
		// use no animation.
		Bundle bundle = new Bundle();
		bundle.putString("intent_url", url);
		bundle.putString("intent_webview_title", webviewTitle);
		CoreSwitchBean coreSwitchBean = new CoreSwitchBean(pageTag, BaseWebViewFragment.class, bundle);
		coreSwitchBean.setAnim(CoreAnim.none);
		return coreSwitchBean;
	}

	/* 在线参数设置 ------------------------start */

	/**
	 * 在线参数解析
	 * 
	 * @param con
	 * @param key
	 *            键
	 * @return value 值
	 */
	public static int parseOnlinePrefs(Context con, String key)
	{
		// Reads onlinePrefs/data.json from whichever copy isGetFileFromSDCard picks; a missing
		// key, a non-integer value or empty or unparsable text all yield 0.
		String str = getJsonString(con, "onlinePrefs", "data.json");
		int value = 0;
		try
		{
			JSONObject json = new JSONObject(str);
			value = json.getInt(key);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 头像保存SD卡
	 * 
	 * @param mContext
	 * @param bitmap
	 */
	public static void setImageHeader(Context mContext, Bitmap bitmap)
	{
		if (bitmap != null)
		{
			// The file name is the MD5 of the uid as a decimal string, so each uid gets its own
			// avatar file under ACCOUNT_DATA/head.
			String fileName = MD5Utils.MD5("" + SharePreferenceUtils.readInt(mContext, "user_uid", 0));
			ImageUtils.saveImage(bitmap, FileUtils.ACCOUNT_DATA + "/head", fileName, 70);
		}
	}

	public static Bitmap getImageHeader(Context mContext)
	{
		// Requests a 100 by 100 decode.
		return getImageHeader(mContext, 100, 100);
	}

	/**
	 * 获取头像
	 * 
	 * @param pixelW
	 *            期望宽
	 * @param pixelH
	 *            期望高
	 */
	public static Bitmap getImageHeader(Context mContext, int pixelW, int pixelH)
	{
		// Same MD5-of-uid naming as setImageHeader, so only the avatar saved for the current uid
		// is found; null is returned when that file is absent.
		String fileName = MD5Utils.MD5("" + SharePreferenceUtils.readInt(mContext, "user_uid", 0));
		String fileFullPath = FileUtils.ACCOUNT_DATA + "/head/" + fileName;
		boolean isExist = (new File(fileFullPath)).exists();
		Bitmap bitmap = null;
		if (isExist)
		{
			bitmap = ImageUtils.decodeFromFile(mContext, FileUtils.ACCOUNT_DATA + "/head/" + fileName, pixelW, pixelH, true);
		}
		return bitmap;
	}

	/**
	 * 获取包内page.html的地址，SD卡上的版本较新时优先使用SD卡
	 * 
	 * @param mContext
	 * @param packageName
	 * @return
	 */
	public static String getStartCheckPackageUrl(Context mContext, String packageName)
	{
		String sdcardFilePath = FileUtils.DOWNLOAD_LOCDATA + "/" + packageName + "/page.html";

		String url = "";

		boolean ret = isGetFileFromSDCard(mContext, packageName, sdcardFilePath);

		if (!ret)
		{
			url = "file:///android_asset/" + packageName + "/page.html";
		}
		else
		{
			url = DataManager.HTML_DATA + "/" + packageName + "/page.html";
		}

		return url;
	}

	/**
	 * 是否从外部获取数据
	 * 
	 * @return true 是， false 否
	 */
	public static boolean isGetFileFromSDCard(Context mContext, String folderName, String filePath)
	{
		// True only when the external version is strictly greater than the assets version and
		// filePath names an existing file. Example: assets 3, preference "5" and the file present
		// gives true; a preference of "3" gives false, because 3 < 3 fails.
		boolean ret = false;
		String sdcardVersion = SharePreferenceUtils.readString(mContext, folderName + "_version");
		int initVersion = getInitVersion(mContext, folderName);
		if (!TextUtils.isEmpty(sdcardVersion))
		{
			if (initVersion < Utils.String2Int(sdcardVersion))
			{
				if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists())
				{
					ret = true;
				}
			}
		}
		else
		{
			// With no "<folder>_version" preference the version comes from version.config, which
			// yields 0 when missing, so assets win for any non-negative assets version.
			if (initVersion < getSDCardVersion(folderName))
			{
				if (!TextUtils.isEmpty(filePath) && (new File(filePath)).exists())
				{
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * assets中version.json记录的初始版本号
	 * 
	 * @param assertFolderName
	 *            版本关键字
	 * @return
	 */
	public static int getInitVersion(Context con, String assertFolderName)
	{
		try
		{
			// Returns the integer stored under the folder name in assets/version.json; a read
			// failure, a parse failure or a missing key all fall back to 1.
			InputStream versionInputStream = con.getAssets().open("version.json");
			String versionStr = FileUtils.File2String(versionInputStream);
			JSONObject versionJson = new JSONObject(versionStr);
			return versionJson.getInt(assertFolderName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * 按版本比较结果清除本地保存的用户数据
	 * 
	 * @param context
	 */
	public static void init(Context context)
	{
		// A positive result from CheckUtils.compareVersion clears the user-data preferences before
		// the lists are loaded.
		int result = CheckUtils.compareVersion("1.4.6", AndroidUtils.getVersion(context));
		if (result > 0)
		{
			// 清空用户本地数据
			SharePreferenceUtils.clear(context, SharePreferenceUtils.getUserDataSharedPreferences(context));
		}
		StartUpDataManager manager = StartUpDataManager.getInstance();
		medicalCities = manager.get(StartUpDataManager.MEDICAL_CITIES);
		fundCities = manager.get(StartUpDataManager.FUND_CITIES);
		fundLoans = manager.get(StartUpDataManager.FUND_LOANS);
		// compnies is replaced only when both the company object and its list are non-null;
		// otherwise the previous list stays.
		InsuranceCompany company = (InsuranceCompany) manager.getObject(StartUpDataManager.COMPANIES);
		if (company != null && company.companies != null)
		{
			compnies = company.companies;
		}
	}

	/**
	 * 保存服务器返回的各模块数据版本
	 */
	public static void setUser(Context context, User user)
	{
		// A null user is ignored.
		if (user != null)
		{
			// 与 UserDataManager 一致,行号即 Uid
			user.setId((long) user.getUid());
			UserDataManager.updateUserVersion(context, user);
		}
	}

	/**
	 * If the download folder holds exactly one entry and it is a directory, that name is appended,
	 * giving "basePath/pathDir/<sub>". Any other layout, including a missing folder, gives
	 * "basePath/pathDir". The check looks at DOWNLOAD_LOCDATA, but the result is built on
	 * basePath.
	 */
	public static String getHtmlPath(String pathDir, String basePath)
	{
		String htmlPath;
		File fileCompanies = new File(FileUtils.DOWNLOAD_LOCDATA + "/" + pathDir);
		File[] fileArray = fileCompanies.listFiles();
		if (fileArray != null && fileArray.length == 1 && !fileArray[0].isFile())
		{
			htmlPath = basePath + "/" + pathDir + "/" + fileArray[0].getName();
		}
		else
		{
			htmlPath = basePath + "/" + pathDir;
		}
		return htmlPath;
	}

	/**
	 * 从本地分类文件读取数据
	 * 
	 * @param context
	 *            上下文句柄
	 * @param category
	 *            标签
	 * @return 返回该大分类下所有小分类的ID列表
	 */
	public static List<String> parseCategory(Context context, String category)
	{
		// Entries whose own "category" equals the key are inserted at index 0, so they come out in
		// reverse file order ahead of the others. Example: ids a(other), b(match), c(match) give
		// [c, b, a]. A failure returns the ids gathered so far.
		List<String> ret = new ArrayList<String>();
		try
		{
			InputStream fs = context.getAssets().open("category/category.json");
			String info = FileUtils.File2String(fs);
			JSONObject root = new JSONObject(info);
			if (root.has(category))
			{
				JSONArray infoArr = root.getJSONArray(category);
				for (int i = 0; i < infoArr.length(); ++i)
				{
					JSONObject obj = infoArr.getJSONObject(i);
					String strCategory = obj.getString("category");
					if (strCategory.equals(category))
					{
						ret.add(0, obj.getString("id"));
					}
					else
					{
						ret.add(obj.getString("id"));
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Uses the same single-subfolder rule as getHtmlPath, rooted at DOWNLOAD_LOCDATA. When the
	 * folder can't be listed it returns "", and getJsonString then tests the path "/" + fileName.
	 */
	private static String getSDCardDataFolderPath(String folderName)
	{
		String path;
		File fileCompanys = new File(FileUtils.DOWNLOAD_LOCDATA + "/" + folderName);
		File[] fileArray = fileCompanys.listFiles();
		if (fileArray == null)
		{
			path = "";
		}
		else if (fileArray.length == 1 && !fileArray[0].isFile())
		{
			path = FileUtils.DOWNLOAD_LOCDATA + "/" + folderName + "/" + fileArray[0].getName();
		}
		else
		{
			path = FileUtils.DOWNLOAD_LOCDATA + "/" + folderName;
		}
		return path;
	}

	/* 功能的tips ------------------------start */
	/**
	 * 随机获取一条指定类型的提示
	 * 
	 * @param key
	 */
	public static TipsBean getFundOrMedicalTips(Context con, String key)
	{
		// Uses the same external-versus-assets choice through getJsonString. The result is a
		// random element of the array under key, or null when the array is empty, the key is
		// missing, or any of the five fields is missing.
		String str = getJsonString(con, "tips", "data.json");
		TipsBean tipsBean = null;
		try
		{
			JSONObject json = new JSONObject(str);
			JSONArray jsonArray = json.getJSONArray(key);
			int size = jsonArray.length();
			if (size <= 0)
			{
				return null;
			}
			Random random = new Random();
			int pos = random.nextInt(size);
			if (pos >= size)
			{
				pos = size - 1;
			}
			JSONObject jsonInfo = jsonArray.getJSONObject(pos);
			tipsBean = new TipsBean();
			tipsBean.text = jsonInfo.getString("text");
			tipsBean.url = jsonInfo.getString("url");
			tipsBean.title = jsonInfo.getString("title");
			tipsBean.id = jsonInfo.getString("id");
			tipsBean.updateTime = jsonInfo.getLong("updateTime");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return tipsBean;
	}

	/**
	 * 获取默认城市
	 * 
	 * @param query
	 * @param flag
	 *            1、医保城市、2、公积金城市、3、公积金贷款
	 * @return
	 */
	public static String getDefaultCityInfo(String query, int flag)
	{
		// Returns an entry's name when query equals that name, or equals its city and the entry is
		// marked default; the first match in list order wins. An empty query, a flag outside 1 to
		// 3, or no match gives null.
		String con = null;
		if (TextUtils.isEmpty(query))
		{
			return con;
		}
		String key = null;
		if (1 == flag)
		{
			key = "medicalCities";
		}
		else if (2 == flag)
		{
			key = "fundCities";
		}
		else if (3 == flag)
		{
			key = "fundLoans";
		}
		if (TextUtils.isEmpty(key))
		{
			return con;
		}
		List<FundCitiesBean> mList = (List<FundCitiesBean>) StartUpDataManager.getInstance().get(key);
		if (mList != null)
		{
			for (int i = 0; i < mList.size(); i++)
			{
				if ((query.equals(mList.get(i).city) && mList.get(i).isDefault) || query.equals(mList.get(i).name))
				{
					return mList.get(i).name;
				}
			}
		}
		return con;
	}

	/**
	 * 按城市名查找城市信息,规则同 getDefaultCityInfo
	 * 
	 * @param flag
	 *            1、医保城市、2、公积金城市、3、公积金贷款
	 * @return 没有匹配时为 null
	 */
	public static FundCitiesBean getCityInfo(String query, int flag)
	{
		// Uses the same matching rule, but over the static lists that init fills, and returns the
		// whole bean.
		List<FundCitiesBean> list = 1 == flag ? medicalCities : 2 == flag ? fundCities : 3 == flag ? fundLoans : null;
		if (TextUtils.isEmpty(query) || list == null)
		{
			return null;
		}
		for (FundCitiesBean bean : list)
		{
			if ((query.equals(bean.city) && bean.isDefault) || query.equals(bean.name))
			{
				return bean;
			}
		}
		return null;
	}

	/**
	 * 将键值写入SD卡上的json文件
	 * 
	 * @param mainPath
	 * @param fileName
	 * @param key
	 * @param value
	 */
	public static synchronized void writeStartUpVersionToSDCard(String mainPath, String fileName, String key, String value)
	{
		// Read-modify-write of one JSON file, synchronized on the class so calls in this process
		// don't interleave. A missing or empty file starts from an empty object. Unparsable
		// content throws JSONException, and then nothing is written.
		String infoStr = FileUtils.File2String(new File(mainPath + "/" + fileName));
		JSONObject json;

		try
		{
			if (TextUtils.isEmpty(infoStr))
			{
				json = new JSONObject();
			}
			else
			{
				json = new JSONObject(infoStr);
			}

			if (json.has(key))
			{
				json.remove(key);
			}
			json.put(key, value);
			FileUtils.writeToSDCard(mainPath, fileName, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public static int getSDCardVersion(String assertFolderName)
	{
		// A missing or empty config file, or a missing key, leaves version at 0; otherwise the
		// string value goes through Utils.String2Int.
		String filePath = FileUtils.DOWNLOAD_LOCDATA + "/version.config";
		String infoStr = FileUtils.File2String(new File(filePath));
		int version = 0;

		try
		{
			if (!TextUtils.isEmpty(infoStr))
			{
				JSONObject json = new JSONObject(infoStr);
				version = Utils.String2Int(json.getString(assertFolderName));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return version;
	}

	private static String getJsonString(Context mContext, String assertFolderName, String jsonFileName)
	{
		String str = "";
		try
		{
			// getSDCardDataFolderPath steps into a single nested subfolder if present. If opening
			// the asset fails, "" is returned, and callers that parse it then fall back to their
			// defaults.
			String jsonFilePath = getSDCardDataFolderPath(assertFolderName) + "/" + jsonFileName;
			boolean isGetFileFromSDCard = isGetFileFromSDCard(mContext, assertFolderName, jsonFilePath);
			if (isGetFileFromSDCard)
			{
				str = FileUtils.File2String(new File(jsonFilePath));
			}
			else
			{
				str = FileUtils.File2String(mContext.getAssets().open(assertFolderName + "/" + jsonFileName));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取保险公司shortname
	 * 
	 * @param companyName
	 * @return
	 */
	public static String getShortName(Context con, String companyName)
	{
		// Matches on either shortname or full name and returns the shortname, or "" when nothing
		// matches. Reads the "companies" object from StartUpDataManager rather than the static
		// compnies.
		InsuranceCompany company = (InsuranceCompany) StartUpDataManager.getInstance().getObject("companies");
		if (company != null && company.companies != null)
		{
			for (int i = 0; i < company.companies.size(); i++)
			{
				if (company.companies.get(i).shortname.equals(companyName) || company.companies.get(i).name.equals(companyName))
				{
					return company.companies.get(i).shortname;
				}
			}
		}
		return "";
	}

	/**
	 * 获取保险公司信息
	 * 
	 * @param companyName
	 * @param type
	 *            1、电话、2、网址、3、简称、4、理赔
	 * @return
	 */
	public static String getBase(String companyName, int type)
	{
		// type selects the field: 1 phone, 2 website, 3 shortname, 4 claim. With any other type a
		// matching company returns nothing, so the result falls through to "".
		if (TextUtils.isEmpty(companyName))
		{
			return "";
		}
		InsuranceCompany company = (InsuranceCompany) StartUpDataManager.getInstance().getObject("companies");
		if (company != null && company.companies != null)
		{
			for (int i = 0; i < company.companies.size(); i++)
			{
				if (companyName.equals(company.companies.get(i).shortname) || companyName.equals(company.companies.get(i).name))
				{
					if (type == 1)
					{
						return company.companies.get(i).phone;

					}
					else if (type == 2)
					{
						return company.companies.get(i).website;
					}
					else if (type == 3)
					{
						return company.companies.get(i).shortname;
					}
					else if (type == 4)
					{
						return company.companies.get(i).claim;
					}
				}
			}
		}
		return "";
	}

	public static List<CompanyBean> getHotCompancyInfo(List<String> hotResults)
	{
		// For each requested shortname in order, a clone of every company with that shortname is
		// appended. The output therefore follows hotResults order, and a repeated name yields
		// repeated entries. Null or empty input, or no company data, gives an empty list.
		List<CompanyBean> result = new ArrayList<CompanyBean>();
		InsuranceCompany company = (InsuranceCompany) StartUpDataManager.getInstance().getObject("companies");
		if (hotResults == null || hotResults.isEmpty() || company == null)
		{
			return result;
		}
		List<CompanyBean> list = company.companies;
		if (list == null)
		{
			return result;
		}
		CompanyBean bean = null;
		for (int i = 0; i < hotResults.size(); i++)
		{
			String shortname = hotResults.get(i);
			for (int j = 0; j < list.size(); j++)
			{
				if (!TextUtils.isEmpty(shortname) && shortname.equals(list.get(j).shortname))
				{
					try
					{
						bean = (CompanyBean) list.get(j).clone();
					}
					catch (CloneNotSupportedException e)
					{

						Log.e(DataManager.class.getCanonicalName(), e.toString());
					}
					result.add(bean);
				}
			}
		}
		return result;
	}

	/**
	 * 获取当前的查询记录
	 * 
	 * @return
	 */
	public static JSONObject getInsuranceQueryRecord()
	{
		// Each login user id has its own file under POLICY_DATA/queryRecord. The content passes
		// through AndroidUtils.decodeString before parsing, and null is returned when it is empty
		// or can't be parsed.
		String filePath = FileUtils.POLICY_DATA + "/queryRecord/data_" + UserDataManager.generalizeUniqeLoginUserID();
		String s = FileUtils.File2String(new File(filePath));
		s = AndroidUtils.decodeString(s);
		JSONObject json = null;
		if (!TextUtils.isEmpty(s))
		{
			try
			{
				json = new JSONObject(s);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return json;
	}

	public static void saveInsuranceQueryRecord(String userName, String psId, String aid, String companyName)
	{
		// An empty userName saves nothing. Records are keyed by psId, so saving an existing psId
		// replaces that entry; the whole object is then re-encoded with AndroidUtils.encodeString
		// and rewritten.
		if (TextUtils.isEmpty(userName))
			return;
		JSONObject historyJson = getInsuranceQueryRecord();
		if (historyJson == null)
		{
			historyJson = new JSONObject();
		}
		try
		{
			JSONObject json = new JSONObject();
			json.put("userName", userName);
			json.put("aid", aid);
			json.put("companyName", companyName);
			historyJson.put(psId, json);
			String sUseInfo = AndroidUtils.encodeString(historyJson);
			String mainPath = FileUtils.POLICY_DATA + "/queryRecord/";
			FileUtils.writeToSDCard(mainPath, "data_" + UserDataManager.generalizeUniqeLoginUserID(), sUseInfo);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 根据用户名获取查询记录中的aid
	 * 
	 * @param userName
	 * @return
	 */
	public static String getRecordAidByUserName(String userName)
	{
		// Walks the records in key iteration order and returns the aid of the first one whose
		// userName matches; records missing either field are skipped.
		JSONObject json = getInsuranceQueryRecord();
		if (json == null || TextUtils.isEmpty(userName))
			return null;
		Iterator<String> isKeys = json.keys();
		while (isKeys.hasNext())
		{
			String key = isKeys.next();
			try
			{
				JSONObject js = json.getJSONObject(key);
				String pName = js.getString("userName");
				String aid = js.getString("aid");

				if (userName.equals(pName))
				{
					return aid;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}
