/*
 * Shows a fund's repayment records in a list, taking them first from local storage one year at a
 * time and then from the server once the local records run out. onInitData re-reads the fund from
 * the local Fund store by Gid and shows the current year. The footer "load" button calls loadMore,
 * which steps loadedLastYear back until it finds a non-empty year, and falls through to
 * loadFromWeb when the local records are used up. When the server answers with status 30014 or
 * 30016, a verification-code dialog opens, and its confirm button calls loadFromWeb again with the
 * typed code and the stored cid. Pages that arrive successfully are saved to the Fund store and
 * appended to mList, the list passed to the adapter.
 */
package com.priralio.system.fundation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.data.Fund;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundationRepayFragment extends BaseFragment {

	private TextView load;
	/** 当前加载到哪一年 */
	private int loadedLastYear;

	/**
	 * Handles only the reply to DataGetor.getVerifyCode and ignores every other message.
	 */
	private Handler mHandler;
	private FundationRepayAdapter mAdapter;
	private ImageLoader imageLoader;

	private int Gid;
	private FundBean mFund;
	private List<FundBean.ConsumeBean> mList;
	/**
	 * Id of the verification-code image on display. It is set from the image reply or from a
	 * 30014/30016 response, and is sent together with the typed code.
	 */
	private String cid;
	private ImageView verify;
	private ListView mListView;
	/**
	 * Set once the server returns an empty page. After that, loadFromWeb only changes the footer
	 * text and sends no request.
	 */
	private boolean isFull = false;

	/**
	 * True means the next code prompt is the first one, so no "wrong code" toast is shown. It is
	 * reset to true on success and on cancel.
	 */
	private boolean isFirstShowRefreshDialog = true;

	@Override
	public View setContentView(LayoutInflater inflater) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 验证码图片获取结果
				if (msg.what == Constants.MSG_getVerifyCode) {
					WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
					cid = bean.data.cid;
					// verify is the ImageView of the latest dialog built by showInsertVerifyCode,
					// the only place that asks for an image.
					imageLoader.displayImage(bean.data.url, verify);
				}
			}
		};
		return inflater.inflate(R.layout.fundation_repay_fragment, null);
	}

	@Override
	public void onInitViews() {
		View bottom = LayoutInflater.from(getActivity()).inflate(
				R.layout.bottom_loadnext, null);
		load = (TextView) bottom.findViewById(R.id.load);
		mListView = (ListView) findViewById(R.id.accumulationstream_list);
		// The footer is added here, before onInitData sets the adapter, because older ListView
		// versions require that order.
		mListView.addFooterView(bottom);
		// 去掉listview最下面的底分割线
		mListView.setFooterDividersEnabled(false);
	}

	@Override
	public void onInitListener() {
		load.setOnClickListener(this);
	}

	@Override
	public void onInitData() {
		imageLoader = ImageLoader.getInstance();
		mAdapter = new FundationRepayAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		Bundle data = getArguments();
		FundBean fundBean = null;
		// The fundInfo argument is required. Without it the host activity is finished and nothing
		// else is set up.
		if (data != null && data.getParcelable("fundInfo") != null) {
			fundBean = (FundBean) data.getParcelable("fundInfo");
		} else {
			getActivity().finish();
			return;
		}
		// Only Gid is taken from the argument. The full record, including its consume lists, is
		// re-read from the local Fund table.
		Gid = fundBean.Gid;

		mFund = new FundBean(new Fund().query(new String[] { "Gid" },
				new Object[] { Gid }));
		if (mFund == null) {
			ToastUtils.show(getActivity(), "请先同步数据");
			getActivity().finish();
		} else {
			// Starts at the current year, the same year parsed on the next line, so loadMore
			// begins at the year before it.
			loadedLastYear = Utils.String2Int(Constants.currentYear);
			mList = mFund.parseConsumeList(Constants.currentYear);
			// An empty current year triggers loading at once, which may go straight to the server.
			if (mList.isEmpty()) {
				loadMore();
			} else {
				mAdapter.notifyDataSetChanged();
			}
			// The listener switches the third header column between repayment
			// principal-and-interest and principal, and hides or shows the fourth column to match.
			mAdapter.setData(mList, new FundationRepayAdapter.OnDataChangedListener() {

				@Override
				public void repaymentCapitalInterest() {
					View head_title4 = findViewById(R.id.head_title4);
					if (head_title4.getVisibility() != View.GONE) {
						head_title4.setVisibility(View.GONE);
					}
					TextView head_title3 = (TextView) findViewById(R.id.head_title3);
					head_title3.setText("还款本息");
				}

				@Override
				public void amountOfCapitalAndInterest() {
					View head_title4 = findViewById(R.id.head_title4);
					if (head_title4.getVisibility() != View.VISIBLE) {
						head_title4.setVisibility(View.VISIBLE);
					}
					TextView head_title3 = (TextView) findViewById(R.id.head_title3);
					head_title3.setText("本金(元)");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load:
			loadMore();
			break;
		}
	}

	private void loadMore() {
		// Local records are used while mList is shorter than the fund's stored consume count and
		// the year is above 1970. Example: with 5 of 12 records shown, year Y-1 is parsed next.
		if (mList.size() < mFund.getConsumeListLength()
				&& loadedLastYear > 1970) {
			loadedLastYear--;
			List<FundBean.ConsumeBean> list = mFund.parseConsumeList(loadedLastYear + "");
			if (!list.isEmpty()) {
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			} else {
				// An empty year recurses to the year before it. Each call lowers loadedLastYear,
				// and the 1970 floor ends the chain.
				loadMore();
			}
		} else {
			// With the local records used up, the server is asked without a code.
			loadFromWeb(null);
		}
	}

	/*******************************************************************************
	 * 弹出验证码输入框
	 *******************************************************************************/
	private void showInsertVerifyCode(String url) {
		// Each call builds a new dialog view and rebinds verify, so image replies go to the newest
		// dialog.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_dialog_verifycode, null);
		final EditText editText = (EditText) view
				.findViewById(R.id.et_verifycode);
		verify = (ImageView) view.findViewById(R.id.verifycode_dialog);
		TextView passwordTV = (TextView) view
				.findViewById(R.id.password_dialog);
		verify.setVisibility(View.VISIBLE);
		passwordTV.setVisibility(View.GONE);
		// 获取验证码图片
		if (TextUtils.isEmpty(url)) {
			// An empty url means the server supplied no image, so a new one is requested and its
			// reply arrives through mHandler.
			DataGetor.getVerifyCode(getActivity(), "1", mFund.City, mFund.FundID,
					mHandler);
		} else {
			imageLoader.displayImage(url, verify);
		}
		// 重新获取验证码
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DataGetor.getVerifyCode(getActivity(), "1", mFund.City, mFund.FundID, mHandler);
			}
		});
		// The dialog stays open until a successful response dismisses it or the user cancels.
		DialogUtils.AlertCustomDialog(getActivity(), "提示", view,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = editText.getText().toString();
						// An empty code keeps the dialog open and gives focus back to the input.
						if (TextUtils.isEmpty(code)) {
							ToastUtils.show(getActivity(), "请输入验证码");
							WindowUtils.showSoftInputMethod(getActivity(),
									editText);
						} else {
							loadFromWeb(code);
						}
					}
				}, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.dismissDialog();
						// The reset stops the next prompt from being reported as a wrong code.
						isFirstShowRefreshDialog = true;
					}
				});
	}

	private void loadFromWeb(final String code) {
		if (isFull) {
			load.setText("没有更多记录了");
			return;
		}
		Map<String, Object> hmap = RequestManager
				.generalizeBaseParams(getActivity());
		hmap.put("Gid", Gid);
		// Requests the year before the last one loaded. Example: if loadedLastYear is Y, year Y-1
		// is asked for.
		hmap.put("year", loadedLastYear - 1);
		hmap.put("optype", "2");
		// cid is sent only together with a typed code.
		if (!TextUtils.isEmpty(code)) {
			hmap.put("verifyCode", code);
			hmap.put("cid", cid);
		}
		DESJsonObjectRequest moreConsumeRequest = RequestManager
				.getJsonStringRequest("/fund/getConsume",
						hmap, new RequestListener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								super.onResponse(response);

								if (SystemUtils.dealResponse(getActivity(),
										"/fund/getConsume",
										response,
										3)) {
									isFirstShowRefreshDialog = true;
									DialogUtils.dismissDialog();
									if (JsonUtil.getObject(response, "data") != null) {
										final JSONArray jsonObject = JsonUtil
												.getArray(
														JsonUtil.getObject(
																response,
																"data"), "data");
										// An empty page marks the list as full, but the year and
										// the empty array are still stored below.
										if (jsonObject == null
												|| jsonObject.length() <= 0) {
											load.setText("没有更多记录了");
											isFull = true;
										}
										int year = JsonUtil.getInt(
												JsonUtil.getObject(response,
														"data"), "year");
										// The year the server returns replaces the counter, so the
										// next call asks for the year before it. The page is
										// stored under that year in ConsumeList so later local
										// parses can find it.
										loadedLastYear = year;
										(new Fund()).insertChargeOrConsume(
												Gid, loadedLastYear + "",
												jsonObject,
												"ConsumeList");
										List<FundBean.ConsumeBean> list = new ArrayList<FundBean.ConsumeBean>();
										try {
											// The null check in the loop condition turns a missing
											// array into zero rows.
											for (int i = 0; jsonObject != null && i < jsonObject
													.length(); i++) {
												JSONObject json = jsonObject
														.getJSONObject(i);
												FundBean.ConsumeBean consumeBean = new FundBean.ConsumeBean();
												consumeBean.date = JsonUtil
														.getValue(json, "date");
												consumeBean.repaymentDate = JsonUtil
														.getValue(
																json,
																"repaymentDate");
												consumeBean.amountOfCapital = JsonUtil
														.getValue(
																json,
																"amountOfCapital");
												consumeBean.amountOfInterest = JsonUtil
														.getValue(
																json,
																"amountOfInterest");
												consumeBean.businessLines = JsonUtil
														.getValue(json,
																"businessLines");
												list.add(consumeBean);
											}
											// The page is appended only when every item parses. A
											// JSONException skips adding the whole page.
											mList.addAll(list);
											mAdapter.notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
										// Only 30014 and 30016 open the code dialog. Any other
										// failure status changes nothing here.
										int status = JsonUtil.getInt(response,
												"status");
										// 需要验证码或验证码错误
										if (30014 == status
												|| 30016 == status) {
											cid = JsonUtil.getValue(
													JsonUtil.getObject(response,
															"data"), "cid");
											// On a repeated prompt the previous code was rejected,
											// so the user is told it was wrong.
											if (!isFirstShowRefreshDialog) {
												ToastUtils.show(getActivity(),
														"验证码错误");
											} else {
												isFirstShowRefreshDialog = false;
											}
											String url = JsonUtil.getValue(
													JsonUtil.getObject(response,
															"data"), "url");
											showInsertVerifyCode(url);
										}
									}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								super.onErrorResponse(error);
							}
						});
		// Queues the request and shows a loading text while it runs.
		RequestManager.addRequest(getActivity(), moreConsumeRequest, "",
				"正在加载...");
	}
}
