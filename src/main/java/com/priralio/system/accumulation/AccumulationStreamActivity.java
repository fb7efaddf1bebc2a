/*
 * Shows one housing fund's charge records in a list, newest year first, and lets the user delete
 * the fund. Records come from the locally stored fund record one year at a time: each footer tap
 * steps loadedLastYear back a year. Once the list holds as many records as getChargeListLength
 * reports, taps go to /fund/getConsume instead. That request may need a verify code, shown in a
 * dialog whose image and cid arrive through the handler. mList is the adapter's only data source,
 * and isFull stops network paging once the server returns an empty page.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.WebImageVerifyCodeBean;
import com.priralio.system.data.Fund;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.Constants;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.DESJsonObjectRequest;
import com.priralio.system.volley.tool.DataGetor;
import com.priralio.system.volley.tool.JsonObjectRequest;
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
 * @descritption 获取公积金流水详情
 */
public class AccumulationStreamActivity extends BaseActivity{
	/**
	 * Set true only by an empty server page; after that, loadFromWeb sends nothing.
	 */
	private boolean isFull = false ;           //判断是否获取完成
	private List<FundBean.ChargeBean> mList = new ArrayList<FundBean.ChargeBean>();  //存放数据的集合
	/**
	 * Gid selects the fund record (0 if the intent lacks it). loadedLastYear is the oldest year
	 * loaded so far: it starts at the current year and drops by one per local load. After each
	 * network page it is replaced by the year the server reports.
	 */
	private int Gid,loadedLastYear;
	private ListView mListView;
	private TextView load,tvFundName,tvSum;
	/**
	 * cid is the verify-code session id, taken from a new code image or from a 30014/30016
	 * response, and sent with the typed code.
	 */
	private String fundName,fundSum,cid;
	private FundBean mFund;
	private MyAdapter myAdapter;
	private ImageLoader imageLoader;
	/**
	 * Rebound every time the verify-code dialog is built, so the handler draws refreshed images
	 * into the dialog that is showing.
	 */
	private ImageView verify ;
	/**
	 * While true, the next verify-code prompt counts as the first one. Once false, a repeat
	 * 30014/30016 means the typed code was rejected. It is reset after a success and after the
	 * user cancels the dialog.
	 */
	private boolean isFirstShowRefreshDialog = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accumulation_stream);
		enableSystemBarTint();
		setRight(R.drawable.icon_new_delete, this);
		View bottom = inflater.inflate(R.layout.bottom_loadnext, null);
		load = (TextView) bottom.findViewById(R.id.load);   
		load.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.accumulationstream_list);
		mListView.addFooterView(bottom);   //加上加载更多
		tvFundName = (TextView) findViewById(R.id.fund_name);
		tvSum = (TextView) findViewById(R.id.sum);
		myAdapter = new MyAdapter() ;
		mListView.setAdapter(myAdapter);
		Intent intent = getIntent() ;
		if(intent != null){
			Gid = intent.getIntExtra("Gid",0);
		}
		// For example, "2020" becomes 2020, so the first loadMore reads 2019.
		loadedLastYear = Utils.String2Int(Constants.currentYear);
		imageLoader = ImageLoader.getInstance(); 
		mFund = new FundBean(new Fund().query(new String[] { "Gid" }, new Object[] { Gid }));
		fundName = mFund.Name ;
		fundSum = mFund.RemainSum ;
		tvFundName.setText(fundName);
		tvSum.setText(Utils.moneyFormat(fundSum));
		// If the current year has no local records, loadMore runs at once so the list does not
		// open empty.
		mList = mFund.parseChargeList(Constants.currentYear);
		if(mList.isEmpty()){
			loadMore();
		}else{
			myAdapter.notifyDataSetChanged();
		}
		handler = new Handler(){
			public void handleMessage(Message msg) {
				// Only the code-image message is handled; it replaces cid and redraws the image in
				// the open dialog.
				if (msg.what == Constants.MSG_getVerifyCode) {
					WebImageVerifyCodeBean bean = (WebImageVerifyCodeBean) msg.obj;
					cid = bean.data.cid ;
					imageLoader.displayImage(bean.data.url, verify);
				}
			}
		} ;
		setLeft(true, true, fundName+"的公积金"); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_img:
			ClickStatisticsUtils.click(this, "E08");
			showDialog();
			break;
		case R.id.load:
			loadMore();
			break;
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore(){
		ClickStatisticsUtils.click(this, "E09");
		// Example: 10 local records and 4 shown means there is more local data, so step back a
		// year. A year with no records recurses straight into the year before it, such as 2019
		// empty, then 2018.
		if(mList.size() < mFund.getChargeListLength()){   //判断是否全部加载
			loadedLastYear--;
			List<FundBean.ChargeBean> list  = mFund.parseChargeList(loadedLastYear+"");   //获取前一年的数据集合
			if(list.size()>0){
				mList.addAll(list);                       //解析存放
				myAdapter.notifyDataSetChanged();         //刷新
			}else{
				loadMore();                 //集合为0的话  再次请求方法
			}
		}else{                              //加载完成了本地数据
			// A null code means the request goes out without verifyCode and cid.
			loadFromWeb(null);              //访问网络
		}
	}
	
	/**
	 * 弹窗输入验证码
	 */
	private void showInsertVerifyCode(String imgUrl) {
		View view = inflater.inflate(R.layout.layout_dialog_verifycode, null);
		final EditText editText = (EditText) view.findViewById(R.id.et_verifycode);
		verify = (ImageView) view.findViewById(R.id.verifycode_dialog);
		TextView passWord = (TextView) view.findViewById(R.id.password_dialog);
		passWord.setVisibility(View.GONE);
		verify.setVisibility(View.VISIBLE);
		
		verify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the image requests a new one with type "1", the fund's city and its fund
				// id; the result arrives through the handler.
				DataGetor.getVerifyCode(context, "1", mFund.City, mFund.FundID, handler);
			}
		});
		// Uses the image URL from the server response when there is one; otherwise fetches a fresh
		// code image.
		if (!TextUtils.isEmpty(imgUrl)) {
			imageLoader.displayImage(imgUrl, verify);
		}else{
			DataGetor.getVerifyCode(context, "1", mFund.City, mFund.FundID, handler);
		}
		// The confirm button keeps the dialog open with a toast and the keyboard when the input is
		// empty; otherwise it repeats the request with the code. Cancel dismisses the dialog and
		// resets the first-prompt flag.
		DialogUtils.AlertCustomDialog(this, "提示", view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verifyCode = editText.getText().toString() ;
				if (TextUtils.isEmpty(verifyCode)) {
					ToastUtils.show(context,"请输入验证码");
					WindowUtils.showSoftInputMethod(context, editText);
				}else{
					loadFromWeb(verifyCode) ;
				}
			}
		},true,new View.OnClickListener() {
			public void onClick(View v) {
				DialogUtils.dismissDialog();
				isFirstShowRefreshDialog = true ;
			}
		});
	}
	/**
	 * 联网获取
	 */
	private void loadFromWeb(final String verifyCode){
		if(!isFull){
			Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
			hmap.put("Gid", Gid);
			// Asks for the year before the oldest one loaded, for example 2017 when loadedLastYear
			// is 2018.
			hmap.put("year", loadedLastYear - 1);
			hmap.put("optype", "1");
			if (!TextUtils.isEmpty(verifyCode)) {
				hmap.put("verifyCode", verifyCode);
				hmap.put("cid", cid);
			}
			
			DESJsonObjectRequest moreConsumeRequest = RequestManager.getJsonStringRequest("/fund/getConsume", hmap,
					new RequestListener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					// A true result is the success path; any other status falls to the verify-code
					// branch.
					if(SystemUtils.dealResponse(context, "/fund/getConsume", response, 3)){
						isFirstShowRefreshDialog = true ;
						DialogUtils.dismissDialog();
						if(JsonUtil.getObject(response, "data") != null){
							JSONArray jsonObject = JsonUtil.getArray(JsonUtil.getObject(response, "data"),"data") ;
							// A missing or empty array marks the end of the records, so the footer
							// text changes and isFull stops further requests.
							if(jsonObject != null && jsonObject.length() > 0){
							}else{
								load.setText("没有更多记录了");
								isFull = true ;
							}
							// Takes the year from the server, so the next request asks for the
							// year before the one actually returned.
							loadedLastYear = JsonUtil.getInt(JsonUtil.getObject(response, "data"), "year");
							// Hands the page to Fund under the reported year and the "ChargeList"
							// key, alongside the fund's locally stored data.
							new Fund().insertChargeOrConsume(Gid, loadedLastYear+"", jsonObject, "ChargeList");
							List<FundBean.ChargeBean> list = new ArrayList<FundBean.ChargeBean>();
							try{
								// Checking null in the loop condition lets a missing array add
								// nothing instead of throwing. Each field is copied through
								// JsonUtil.getValue.
								for(int i = 0 ; jsonObject != null && i < jsonObject.length() ; i++){
									org.json.JSONObject json = jsonObject.getJSONObject(i) ;
									FundBean.ChargeBean chargeBean = new FundBean.ChargeBean();
									chargeBean.date = JsonUtil.getValue(json, "date") ;
									chargeBean.total = JsonUtil.getValue(json, "total") ;
									chargeBean.company = JsonUtil.getValue(json, "company") ;
									chargeBean.money = JsonUtil.getValue(json, "money") ;
									chargeBean.remark = JsonUtil.getValue(json, "remark") ;
									chargeBean.reason = JsonUtil.getValue(json, "reason") ;
									list.add(chargeBean) ;
								}
								mList.addAll(list) ;
								myAdapter.notifyDataSetChanged();
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					}else{
							//30014、30016：需要用户输入验证码后重新请求
							int code = JsonUtil.getInt(response, "status") ;
							// The server's data object carries the new cid and image URL for the
							// prompt.
							if(30014 == code || 30016 == code){
								cid = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "cid") ;
								if (!isFirstShowRefreshDialog) {
									ToastUtils.show(context, "验证码错误");
								}else{
									isFirstShowRefreshDialog = false ;
								}
								String imgUrl = JsonUtil.getValue(JsonUtil.getObject(response, "data"), "url") ;
								showInsertVerifyCode(imgUrl);
							}
						}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}
			});
			// Queued with the "正在加载..." loading text while the request runs.
			RequestManager.addRequest(this, moreConsumeRequest, "", "正在加载...");
		}
		
	}
	
	/**
	 * 删除对话框
	 */
	private void showDialog() { 
		View view = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView one = (TextView)view.findViewById(R.id.tv1);
		TextView two = (TextView)view.findViewById(R.id.tv2);
		two.setVisibility(View.GONE);
		one.setText("确定要删除该公积金吗？");
		DialogUtils.showDialog(context, "提示", view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialog();
				delete();
			}
		}, true) ;
	}
	
	/**
	 * 删除本地/服务器的数据
	 */
	private void delete(){
		Map<String, Object> hmap = RequestManager.generalizeBaseParams(context);
		hmap.put("Gid", Gid);
		JsonObjectRequest<BaseBean> deleteMedicalRequest = RequestManager.getJsonRequest("/fund/delete", BaseBean.class, hmap,
				new RequestListener<BaseBean>() {
			@Override
			public void onResponse(BaseBean response) {
				super.onResponse(response);
				// Local removal, RESULT_OK and finish happen only after the server accepts the
				// delete.
				if(SystemUtils.dealResponse(context, "/fund/delete", response, 3)){
					new Fund().remove(Gid);
					setResult(RESULT_OK);
					finish();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		RequestManager.addRequest(context, deleteMedicalRequest, "");
	}
	
	/**
	 * Reads mList directly, so count and items follow whatever the list holds at each
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null ;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_accumulation_stream, null);
				viewHolder = new ViewHolder() ;
				viewHolder.one = (TextView) convertView.findViewById(R.id.accumulation_one);
				viewHolder.two = (TextView) convertView.findViewById(R.id.accumulation_two);
				viewHolder.compancy = (TextView) convertView.findViewById(R.id.compancy);
				viewHolder.three = (TextView) convertView.findViewById(R.id.accumulation_three);
				viewHolder.four = (TextView) convertView.findViewById(R.id.accumulation_four);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A null field shows as empty text, except total, which shows "0.00".
			FundBean.ChargeBean charge = (FundBean.ChargeBean) getItem(position);
			if(charge.date != null){
				viewHolder.one.setText(Utils.dateFormat(charge.date, 2));
			}else{
				viewHolder.one.setText("");
			}
			if (charge.remark != null) {
				viewHolder.two.setText(charge.remark);
			}else{
				viewHolder.two.setText("");
			}
			if (charge.company != null) {
				viewHolder.compancy.setText(charge.company);
			}else{
				viewHolder.compancy.setText("");
			}
			if (charge.money != null) {
				viewHolder.three.setText(Utils.moneyFormat(charge.money));
			}else{
				viewHolder.three.setText("");
			}
			if (charge.total != null) {
				viewHolder.four.setText(Utils.moneyFormat(charge.total));
			}else{
				viewHolder.four.setText("0.00");
			}
			return convertView;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public int getCount() {
			return mList.size();
		}
	}
	/**
	 * Caches the row's views in the tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView one,two,three,four;
		TextView compancy ;//公司
	}

}
