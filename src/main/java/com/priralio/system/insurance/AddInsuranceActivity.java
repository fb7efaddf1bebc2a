/*
 * Lets the user add an insurance policy in one of two modes, switched by the title-bar right
 * button: a typed form and a photo upload. The form takes policy, applicant and insured fields, a
 * company picked from DataManager.compnies, and start and end dates from a date dialog. It is
 * validated and posted as JSON to addTemporaryPolicy, and on success the resulting InsuranceInfo
 * is handed back to the calling screen. Photos from the camera or gallery collect in
 * imageInfoList, which UploadImageAdapter shows; while any are held, submitting uploads them as a
 * multipart request instead of sending the form. Callbacks share state through fields: fileAmount,
 * the mCurrentType photo slot, the birthday scratch value used by the date dialog, and
 * cameraImagePath, kept between launching the camera and receiving its result.
 */
package com.priralio.system.insurance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.adapter.UploadImageAdapter;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.AddInsuranceBean;
import com.priralio.system.bean.CompanyBean;
import com.priralio.system.bean.UploadImageInfo;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.InsuranceInfo;
import com.priralio.system.model.MultipartRequestParams;
import com.priralio.system.utils.Base64Util;
import com.priralio.system.utils.DES3Utils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.QPYListView;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.MultipartRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AddInsuranceActivity extends BaseActivity{

	private static final String TAG = "BXDD/AddInsuranceActivity";

	private static final int STATE_ELEC = 0;

	private static final int STATE_PAPER = 1;

	/**
	 * Which layout is visible; the right_text click flips it between STATE_ELEC (layout1) and
	 * STATE_PAPER (layout2) and retitles the screen to match.
	 */
	private int addState = STATE_ELEC;

	/**
	 * Values from TYPE_TRANSLATE up to TYPE_QIXIAN_JIEZHI select the branch a MyOnClickListener
	 * runs when its dialog button is tapped.
	 */
	private static final int TYPE_TRANSLATE = 7;

	private static final int TYPE_OPEN_CAMERA = 8;

	private static final int TYPE_OPEN_GALLERY = 9;
	
	private static final int TYPE_BACK = 10;
	
	private static final int TYPE_QIXIAN_QISHI = 11;
	
	private static final int TYPE_QIXIAN_JIEZHI = 12;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * gallery pick from a camera shot.
	 */
	private static final int GETPICFROM_GALLERY = 100;

	private static final int GETPICFROM_CAMERA = 101;

	private TextView submit_tv1;

	private ScrollView layout1, layout2;

	private TextView chooseComPany;

	private EditText et_baomingming;

	private EditText et_baodanhao;

	private EditText et_baoe;

	private TextView et_bapxianqishiriqi;

	private TextView et_baoxianshijian;

	private EditText et_toubaorenxinming;

	private EditText et_toubaorenshenfenzheng;

	private EditText et_toubaorenshouji;

	private EditText et_beibaorenxinming;

	private EditText et_beibaorenshenfenzheng;

	private EditText et_beibaorenshoujihao;
	private TextView sexToubaoren ;
	private TextView birthToubaoren;
	private TextView birthBeibaoren;
	private TextView sexBeibaoren;

	private TextView addImage;

	private ImageLoader imageLoader;

	private DisplayImageOptions defaultOption;

	/**
	 * Set just before the camera is launched and read back when its result arrives, so the
	 * captured file can be found again.
	 */
	private String cameraImagePath;

	// 第二个布局布局
	private QPYListView listView;

	private LinearLayout uploadBottomLayout;

	private TextView addTitle;
	
	private TextView submit_tv2;

	private UploadImageAdapter imageAdapter;

	/**
	 * The same list instance is handed to UploadImageAdapter, so adds and removes here show up
	 * after notifyDataSetChanged.
	 */
	private List<UploadImageInfo> imageInfoList = new ArrayList<UploadImageInfo>();

	private List<String> stringList = new ArrayList<String>();

	private List<String> stringList1 = new ArrayList<String>();

	private View typeListView;

	/**
	 * Set only when a company is tapped in the chooser; the form submit refuses to proceed while
	 * it is false.
	 */
	private boolean isChooseCompany = false;

	/**
	 * Built during a form submit and read later by the response listener, which fills in the
	 * server id before returning it to the caller.
	 */
	private InsuranceInfo info;

	private static final int TYPE_SEX_TOUBAOREN_NAN = 1;

	private static final int TYPE_SEX_TOUBAOREN_NV = 2;

	private static final int TYPE_BIRTH_TOUBAOREN = 3;

	private static final int TYPE_SEX_BEIBAOREN_NAN = 4;

	private static final int TYPE_SEX_BEIBAOREN_NV = 5;

	private static final int TYPE_BIRTH_BEIBAOREN = 6;
	
	/**
	 * Slot for the next photo: 0 before any photo, 1 after the first, 2 once two are held. Each
	 * new photo is stamped with the current value, and resetUplaodView hides the add controls at
	 * 2.
	 */
	private int mCurrentType = 0;
	
	/**
	 * Counts the photos added minus those deleted, tracking imageInfoList's size; a positive count
	 * switches submit to the photo upload and makes back ask for confirmation.
	 */
	private int fileAmount = 0;

	/**
	 * Both hold the string form of Utils.parseSeconds for the chosen end and start dates, copied
	 * from birthday when a date dialog is confirmed.
	 */
	String mEndSeconds ;
	private String mStartSeconds;
	/**
	 * Scratch value for whichever date dialog is open; it is reset to today when the picker opens
	 * and updated on every change, so confirming without touching the picker yields today.
	 */
	private String birthday;
	/**
	 * Builds both layouts up front so toggling modes only changes visibility, then swaps in a back
	 * handler that depends on whether photos are pending.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_insurance);
		setLeft(true, true, "添加电子保单");
		setRight("切换", this);
		imageLoader = ImageLoader.getInstance();
		// Shared by both photo paths in onActivityResult, which load bitmaps synchronously with
		// these options.
		defaultOption = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.showImageOnLoading(R.drawable.image_loading).cacheOnDisc(true)
				.considerExifParams(true).build();
		initView1();
		initView2();
		
		onBack = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With photos added, leaving would drop them, so a confirm dialog is shown whose
				// button runs the TYPE_BACK branch; with none, the screen simply closes.
				if(fileAmount > 0){
					View view2 = inflater.inflate(R.layout.vertical_muti_text, null);
					TextView tv1 = (TextView) view2.findViewById(R.id.tv1);
					TextView tv2 = (TextView) view2.findViewById(R.id.tv2);
					tv2.setVisibility(View.GONE);
					tv1.setText("是否放弃提交？");
					DialogUtils.showDialog(context, "提示", view2, new MyOnClickListener(TYPE_BACK), true);
				}else{
					finish();
				}
				
			}
		};
	}

	/**
	 * Binds the form views and routes their clicks to this activity's onClick, which dispatches on
	 * view id.
	 */
	private void initView1() {
		submit_tv1 = (TextView) findViewById(R.id.submit_btn1);
		layout1 = (ScrollView) findViewById(R.id.layout_01);
		layout2 = (ScrollView) findViewById(R.id.layout_02);
		sexToubaoren = (TextView) findViewById(R.id.sex_toubaoren);
		birthToubaoren = (TextView) findViewById(R.id.birth_toubaoren);
		sexBeibaoren = (TextView) findViewById(R.id.sex_beibaoren);
		birthBeibaoren= (TextView) findViewById(R.id.birth_beibaoren);
		chooseComPany = (TextView) findViewById(R.id.choose_baoxian_company);
		
		et_bapxianqishiriqi = (TextView) findViewById(R.id.insurance_et_baoxianqixian);
		et_baomingming = (EditText) findViewById(R.id.insurance_et_baodanming);
		et_baodanhao = (EditText) findViewById(R.id.insurance_et_baodanhao);
		et_baoe = (EditText) findViewById(R.id.insurance_et_baoe);
		et_baoxianshijian = (TextView) findViewById(R.id.insurance_et_jiezhishijian);

		et_toubaorenxinming = (EditText) findViewById(R.id.insurance_et_toubaoren_xinming);
		et_toubaorenshouji = (EditText) findViewById(R.id.insurance_et_toubaoren_shoujihao);
		et_toubaorenshenfenzheng = (EditText) findViewById(R.id.insurance_et_toubaoren_shenfenzheng);

		et_beibaorenxinming = (EditText) findViewById(R.id.insurance_et_beibaoren_xinming);
		et_beibaorenshoujihao = (EditText) findViewById(R.id.insurance_et_beibaoren_shoujihao);
		et_beibaorenshenfenzheng = (EditText) findViewById(R.id.insurance_et_beibaoren_shenfenzheng);
		et_bapxianqishiriqi.setOnClickListener(this);
		et_baoxianshijian.setOnClickListener(this);
		chooseComPany.setOnClickListener(this);
		birthBeibaoren.setOnClickListener(this);
		sexBeibaoren.setOnClickListener(this);
		birthToubaoren.setOnClickListener(this);
		sexToubaoren.setOnClickListener(this);
		submit_tv1.setOnClickListener(this);
		// Fills the insured person's birthday and sex from the ID number once it is exactly 18
		// characters long; any other length leaves the previous values in place.
		et_beibaorenshenfenzheng.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(str.length()==18){
					String str1 = Utils.parseIDCardBirthday(str);
					birthBeibaoren.setText(str1);
					str1 = Utils.parseIDCardSex(str);
					sexBeibaoren.setText(str1);
				}
			}
		});
		
		// Applies the same 18-character rule to the applicant's ID number, filling the applicant's
		// birthday and sex fields.
		et_toubaorenshenfenzheng.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if(str.length()==18){
					String str1 = Utils.parseIDCardBirthday(str);
					birthToubaoren.setText(str1);
					str1 = Utils.parseIDCardSex(str);
					sexToubaoren.setText(str1);
				}
			}
		});

		stringList1.add("人寿保险");
		stringList1.add("呵呵保险");
		stringList1.add("哈哈保险");

	}

	/**
	 * Copies each company's shortname in list order into an array of the same size; an empty
	 * company list yields an empty array and an empty chooser.
	 */
	private String[] getCompanyShortNames() {
		String[] names = new String[DataManager.compnies.size()];
		int i = 0;
		List<CompanyBean> companyBeans = DataManager.compnies;
		for( CompanyBean companyBean : companyBeans){
			names[i++] = companyBean.shortname;
		}
		return names;
	}
	
	/**
	 * Binds the photo-upload layout. Its delete callback keeps fileAmount, mCurrentType and the
	 * list consistent.
	 */
	private void initView2() {
		listView = (QPYListView) findViewById(R.id.baodan_list);
		submit_tv2 = (TextView) findViewById(R.id.submit_btn2);
		addImage = (TextView) findViewById(R.id.add_image);
		imageAdapter = new UploadImageAdapter(this, imageInfoList,
				new UploadImageAdapter.Listener() {
					@Override
					public void delete(int position) {
						// Out-of-range positions are ignored. The removed item's slot is read
						// before remove() so the freed slot is offered next. For example, with two
						// photos in slots 0 and 1, deleting the first leaves fileAmount 1 and sets
						// mCurrentType to 0, so the front title returns and the add controls
						// reappear.
						if (position < imageInfoList.size()) {
							fileAmount--;
							if(fileAmount <= 0){
								mCurrentType = 0;
							}else{
								mCurrentType = imageInfoList.get(position).oneORtwo;
							}
							UploadImageInfo info = imageInfoList.remove(position);
							imageAdapter.notifyDataSetChanged();
							resetUplaodView();
							// The bitmap is recycled only after the item is gone from the list and
							// the list is refreshed, so the adapter no longer draws it.
							ImageUtils.recycleBitmap(info.bitmap);
						}
					}
				});
		uploadBottomLayout = (LinearLayout) findViewById(R.id.upload_bottom_layout);
		addTitle = (TextView) findViewById(R.id.upload_add_title);
		listView.setAdapter(imageAdapter);

		submit_tv2.setOnClickListener(this);
		addImage.setOnClickListener(this);
		// Tapping a photo opens it full size through SingleImageShowFragment, using the stored
		// uri.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				UploadImageInfo info = (UploadImageInfo) imageAdapter
						.getItem(position);

				SingleImageShowFragment.start(AddInsuranceActivity.this, info.uri.toString());
			}
		});
	}

	/**
	 * Dispatches every click registered with this activity. The two-line view inflated first is
	 * only used by the right_text and add_image cases.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		View view = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);
		switch (vId) {
		case R.id.right_text:
			tv2.setVisibility(View.GONE);
			if (addState == STATE_PAPER) {
				setLeft(true, true, "添加电子保单");
				layout2.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				addState = STATE_ELEC;
			} else {
				setLeft(true, true, "添加纸质保单");
				layout2.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				addState = STATE_PAPER;
			}
			break;
		// A new adapter is built on each opening, so the names reflect DataManager.compnies at
		// that moment; picking one closes the dialog and sets the company flag.
		case R.id.choose_baoxian_company:
			typeListView = inflater.inflate(R.layout.listview, null);
			ListView listView = (ListView) typeListView
					.findViewById(R.id.list1);
			final CompanyShortNameAdapter adapter = new CompanyShortNameAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DialogUtils.dismissDialog();
					String name = (String) adapter.getItem(position);
					chooseComPany.setText(name);

					isChooseCompany = true;
				}
			});

			DialogUtils.showDialog(context, "选择保险公司", typeListView, null,
					false, true);
			break;
		// Both date fields share one picker dialog; which field receives the result is chosen
		// below from the clicked view's id.
		case R.id.insurance_et_baoxianqixian:	
		case R.id.insurance_et_jiezhishijian:	
			LinearLayout childView_timePicker = (LinearLayout) LayoutInflater
					.from(this).inflate(R.layout.alert_timepicker, null);
			DatePicker mDatePicker = (DatePicker) childView_timePicker
					.findViewById(R.id.alert_time_picker);
			Calendar calendar = Calendar.getInstance(Locale.CHINA);

			int mYear = calendar.get(Calendar.YEAR);
			int mMonth = calendar.get(Calendar.MONTH);
			int mDay = calendar.get(Calendar.DAY_OF_MONTH);

			// DatePicker months are 0-based, so one is added before Utils.parseSeconds, both here
			// for today's value and in the change listener.
			birthday = Utils.parseSeconds(mYear, mMonth+1 , mDay)+"";
			mDatePicker.init(mYear, mMonth, mDay,
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							birthday = Utils.parseSeconds(year, monthOfYear + 1,
									dayOfMonth) + "";

						}
					});
			int type = -1;
			if(v.getId() == R.id.insurance_et_jiezhishijian){
				type = TYPE_QIXIAN_JIEZHI;
			}else if(v.getId() == R.id.insurance_et_baoxianqixian){
				type = TYPE_QIXIAN_QISHI;
			}
			DialogUtils.showDialog(context, "选择日期", childView_timePicker,
					new MyOnClickListener(type), true);
			break;	
		// Both submit buttons call submit1, which picks the photo upload or the form from
		// fileAmount, not from which layout is showing. Utils.isFastDoubleClick keeps a quick
		// second tap from sending twice, and a photo file that cannot be opened ends in a toast.
		case R.id.submit_btn1:
			try {
				if(!Utils.isFastDoubleClick()) {
					submit1();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtils.show(context, "图片文件无法打开，请重新选择");
			}
			break;
			
		// Offers camera or gallery in one dialog; each choice is a MyOnClickListener that launches
		// the matching picker for a result.
		case R.id.add_image:
			tv1.setText("相机");
			tv2.setText("图库");
			tv1.setOnClickListener(new MyOnClickListener(TYPE_OPEN_CAMERA));
			tv2.setOnClickListener(new MyOnClickListener(TYPE_OPEN_GALLERY));
			DialogUtils.showDialog(context, "添加图片", view, null, false);
			break;
		case R.id.submit_btn2:
			try {
				if(!Utils.isFastDoubleClick()) {
					submit1();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtils.show(context, "图片文件无法打开，请重新选择");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends either the pending photos or the typed form. Each form check shows its own message and
	 * returns early, so at most one request is queued per call.
	 */
	private void submit1() throws FileNotFoundException {
		
		if(fileAmount > 0){
			// Photo path: the session fields go into a map, which is serialized to JSON, passed
			// through DES3Utils.encryptMode and Base64-encoded into the postdata part.
			HashMap<String,Object> map = new HashMap<String, Object>();

			map.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
			map.put("Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
			map.put("cKey", "YOUR_C_KEY");
			map.put("uploadImg", true);
			int version = SharePreferenceUtils.readInt(context, "P_version", 1);
			map.put("Version", version);
			JSONObject object = new JSONObject(map);
			
			String ss = "";
			byte[] b = DES3Utils.encryptMode(object == null ? null : object.toString().getBytes());
			ss = Base64Util.encode(b);
			
			MultipartRequestParams params = new MultipartRequestParams();
			params.put("postdata", ss);
			// Each photo becomes a part named imageload[i] with i its list index. Opening a
			// FileInputStream on a missing file throws FileNotFoundException, which the caller
			// turns into a toast before any request is queued.
			for(int i = 0; i < imageInfoList.size(); i++){
				UploadImageInfo info = imageInfoList.get(i);
				File file = new File(info.localPath);
				params.put("imageload["+i+"]", new FileInputStream(file), file.getName(), "image/png");
			}
			
			MultipartRequest multiRequest = RequestManager.getMultipartRequest("/index.php/Policy/addTemporaryPolicy", params, map, new RequestListener<JSONObject>() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}

				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					// The screen closes only when SystemUtils.dealResponse accepts the response;
					// nothing is returned to the caller on this path.
					if(SystemUtils.dealResponse(context, "/index.php/Policy/addTemporaryPolicy", response, -1)){
						finish();
					}
				}
			});
			RequestManager.addRequest(context, multiRequest, "");
			return;
		}
		
		// Required fields are checked in display order. isEmpty shows the toast, focuses the soft
		// keyboard on the first empty one, and stops there.
		if ( isEmpty(et_baodanhao, "保单号")) {
			return ;
		}
		if ( isEmpty(et_baomingming, "保单名")) {
			return ;
		}
		if ( isEmpty(et_baoe, "保额")) {
			return ;
		}

		if ( isEmpty(et_toubaorenxinming, "投保人姓名")) {
			return ;
		}
		if ( isEmpty(et_toubaorenshenfenzheng, "投保人身份证")) {
			return ;
		}
		if ( isEmpty(et_toubaorenshouji, "投保人手机号")) {
			return ;
		}
		if ( isEmpty(et_beibaorenxinming, "被保人姓名")) {
			return ;
		}
		if ( isEmpty(et_beibaorenshoujihao, "被保人手机号")) {
			return ;
		}
		if ( isEmpty(et_beibaorenshenfenzheng, "被保人身份证号")) {
			return ;
		}
		if ( isEmpty(et_baodanhao, "保单号")) {
			return ;
		}

		// Both phone numbers must pass Utils.isMobileNO, insured first, then applicant, before the
		// company check.
		if(!Utils.isMobileNO(et_beibaorenshoujihao.getText().toString())){
			Toast.makeText(getApplicationContext(), "被保人手机号格式不正确，请重新输入",
					Toast.LENGTH_SHORT).show();
			return ;
		}
		if(!Utils.isMobileNO(et_toubaorenshouji.getText().toString())){
			Toast.makeText(getApplicationContext(), "投保人手机号格式不正确，请重新输入",
					Toast.LENGTH_SHORT).show();
			return ;
		}
		if(!isChooseCompany){
			ToastUtils.show(context, "请选择保险公司");
			return ;
		}
		// The request map and the InsuranceInfo returned to the caller are filled side by side,
		// with the same values under the same names.
		HashMap<String,Object> map = new HashMap<String, Object>();
		info = new InsuranceInfo();
		String tempstr = et_beibaorenxinming.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("BInsured", tempstr);
			info.BInsured = tempstr;
		}
		tempstr = et_baomingming.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("Name", tempstr);
			info.Name = tempstr;
		}
		tempstr = et_baoe.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("SecurityMoney", tempstr);
			info.SecurityMoney = tempstr;
		}
		tempstr = et_toubaorenxinming.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("Applicant", tempstr);
			info.Applicant = tempstr;
		}
		tempstr = et_toubaorenshouji.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("APhone", tempstr);
			info.APhone = tempstr;
		}
		tempstr = et_toubaorenshenfenzheng.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("AIDCard", tempstr);
			info.AIDCard = tempstr;
		}
		
		

		// The date labels still hold their prompt text until a date is confirmed, so a label that
		// is empty or contains the prompt means no date was chosen. This check comes after part of
		// the map is built, but returning here discards it.
		tempstr = et_bapxianqishiriqi.getText().toString();
		if(!TextUtils.isEmpty(tempstr) && !tempstr.contains("请选择")){
			map.put("StartDate", mStartSeconds);
			info.StartDate = mStartSeconds;
		}else{
			ToastUtils.show(context, "请选择保单起期");
			return ;
		}
		tempstr = et_baoxianshijian.getText().toString();
		if(!TextUtils.isEmpty(tempstr) && !tempstr.contains("请选择")){
			map.put("EndDate", mEndSeconds);
			info.EndDate = mEndSeconds;
		}else{
			ToastUtils.show(context, "请选择保单止期");
			return ;
		}

		// Session fields are read fresh from shared preferences; the policy number, insured ID and
		// company label are sent whether or not they changed.
		map.put("sKey", SharePreferenceUtils.readString(context, "user_skey"));
		map.put("Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
		map.put("cKey", "YOUR_C_KEY");
		map.put("BXGSid", et_baodanhao.getText().toString());
		map.put("BIDCard", et_beibaorenshenfenzheng.getText().toString());
		map.put("Company", chooseComPany.getText().toString());
		map.put("uploadImg", fileAmount > 0);
		int version = SharePreferenceUtils.readInt(context, "P_version", 1);
		map.put("Version", version);
		info.BXGSid = et_baodanhao.getText().toString();
		info.BIDCard = et_beibaorenshenfenzheng.getText().toString();
		info.Company = chooseComPany.getText().toString();
		info.Version = version +"";
		
		// Name, APhone, Applicant, BInsured and AIDCard are put again with the same values; BPhone
		// is only set in this block.
		tempstr = et_baomingming.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("Name", et_baomingming.getText().toString());
			info.Name = tempstr;
		}
		tempstr = et_toubaorenshouji.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("APhone", et_toubaorenshouji.getText().toString());
			info.APhone = tempstr;
		}
		tempstr =  et_toubaorenxinming.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("Applicant", et_toubaorenxinming.getText().toString());
			info.Applicant = tempstr;
		}
		tempstr = et_beibaorenshoujihao.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("BPhone", et_beibaorenshoujihao.getText().toString());
			info.BPhone = tempstr;
		}
		tempstr = et_beibaorenxinming.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("BInsured", et_beibaorenxinming.getText().toString());
			info.BInsured = tempstr;
		}
		tempstr = et_toubaorenshenfenzheng.getText().toString();
		if(!TextUtils.isEmpty(tempstr)){
			map.put("AIDCard", et_toubaorenshenfenzheng.getText().toString());
			info.AIDCard = tempstr;
		}
		
		

		info.Status = "4";
		map.put("Status", "4");
		
		// On an accepted response the server's id and BPid are copied into info, with BPid
		// converted by Utils.String2Int. The whole object goes back as a Serializable under
		// "add_insurance" with RESULT_OK before the screen closes.
		RequestListener<AddInsuranceBean> listener = new RequestListener<AddInsuranceBean>(){

			@Override
			public void onResponse(AddInsuranceBean response) {
				super.onResponse(response);
				if(SystemUtils.dealResponse(context, "/index.php/Policy/addTemporaryPolicy", response, 
						4)){
					if(response.data != null){
						info.id = response.data.id;
						info.BPid = Utils.String2Int(response.data.BPid);
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("add_insurance", info );
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
			
		};
		
		JsonObjectRequest<AddInsuranceBean> request = RequestManager.getJsonRequest("/index.php/Policy/addTemporaryPolicy", AddInsuranceBean.class, map, listener);
		RequestManager.addRequest(context, request, "");
	}

	
	/**
	 * Only RESULT_OK results are handled; a cancelled pick leaves the list, count and slot
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETPICFROM_GALLERY:
				// Gallery picks carry a content uri, so FileUtils.getRealFilePath resolves a file
				// path for the later multipart upload while the uri is kept for display.
				Uri uri = data.getData();
				String path = FileUtils.getRealFilePath(this, uri);
				UploadImageInfo info = new UploadImageInfo();
				info.localPath = path;

				info.uri = uri;
				// The new photo takes the current slot, then the slot advances 0 to 1 to 2 and
				// stays at 2. For example, the first photo is stored as 0 and leaves the slot at
				// 1.
				info.oneORtwo = mCurrentType ;
				info.bitmap = imageLoader.loadImageSync(info.uri.toString(),
						defaultOption);
				// Bitmaps are decoded synchronously on this thread and then passed through
				// ImageUtils.cropBitmap before being stored for the list.
				info.bitmap = ImageUtils.cropBitmap(info.bitmap);
				imageInfoList.add(info);
				fileAmount ++;
				if(mCurrentType == 0){
					mCurrentType = 1;
				}else if(mCurrentType == 1){
					mCurrentType = 2;
				}
				resetUplaodView();
				break;

			case GETPICFROM_CAMERA:
				info = new UploadImageInfo();
				info.localPath = cameraImagePath;
				info.uri = Uri.parse("file://" + cameraImagePath);
				info.oneORtwo = mCurrentType ;
				info.bitmap = imageLoader.loadImageSync(info.uri.toString(),
						defaultOption);
				info.bitmap = ImageUtils.cropBitmap(info.bitmap);
				imageInfoList.add(info);
				fileAmount++;
				if(mCurrentType == 0){
					mCurrentType = 1;
				}else if(mCurrentType == 1){
					mCurrentType = 2;
				}
				resetUplaodView();
				break;
			default:
				break;

			}
			// Runs after either branch so the adapter sees the new item.
			imageAdapter.setDate(imageInfoList);
			imageAdapter.notifyDataSetChanged();

		}

	}
	
	/**
	 * Hides the add controls once mCurrentType reaches 2 and otherwise shows them. The title text
	 * changes only for slots 0 and 1, so at 2 it keeps its last text.
	 */
	private void resetUplaodView(){

		if(mCurrentType == 2){
			uploadBottomLayout.setVisibility(View.GONE);
		}else{
			uploadBottomLayout.setVisibility(View.VISIBLE);
		}
		if(mCurrentType == 0 ){
			addTitle.setText("保单正面");
		}
		if(mCurrentType == 1 ){
			addTitle.setText("保单附件");
		}
	}
	
	
	/**
	 * Ties a dialog button to one action via the type given at construction. Every branch first
	 * dismisses the current dialog.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		private int type = -1;

		public MyOnClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			DialogUtils.dismissDialog();
			switch (type) {
			case TYPE_BACK:			
				WindowUtils.hideInputMethod(context, null);
				finish();
				break;

			// Copies the picker's scratch value into the start or end field and shows it through
			// Utils.parseCalendarToString; submit1 later sends these stored values.
			case TYPE_QIXIAN_QISHI :
				mStartSeconds = birthday;
				et_bapxianqishiriqi.setText(Utils.parseCalendarToString(birthday));
				break;
			case TYPE_QIXIAN_JIEZHI:
				mEndSeconds = birthday;
				et_baoxianshijian.setText(Utils.parseCalendarToString(birthday));
				break;	
			case TYPE_TRANSLATE:
				DialogUtils.dismissDialog();
				WindowUtils.hideInputMethod(context, null);
				break;

			case TYPE_OPEN_CAMERA:
				// 快门图片路径
				cameraImagePath = FileUtils.getImagePath();
				Uri cameraUri = Uri.fromFile(new File(cameraImagePath));
				Intent cameraIntent = Utils.openCamera(cameraUri);
				startActivityForResult(cameraIntent, GETPICFROM_CAMERA);
				DialogUtils.dismissDialog();
				break;

			case TYPE_OPEN_GALLERY:
				Intent intent = new Intent();
				intent = Utils.openGallery();
				startActivityForResult(intent, GETPICFROM_GALLERY);
				DialogUtils.dismissDialog();
				break;
			}

		}

	}

	// 适配器
	private class CompanyShortNameAdapter extends BaseAdapter {
		/**
		 * Names are read once when the adapter is built; later changes to DataManager.compnies are
		 * not seen until the chooser is reopened.
		 */
		String[] names = getCompanyShortNames();

		public CompanyShortNameAdapter() {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when the list offers one and inflates the two-line row only for
			// new rows; the second line is always hidden.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vertical_muti_text,
						null);
			}

			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);

			String ss = (String) getItem(position);
			tv1.setText(ss);

			tv2.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public int getCount() {
			return names.length;
		}
	}

	/**
	 * Returns true and prompts for the named field when its text is empty; whitespace counts as
	 * filled, since the text is not trimmed.
	 */
	private boolean isEmpty(EditText editText, String name) {
		if (TextUtils.isEmpty(editText.getText().toString())) {
			ToastUtils.show(context, "请输入" + name);
			WindowUtils.showSoftInputMethod(context, editText);
			return true;
		}else{
			return false;
		}
	}
}
