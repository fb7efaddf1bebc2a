/*
 * Keeps an in-memory, sorted list of photo entries parsed from the family insurance picture JSON
 * stored in the database. The list can be filtered to entries whose UPid is empty. The first
 * getData call also starts a web refresh. On a type-1 notification with changed JSON, thumbnail
 * keys not seen before are appended to the same list and the whole list is passed to the
 * constructor's callback. mSet holds every thumbnail key parsed so far, so refreshes add only new
 * entries.
 */
package com.priralio.system.insurance.model;

import android.text.TextUtils;

import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.volley.tool.UpdateRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoInsuranceListModel {
	/**
	 * 审核中 展示数据类型
	 */
	public static final int PHOTO_TYPE_EXAMINE = 1;

	/**
	 * 默认所有数据
	 */
	public static final int PHOTO_TYPE_ALL = 2;
	/**
	 * 存放图片路径的set
	 */
	private Set<String> mSet = new HashSet<String>();
	/**
	 * 保存数据的list
	 */
	private List<PhotoBean> mData = new ArrayList<>();
	/**
	 * 是否是第一次进入，
	 */
	private boolean isOnce = true;
	/**
	 * 保存图片请求回调接口
	 */
	private RequestCallback mCallback;
	/**
	 * 上次云端图片路径
	 */
	private String mLastCloudPolicy;
	/**
	 * 默认是 PHOTO_TYPE_ALL
	 */
	private int mPhotoType = PHOTO_TYPE_ALL;

	public PhotoInsuranceListModel(RequestCallback mCallback) {
		this.mCallback = mCallback;
	}

	/**
	 * 获取数据，先从数据库中获取，如果第一次调用还需要更新数据库内容（后台并不会数据库返回数据，所以需要通过更新来通知监听都更新数据库）
	 *
	 * @return
	 */
	public List<PhotoBean> getData() {
		// The stored JSON is read from the database again on every call.
		List<PhotoBean> data = parseImageUrlThumb();
		// Only the first call starts loadFromWeb. Later calls only reread the database.
		if (isOnce) {
			loadFromWeb();
			isOnce = false;
		}
		return data;
	}

	/**
	 * 获取数据，mPhotoType为下一次getData返回的数据类型
	 *
	 * @param type
	 * @return
	 */
	public List<PhotoBean> getData(int type) {
		// The chosen type persists for later getData calls and also filters entries added by web
		// refreshes.
		mPhotoType = type;
		return getData();
	}

	private List<PhotoBean> parseImageUrlThumb() {
		mLastCloudPolicy = DBHelper.getInsuranceFamilyPic(BXDDApplication.getApplication());
		// When nothing is stored, the previous list is returned unchanged.
		if (TextUtils.isEmpty(mLastCloudPolicy)) { // 没有数据返回
			return mData;
		}
		try {
			// mData is cleared before parsing, so if parsing throws, the catch returns an empty
			// list.
			mData.clear();
			List<PhotoBean> list = new ArrayList<>();
			// The JSON is an object keyed by thumbnail URL, and each value holds UPid, big,
			// AddTime and id.
			JSONObject jsonObject = new JSONObject(mLastCloudPolicy);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String UPid = jsonObject.getJSONObject(key).getString("UPid");
				// For example, in examine mode an entry with UPid "" is kept and one with UPid
				// "123" is skipped.
				if (mPhotoType == PHOTO_TYPE_EXAMINE) { // 审核中只保留尚未关联保单（UPid为空）的数据
					if (!TextUtils.isEmpty(UPid)) {
						continue;
					}
				}
				PhotoBean photo = new PhotoBean();
				photo.thumbUrl = key;
				photo.bigUrl = jsonObject.getJSONObject(key).getString("big");
				photo.AddTime = jsonObject.getJSONObject(key).getString("AddTime");
				photo.id = jsonObject.getJSONObject(key).getString("id");
				photo.UPid = UPid;
				list.add(photo);
				// mSet is only added to, so keys from earlier parses stay in it.
				mSet.add(key);
			}
			Collections.sort(list);
			mData.addAll(list);
			// This returns the new list, which holds the same entries that were just copied into
			// mData.
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return mData;
		}
	}

	private void loadFromWeb() {
		UpdateRequest.updateFamilyInsurancePolicy(new UpdateRequest.NotifyListener() {
			@Override
			public void notify(Integer type) {
				switch (type) {
					case 1:// 当收到图片路径变化时
						String newCloudPolicy = DBHelper.getInsuranceFamilyPic(BXDDApplication.getApplication());
						// The refresh reacts only when the stored JSON is non-empty and differs
						// from the last string seen. An identical string triggers no callback.
						if (!TextUtils.isEmpty(newCloudPolicy) && !newCloudPolicy.equals(mLastCloudPolicy)) {
							try {
								JSONObject jsonObject = new JSONObject(newCloudPolicy);
								Iterator<String> iterator = jsonObject.keys();
								while (iterator.hasNext()) {
									String key = iterator.next();
									String UPid = jsonObject.getJSONObject(key).getString("UPid");
									if (mPhotoType == PHOTO_TYPE_EXAMINE) {
										if (!TextUtils.isEmpty(UPid)) {
											continue;
										}
									}
									//增加元素前后set的长度不一致，说明该url之前未获取过，将其保存到mData中
									int size = mSet.size();
									mSet.add(key);
									if (size != mSet.size()) {
										PhotoBean bean = new PhotoBean();
										bean.thumbUrl = key;
										bean.bigUrl = jsonObject.getJSONObject(key).getString("big");
										bean.AddTime = jsonObject.getJSONObject(key).getString("AddTime");
										bean.id = jsonObject.getJSONObject(key).getString("id");
										bean.UPid = UPid;
										// A refresh only appends to mData and never removes
										// entries.
										mData.add(bean);
									}
								}
								// The last-seen string is updated only after the whole object is
								// parsed. A JSONException skips this update and the callback.
								mLastCloudPolicy = newCloudPolicy;
								Collections.sort(mData);
								// mData itself is passed, so the receiver shares the list that
								// later refreshes modify.
								mCallback.onSuccess(mData);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}
		});
	}
}
