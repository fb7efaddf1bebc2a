/*
 * Lists the repayment records of one provident-fund loan, identified by the Gid intent extra. The
 * fund row is read from the local Fund table into mFund, and the list is filled year by year.
 * loadMore walks back through years stored locally; once local records run out, reach the stored
 * count or the walk reaches 1970, it calls loadFromWeb. loadFromWeb asks /fund/getConsume for an
 * earlier year, caches the reply in the Fund table and appends it. When the server demands a
 * verification code, showInsertVerifyCode shows an image code fetched through handler, and the
 * typed code is resent with cid. isFull ends requests once the server returns no records.
 */
package com.priralio.system.accumulation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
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

/**
 * 公积金还款明细
 */
public class AccumulationRepaymentActivity extends BaseActivity {
	private FundBean mFund;
	private int Gid;
	/**
	 * One third of the screen width, shared by the header titles and each row's cells so the three
	 * columns line up.
	 */
	private LinearLayout.LayoutParams paramSmall;
	private TextView mFundName, loanSum, loanBalance;
	private ListView mListView;
	private TextView load;
	private ImageView verify;
	private ImageLoader imageLoader;
	/**
	 * The year loaded most recently. It is decremented before each local load, a request asks for
	 * the year before it, and a server reply overwrites it with the year actually returned.
	 */
	private int loadedLastYear;
	private String cid;// 从服务器获取的默认标识

	/**
	 * Set once the server returns an empty record list; after that loadFromWeb sends nothing.
	 */
	private boolean isFull = false;// 数据是否完整加载
	private List<FundBean.ConsumeBean> mList = new ArrayList<FundBean.ConsumeBean>();

	private BaseAdapter myAdapter = new MyAdapter();

	/***公积金还款数据是否第一次加载显示对话框，为了加载一次网站无变化，再次加载显示对话框*/
	private boolean isFirstShowRefreshDialog=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accumulation_repayment_details);
		enableSystemBarTint();
		setLeft(true, true, "还款明细");
		imageLoader = ImageLoader.getInstance();
		int screenWidth = application.windowWidth;
		paramSmall = new LinearLayout.LayoutParams(screenWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT);
		findViewById(R.id.head_title1).setLayoutParams(paramSmall);
		findViewById(R.id.head_title3).setLayoutParams(paramSmall);
		findViewById(R.id.head_title4).setLayoutParams(paramSmall);
		View bottom=inflater.inflate(R.layout.bottom_loadnext, null);
		load = (TextView) bottom.findViewById(R.id.load);
		mFundName = (TextView) findViewById(R.id.fund_name_repay);// 基金名字
		loanSum = (TextView) findViewById(R.id.loan_sum);// 贷款总额
		loanBalance = (TextView) findViewById(R.id.loan_balance);// 贷款余额
		mListView = (ListView) findViewById(R.id.accumulationstream_list);
		mListView.addFooterView(bottom);
		mListView.setAdapter(myAdapter);

		Intent intent = getIntent();
		// A missing intent or a Gid of 0 means no synced fund; the page shows a toast, finishes
		// and returns before any field below is used.
		if (intent == null || intent.getIntExtra("Gid", 0) == 0) {
			ToastUtils.show(this, "请先同步数据");
			finish();
			return;
		}
		load.setOnClickListener(this);
		Gid = intent.getIntExtra("Gid", 0);
		mFund = new FundBean(new Fund().query(new String[] { "Gid" }, new Object[] { Gid }));
		mFundName.setText(mFund.Name);
		loanSum.setText("贷款总额:" + Utils.moneyFormatInt(mFund.total) + "元");
		loanBalance.setText("贷款余额:" + Utils.moneyFormatInt(mFund.balance) + "元");
		loadedLastYear = Utils.String2Int(Constants.currentYear);
		// This replaces mList outright. The adapter reads the field on every call, so it shows the
		// new list, and an empty current year falls straight into loadMore.
		mList = mFund.parseConsumeList(Constants.currentYear);
		if (mList.isEmpty()) {
			loadMore();
		} else {
			myAdapter.notifyDataSetChanged();
		}

		// Receives the result of DataGetor.getVerifyCode: it keeps the new cid and shows the image
		// in the dialog's verify view.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == Constants.MSG_getVerifyCode) {
					WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
					cid = bean.data.cid;
					imageLoader.displayImage(bean.data.url, verify);
				}
			};
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.load) {
			loadMore();
		}
	}

	/**
	 * 点击加载更多，首先从数据库读取，如果数据库没有那么就去请求服务器
	 */
	private void loadMore() {
		// Worked example: with 10 rows shown, a stored count of 25 and loadedLastYear at 2023,
		// years 2022, 2021 and so on are parsed until one has rows. Each empty year recurses with
		// the year one lower, so the walk stops at 1970 at worst and then falls to the server
		// request.
		if (mList.size() < mFund.getConsumeListLength() && loadedLastYear > 1970) {
			loadedLastYear--;
			List<FundBean.ConsumeBean> list = mFund.parseConsumeList("" + loadedLastYear);
			if (!list.isEmpty()) {
				mList.addAll(list);
				myAdapter.notifyDataSetChanged();
			} else {
				loadMore();
			}
		} else {
			// The request asks for the year before the last one loaded.
			loadFromWeb(null);
		}
	}

	private void showInsertVerifyCode(String url) {
		View view = inflater.inflate(R.layout.layout_dialog_verifycode, null);
		final EditText editText = (EditText) view.findViewById(R.id.et_verifycode);
		verify = (ImageView) view.findViewById(R.id.verifycode_dialog);
		final TextView passwordTV = (TextView) view.findViewById(R.id.password_dialog);
		verify.setVisibility(View.VISIBLE);
		passwordTV.setVisibility(View.GONE);
		// An empty url asks for a fresh image through handler; otherwise the server-supplied url
		// is shown directly.
		if (TextUtils.isEmpty(url)) {
			DataGetor.getVerifyCode(this, "1", mFund.City, mFund.FundID, handler);
		} else {
			imageLoader.displayImage(url, verify);
		}
		// Tapping the image requests a new one, which also replaces cid when handler receives it.
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DataGetor.getVerifyCode(context, "1", mFund.City, mFund.FundID, handler);
			}
		});
		DialogUtils.AlertCustomDialog(this, "提示", view, new View.OnClickListener() {
			public void onClick(View v) {
				String code = editText.getText().toString();
				// An empty entry keeps the dialog open and refocuses the keyboard; a filled one
				// resends the request with the code.
				if (TextUtils.isEmpty(code)) {
					ToastUtils.show(context, "请输入验证码");
					WindowUtils.showSoftInputMethod(context, editText);
				} else {
					loadFromWeb(code);
				}
			}
		}, true, new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtils.dismissDialog();
				// Cancelling resets the flag, so the next code demand is treated as a first one
				// and shows no error toast.
				isFirstShowRefreshDialog=true;
			}
		});
	}

	/**
	 * 从服务器请求还款记录
	 */
	private void loadFromWeb(String code) {
		if (!isFull) {
			Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
			hmap.put("Gid", Gid);
			// For example, with loadedLastYear at 2021 the year sent is 2020; Gid and optype "2"
			// go with it.
			hmap.put("year", loadedLastYear - 1);
			hmap.put("optype", "2");
			// Code and cid are sent only when resubmitting from the verification dialog.
			if (!TextUtils.isEmpty(code)) {
				hmap.put("verifyCode", code);
				hmap.put("cid", cid);
			}
			DESJsonObjectRequest moreConsumeRequest = RequestManager.getJsonStringRequest(
					"/fund/getConsume", hmap, new RequestListener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							super.onResponse(response);
							if (SystemUtils.dealResponse(context, "/fund/getConsume", response,
									3)) {
								// A success clears the verification state: the flag resets and any
								// open code dialog closes.
								isFirstShowRefreshDialog=true;
								DialogUtils.dismissDialog();
								if (JsonUtil.getObject(response, "data") != null) {
									JSONArray jsonObject = JsonUtil
											.getArray(JsonUtil.getObject(response, "data"), "data");
									// An empty or missing array marks the history complete and
									// changes the footer text, but the year below is still
									// recorded.
									if (jsonObject == null || jsonObject.length() <= 0) {
										load.setText("没有更多记录了");
										isFull = true;
									}
									loadedLastYear = JsonUtil.getInt(JsonUtil.getObject(response, "data"), "year");
									// The rows are written to the local Fund table as ConsumeList
									// under the returned year.
									new Fund().insertChargeOrConsume(Gid, "" + loadedLastYear,
											jsonObject, "ConsumeList");
									List<FundBean.ConsumeBean> list = new ArrayList<FundBean.ConsumeBean>();
									try {
										// The null check in the loop condition lets a missing
										// array pass through, appending nothing.
										for (int i = 0; jsonObject != null && i < jsonObject.length(); i++) {
											JSONObject json = jsonObject.getJSONObject(i);
											FundBean.ConsumeBean consumeBean = new FundBean.ConsumeBean();
											consumeBean.date = JsonUtil.getValue(json, "date");
											consumeBean.repaymentDate = JsonUtil.getValue(json,
													"repaymentDate");
											consumeBean.amountOfCapital = JsonUtil.getValue(json,
													"amountOfCapital");
											consumeBean.amountOfInterest = JsonUtil.getValue(json,
													"amountOfInterest");
											consumeBean.businessLines = JsonUtil.getValue(json,
													"businessLines");
											list.add(consumeBean);
										}
										mList.addAll(list);
										myAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} else {
									int status=JsonUtil.getInt(response, "status");
									// Statuses 30014 and 30016 demand a verification code; cid and
									// the image url come from the reply's data, and other failure
									// statuses get no handling here. The first demand shows the
									// dialog without a toast. A repeated demand means the typed
									// code was rejected, so the error toast appears.
									if(30014 == status||30016==status){
										cid = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "cid");
										if (!isFirstShowRefreshDialog) {
											ToastUtils.show(context, "验证码错误");
										}else{
											isFirstShowRefreshDialog=false;
										}
										String url = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "url");
										showInsertVerifyCode(url);
									}
								}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							super.onErrorResponse(error);
						}
					});
			RequestManager.addRequest(this, moreConsumeRequest, "", "正在加载...");
		}
	}

	/**
	 * Backed directly by mList; getView reuses rows through the ViewHolder stored as the view tag
	 * and fills the date, capital and interest columns.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tView = convertView;
			ViewHolder viewHolder;
			if (tView == null) {
				tView = inflater.inflate(R.layout.item_accumulation_repayment_details, null);
				viewHolder = new ViewHolder();
				viewHolder.one = (TextView) tView.findViewById(R.id.accumulation_one);
				viewHolder.three = (TextView) tView.findViewById(R.id.accumulation_three);
				viewHolder.four = (TextView) tView.findViewById(R.id.accumulation_four);
				tView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) tView.getTag();
			}
			FundBean.ConsumeBean list = (FundBean.ConsumeBean) getItem(position);
			viewHolder.one.setLayoutParams(paramSmall);
			viewHolder.three.setLayoutParams(paramSmall);
			viewHolder.four.setLayoutParams(paramSmall);
			viewHolder.one.setText(Utils.dateFormat(list.date, 2));
			viewHolder.three.setText(list.amountOfCapital);
			viewHolder.four.setText(list.amountOfInterest);
			return tView;
		}
	}

	class ViewHolder {
		TextView one, two, three, four, five;
	}

}
