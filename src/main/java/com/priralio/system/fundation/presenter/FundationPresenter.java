/*
 * Connects a FundationView to FundationModel and the fund list adapter. getAdapter must run first,
 * since the refresh, reload and picture-code methods all use mAdapter. A row's refresh button
 * calls refreshItem with CHECK_NONE, which sends the request through the model. A null result
 * reloads the list from the local store. A Bundle result stores the server's cid and opens the
 * code or password window. The user's entry is then sent through refreshItem(type), which reuses
 * mUpdatingIndex and mCid. getPicCode fetches a new picture code for that same row and also
 * updates mCid.
 */
package com.priralio.system.fundation.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.fundation.FundationListAdapter;
import com.priralio.system.fundation.model.FundationModel;
import com.priralio.system.fundation.view.FundationView;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.volley.tool.RequestManager;

import java.util.Map;

public class FundationPresenter {

	private FundationView mView;
	private FundationModel mModel;
	private Context mContext;
	private FundationListAdapter mAdapter;
	/**
	 * Set from the refresh reply or a fetched picture code, and sent back with the typed code.
	 */
	private String mCid;
    /**
     * This is the adapter position of the fund being refreshed. refreshItem(int) and getPicCode
     * both read it, so it must name a row set by an earlier refreshItem(position, type).
     */
    private int mUpdatingIndex;

    /**
     * These values are also what the model puts in the Bundle's checkType and what
     * showCodeOrPsdWindow receives.
     */
    public static final int CHECK_NONE = -1;//未验证
    public static final int CHECK_PIC_CODE = 1;//验证图形验证码
    public static final int CHECK_PIC_CODE_AND_PASSWORD = 2; //密码验证码
	
	public FundationPresenter(Context context,FundationView view) {
		mContext = context;
		mView = view;
		mModel = new FundationModel();
	}
	
	
	/**
	 * @param position
	 * @param type -1 不重填验证码 1 填验证码 2 填密码 和验证码
	 */
	public void refreshItem(int position,final int type) {
		// Type 2 passes both checks below, so it sends verifyCode, cid and Password. Type 1 sends
		// only verifyCode and cid, and CHECK_NONE sends neither. An empty field returns early with
		// a toast, before mUpdatingIndex changes and before any request is sent.
		Map<String, Object> hMap = RequestManager.generalizeBaseParams(mContext);
		if (type == CHECK_PIC_CODE || type == CHECK_PIC_CODE_AND_PASSWORD) {
			String picCode = mView.getPicCode();
			if (TextUtils.isEmpty(picCode)) {
				mView.toast("图片验证码不能为空");
				return;
			}
			hMap.put("verifyCode", picCode);
			hMap.put("cid", mCid);
		}
		if (type == CHECK_PIC_CODE_AND_PASSWORD) {
			String passwordStr = mView.getPassword();
			if (TextUtils.isEmpty(passwordStr)) {
				mView.toast("密码不能为空");
				return;
			}
			hMap.put("Password", passwordStr);
		}

        // This is set only after validation, so the follow-up refreshItem(type) and getPicCode
        // target this row.
        mUpdatingIndex = position;
		hMap.put("Gid", ((FundBean)mAdapter.getItem(position)).Gid);
		hMap.put("Version", UserDataManager.getUserDataVersion(mContext).getF_version());
		mView.showLoading("刷新中...");
		mModel.refreshFundItem(hMap, new RequestCallback() {
			
			@Override
			public void onSuccess(Object object) {
				// A null result means the model has already stored the refreshed data, so the list
				// is rebuilt from the local store.
				if (object == null) {
					mView.toast("刷新成功");
					reloadData();
				}else { // 验证结果
					Bundle bundle = (Bundle) object;
					String cid = bundle.getString("cid");
					// The cid is kept so the next submission of a typed code carries the cid
					// issued with this challenge.
					mCid = cid;
					String url = bundle.getString("url");
					int checkType = bundle.getInt("checkType");
					String toast = null;
					switch (checkType) {
					// The message depends on how the request was made. After a plain refresh (type
					// CHECK_NONE) it asks the user to enter a code. After a submission that
					// already carried a code, it says the code or password was wrong.
					case CHECK_PIC_CODE:
                        if(type == CHECK_NONE){
                            toast = "请输入验证码后刷新";
                        }else {
                            toast = "验证码错误";
                        }
						break;
					case CHECK_PIC_CODE_AND_PASSWORD:
                        if(type == CHECK_NONE){
                            toast = "密码已修改，请重新输入";
                        }else {
                            toast = "密码或验证码错误";
                        }
						break;
						default:break;
					}
					if (!TextUtils.isEmpty(toast)) {
						mView.toast(toast);
					}
					mView.showCodeOrPsdWindow(checkType,url);
					// If the reply lacks a url or cid, a picture code is requested separately, and
					// its callback fills in mCid and the image.
					if (TextUtils.isEmpty(url)||TextUtils.isEmpty(cid)) {
						// 图片刷新
						getPicCode();
					}
				}
			}

			@Override
			public void onFailed(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    mView.toast(msg);
                }
			}
		});
	}

    /**
     * Resubmission from the code window uses this overload, which targets the row stored in
     * mUpdatingIndex.
     */
    public void refreshItem(int type){
        refreshItem(mUpdatingIndex,type);
    }
	
	/**
	 * 来自消息刷新基金数据
	 * @param Fid
	 */
	public void refreshFromMessage(String Fid){
		// This does nothing before getAdapter has created the adapter, or when the fund id gives a
		// negative position.
		if (mAdapter != null) {
			int pos = mAdapter.getPosition(Fid);
			if (pos >= 0) {
				refreshItem(pos,CHECK_NONE);
			}
		}
	}

	
	/**
	 * 获取网络验证码
	 */
	public void getPicCode() {
		mModel.getPicCodeFromWeb(((FundBean)mAdapter.getItem(mUpdatingIndex)).City, 
				((FundBean)mAdapter.getItem(mUpdatingIndex)).FundID, new RequestCallback() {
					
					@Override
					public void onSuccess(Object object) {
						WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) object;
						if (bean.data != null) {
							mCid = bean.data.cid;
							mView.refreshPicCodeImage(bean.data.url);
						}
					}
					
					@Override
					public void onFailed(String msg) {
						mView.toast(msg);
					}
				});
	}

    public void reloadData(){
        mAdapter.setData(mModel.getFundData());
    }
	
	public FundationListAdapter getAdapter(){
		// The adapter is created once, on first call. Its row refresh callback logs click E03 and
		// starts a refresh with no code.
		if (mAdapter == null) {
			mAdapter = new FundationListAdapter(mContext);
			mAdapter.setOnRefreshListener(new FundationListAdapter.OnRefreshListener() {
				
				@Override
				public void onRefresh(int position) {
					ClickStatisticsUtils.click(mContext, "E03");
					refreshItem(position,CHECK_NONE);
				}
			});
		}
		return mAdapter;
	}
}
