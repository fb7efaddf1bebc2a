/*
 * Shows one insurance policy received through the launching intent and lets the user act on it.
 * initView binds the views, copies the policy's fields into them and parses its image URL list;
 * onClick then handles every tap. A right-hand button appears only when image URLs exist and swaps
 * between the text detail panel and the image panel. Four collapsible sections animate their
 * height through startValueAnimator, with open or closed state kept in shows. Deletion passes
 * through a confirmation dialog and a server request, then finishes with RESULT_OK; other buttons
 * place a call, open a web page or start a network query screen.
 */
package com.priralio.system.insurance;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.base.WebViewActivity;
import com.priralio.system.greendao.database.Insurance;
import com.priralio.system.tools.InsuranceNetworkQueryActivity;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.animation.Animations;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 保单详情
 */
public class InsuranceDetailActivity extends BaseActivity {
	private TextView baoxiangongsi;
	private TextView baodanhao;
	private TextView toubaojine;
	private TextView baoxianqixian;
	private TextView chanpingjieshao;
	private TextView zanwujieshao;
	private ImageView introduceProduct;//介绍产品
	private LinearLayout productLayout;
	private LinearLayout beibaorenLayout;
	private LinearLayout toubaorenLayout;
	private ImageView showBeibaoren;//显示被保人
	private ImageView showToubaoren;//显示投保人
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout insuranceCompany;//保险公司
	private ImageView showInsuranceCompany;//显示保险公司
	private TextView baoxiangongsi_item;//保险公司名称
	private TextView toubaorenxinming;//投保人姓名
	private TextView beibaorenxinming;//被保人姓名
	private LinearLayout insuranceImage1;
	private LinearLayout insuranceImage2;
	private ImageView zhengMian;
	private ImageView fuJian;
	private LinearLayout ll_on_key_report;
	private LinearLayout ll_phone_hall;
	private LinearLayout ll_network_query;
	private TextView toubaoren_xingbie;
	private TextView toubaoren_shoujihao;
	private TextView toubaoren_shenfenzheng;
	private TextView toubaoren_chushengriqi;
	
	private TextView beibaoren_xingbie;
	private TextView beibaoren_shoujihao;
	private TextView beibaoren_shenfenzheng;
	private TextView beibaoren_chushengriqi;

	private TextView baoxianleixing;//保险类型
	/**
	 * imageViews and layouts are paired by index: initView fills slot i of each, and the switch
	 * branch loads image i into imageViews[i] and reveals layouts[i].
	 */
	private  ImageView[] imageViews = {zhengMian,fuJian};
	private LinearLayout [] layouts = {insuranceImage1,insuranceImage2};
	
	private Insurance info;//保单信息
	
	private final static int STATE_E = 1;
	private final static int STATE_PAPER = 2;
	/**
	 * STATE_E means layout1 (the text detail) is visible; STATE_PAPER means layout2 (the images)
	 * is visible. onClick flips between the two.
	 */
	private int showState = STATE_E;
	/**
	 * Stays null when the policy has no image JSON or the JSON is "[]", which keeps the switch
	 * button hidden.
	 */
	private String imageUrl[];
	/**
	 * Open flags per collapsible section: 0 applicant, 1 insurance company, 2 product
	 * introduction, 3 insured person. false means the section is currently collapsed.
	 */
	private Boolean[] shows = {false,false,false,false};
	private int [] heights = new int[3];
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail);
		setLeft(true, true, "保单详情");
		initView();
	}
	
	/**
	 * Must run after setContentView, because every findViewById here depends on that layout; it
	 * also registers this activity as the click listener for all actionable views.
	 */
	private void initView(){
		baoxiangongsi = (TextView) findViewById(R.id.baoxiangongsi);
		baodanhao = (TextView) findViewById(R.id.baodanhao);
		toubaojine = (TextView) findViewById(R.id.toubaojine);
		baoxianqixian = (TextView) findViewById(R.id.baoxianqixian);
		introduceProduct = (ImageView) findViewById(R.id.introduce_product);
		productLayout = (LinearLayout) findViewById(R.id.produce_layout);
		beibaorenLayout = (LinearLayout) findViewById(R.id.beibaoren_layout);
		toubaorenLayout = (LinearLayout) findViewById(R.id.toubaoren_layout);
		showBeibaoren = (ImageView) findViewById(R.id.show_beibaoren);
		showToubaoren = (ImageView) findViewById(R.id.show_toubaoren);
		layout1 = (LinearLayout) findViewById(R.id.insurance_detail_layout1);
		layout2 = (LinearLayout) findViewById(R.id.insurace_detail_layout2);
		insuranceCompany = (LinearLayout) findViewById(R.id.insurance_company);
		showInsuranceCompany = (ImageView) findViewById(R.id.show_insurance_company);
		baoxiangongsi_item = (TextView) findViewById(R.id.baoxiangongsi_item);
		toubaorenxinming = (TextView) findViewById(R.id.toubaoren_xinming);
		beibaorenxinming = (TextView) findViewById(R.id.beibaorenxinming1);
		layouts[0] = (LinearLayout) findViewById(R.id.insurance_image1);
		layouts[1] = (LinearLayout) findViewById(R.id.insurance_image2);
		imageViews[0] = (ImageView) findViewById(R.id.item_image1);
		imageViews[1] = (ImageView) findViewById(R.id.item_image2);
		zanwujieshao = (TextView) findViewById(R.id.zanwujieshao);
		chanpingjieshao = (TextView) findViewById(R.id.chanpingjieshao);
		ll_on_key_report = (LinearLayout) findViewById(R.id.on_key_report);
		ll_on_key_report.setOnClickListener(this);
		ll_phone_hall = (LinearLayout) findViewById(R.id.ll_phone_hall);
		ll_phone_hall.setOnClickListener(this);
		ll_network_query = (LinearLayout) findViewById(R.id.ll_network_query);
		ll_network_query.setOnClickListener(this);
		toubaoren_xingbie = (TextView) findViewById(R.id.toubaoren_xingbie);
		toubaoren_shoujihao = (TextView) findViewById(R.id.toubaoren_shoujihao);
		toubaoren_shenfenzheng = (TextView) findViewById(R.id.toubaoren_shenfenzhenghao);
		toubaoren_chushengriqi = (TextView) findViewById(R.id.toubaoren_chushengriqi);
		beibaoren_xingbie = (TextView) findViewById(R.id.beibaoren_xingbie);
		beibaoren_shoujihao = (TextView) findViewById(R.id.beibaoren_shoujihao);
		beibaoren_shenfenzheng = (TextView) findViewById(R.id.beibaoren_shenfenzheng);
		beibaoren_chushengriqi = (TextView) findViewById(R.id.beibaoren_chushengriqi);

		baoxianleixing = (TextView) findViewById(R.id.baoxianleixing);
		findViewById(R.id.insurance_delete).setOnClickListener(this);
		introduceProduct.setOnClickListener(this);
		showBeibaoren.setOnClickListener(this);
		showToubaoren.setOnClickListener(this);
		showInsuranceCompany.setOnClickListener(this);
		
		//获取信息
		Intent intent = getIntent();
		if(intent != null&&intent.getExtras() != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// The policy object is stored in info, and later click handlers read company, ID
				// card and BPid from it.
				info = (Insurance) bundle.get("goto_detail");
				String imagesJson = info.getImagesUrl();
				if(!TextUtils.isEmpty(imagesJson)&&!"[]".equals(imagesJson)){
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray(imagesJson);
						if(jsonArray != null)
							imageUrl = new String[jsonArray.length()];
						for(int i = 0;i<jsonArray.length();i++){
							String url = (String) jsonArray.get(i);
							imageUrl[i] = url;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The switch button is offered only when at least one URL was parsed.
				if(imageUrl!=null&&imageUrl.length>0){
					setRight("切换", this);
				}
				// isEmpty turns a null or empty value into "", so these views get an empty string
				// rather than null.
				baoxiangongsi.setText(isEmpty(info.getName()));
				baoxiangongsi_item.setText(isEmpty(info.getCompany()));
				baodanhao.setText(info.getBXGSid()+"");
				// The secured amount is formatted by Utils.moneyFormatInt, and the unit 元 is
				// appended.
				toubaojine.setText(Utils.moneyFormatInt(isEmpty(info.getSecurityMoney()))+"元");
				baoxianqixian.setText(Utils.parseCalendarToString(info.getStartDate())+"至"
						+Utils.parseCalendarToString(info.getEndDate()));
				toubaorenxinming.setText(isEmpty(info.getApplicant()));
				beibaorenxinming.setText(isEmpty(info.getBInsured()));
				toubaoren_shenfenzheng.setText(info.getAIDCard());
				toubaoren_shoujihao.setText(info.getAPhone());
				beibaoren_shoujihao.setText(info.getBPhone());
				beibaoren_shenfenzheng.setText(info.getBIDCard());
				// Birth date and sex are derived from the ID card number rather than read from
				// separate fields; the same is done for the insured person below.
				String toubaoBirthday = Utils.parseIDCardBirthday(info.getAIDCard());
				toubaoren_chushengriqi.setText(toubaoBirthday);
				String toubaoSex = Utils.parseIDCardSex(info.getAIDCard());
				toubaoren_xingbie.setText(toubaoSex);
				
				String beibaoBirthday = Utils.parseIDCardBirthday(info.getBIDCard());
				beibaoren_chushengriqi.setText(beibaoBirthday);
				String beibaoSex = Utils.parseIDCardSex(info.getBIDCard());
				beibaoren_xingbie.setText(beibaoSex);
				// Only a non-empty note replaces the product introduction text, so otherwise the
				// layout's own text stays.
				if(!TextUtils.isEmpty(info.getNote())){
					chanpingjieshao.setText(info.getNote());
				}
				String type = info.getStatus();
				// Status codes "1" to "9" map to display labels; any other non-empty code leaves
				// baoxianleixing unchanged.
				if(!TextUtils.isEmpty(type)){
					if("4".equals(type)){
						baoxianleixing.setText("保障中");
					}else if("1".equals(type)){
						baoxianleixing.setText("待付款");
					}else if("2".equals(type)){
						baoxianleixing.setText("已支付");
					}else if("3".equals(type)){
						baoxianleixing.setText("投保中");
					}else if("5".equals(type)){
						baoxianleixing.setText("已过期");
					}else if("6".equals(type)){
						baoxianleixing.setText("已作废");
					}else if("7".equals(type)){
						baoxianleixing.setText("待续费：");
					}else if("8".equals(type)){
						baoxianleixing.setText("需续保");
					}else if("9".equals(type)){
						baoxianleixing.setText("待激活");
					}
					// These options are used by the image loader when the image panel is shown:
					// the same placeholder covers loading and failure, with caching in memory and
					// on disc.
					options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.image)
					.showImageOnFail(R.drawable.image)
					.bitmapConfig(Bitmap.Config.ARGB_8888) 
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();
				}
			}
		}
	}
	
	/**
	 * Normalises null to "" and returns any other string as it is, e.g. null → "" and "abc" →
	 * "abc".
	 */
	private String isEmpty(String str){
		if(TextUtils.isEmpty(str)){
			str = "";
		}
		return str;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.insurance_delete:
			showDialog();
			break;
		case R.id.introduce_product:
			// The current flag is passed in before it is flipped. When shows[2] is false the
			// section grows from 0 to 75dp and the up arrow is set; when it is true the section
			// shrinks from 75dp to 0 and the down arrow is set.
			startValueAnimator(productLayout, WindowUtils.dip2px(context, 75), shows[2]);
			if(shows[2]){
				introduceProduct.setImageResource(R.drawable.zhankai_xiangxia);
			}else {
				introduceProduct.setImageResource(R.drawable.zhankai_xiangshang);
			}
			// The flag must flip after the animation starts, because startValueAnimator reads the
			// old value to pick the direction.
			shows[2] = shows[2] ? false:true;
			break;
		case R.id.show_beibaoren:
			startValueAnimator(beibaorenLayout, WindowUtils.dip2px(context, 165), shows[3]);
			if(shows[3]){
				showBeibaoren.setImageResource(R.drawable.zhankai_xiangxia);
			}else {
				showBeibaoren.setImageResource(R.drawable.zhankai_xiangshang);
			}
			shows[3] = shows[3]?false:true;
			break;
		case R.id.show_toubaoren:
			startValueAnimator(toubaorenLayout, WindowUtils.dip2px(context, 165), shows[0]);
			if(shows[0]){
				showToubaoren.setImageResource(R.drawable.zhankai_xiangxia);
			}else {
				showToubaoren.setImageResource(R.drawable.zhankai_xiangshang);
			}
			shows[0] = shows[0]?false:true;
			break;
		case R.id.show_insurance_company:
			startValueAnimator(insuranceCompany, WindowUtils.dip2px(context, 80), shows[1]);
			if(shows[1]){
				showInsuranceCompany.setImageResource(R.drawable.zhankai_xiangxia);
			}else {
				showInsuranceCompany.setImageResource(R.drawable.zhankai_xiangshang);
			}
			shows[1] = shows[1]?false:true;
			break;
		// The title bar's right text, "切换", toggles panels. Images load every time the image panel
		// is opened, limited to the shorter of imageUrl and layouts: with three URLs only the
		// first two are shown.
		case R.id.right_text:
			if(showState == STATE_E){
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				showState = STATE_PAPER;
				if(imageUrl!=null){
					for(int i = 0; i < imageUrl.length && i < layouts.length;i++){
						layouts[i].setVisibility(View.VISIBLE);
						application.imageLoader.displayImage(imageUrl[i], imageViews[i], options);
					}
				}
			}else {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				showState = STATE_E;
			}
			break;
		case R.id.on_key_report:
			// Utils.getBase with index 1 supplies the number for the report dialog; index 2 gives
			// the web page URL and index 3 gives the title and place name used below.
			showPhoneDialog(Utils.getBase(info.getCompany(),1));
			break;
		case R.id.ll_phone_hall:
			Intent intent2 = new Intent(context, WebViewActivity.class);
			intent2.putExtra("intent_url", Utils.getBase(info.getCompany(),2));
			// intent_isbackonce is passed as true to WebViewActivity together with the URL and
			// title.
			intent2.putExtra("intent_isbackonce", true);
			intent2.putExtra("intent_webview_title",Utils.getBase(info.getCompany(),3));
			startActivity(intent2);
			break;
		case R.id.ll_network_query:
			Intent intent = new Intent(context, InsuranceNetworkQueryActivity.class);
			intent.putExtra("placeName", Utils.getBase(info.getCompany(),3));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 报案弹出框
	 */
	private void showPhoneDialog(final String number){
		// The shared two-line dialog layout: tv1 holds the question and tv2 holds the number that
		// will be dialed.
		View dialogView = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) dialogView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
		tv2.setText(number);
		tv1.setText("是否拨打此号码？");
		DialogUtils.showDialog(context, "提示", dialogView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialog();
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				Intent intent = new Intent();    
				intent.setAction(Intent.ACTION_CALL);    
				intent.setData(Uri.parse("tel:"+number));  
				startActivity(intent); 
				
			}
		}, true);
	}
	
	/**
	 * 删除投保记录弹出框
	 */
	private void showDialog(){
		View dialogView = inflater.inflate(R.layout.vertical_muti_text, null);
		TextView tv1 = (TextView) dialogView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
		// The delete dialog hides tv2 and reuses the same layout as the call dialog, showing only
		// the question.
		tv2.setVisibility(View.GONE);
		tv1.setText("确定要删除吗？");
		DialogUtils.showDialog(context, "提示", dialogView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialog();
				// The dialog is dismissed first, and the request goes out only after the user
				// confirms.
				deleteInsurance();
				
			}
		}, true);
	}
	

	/**
	 * 删除投保记录
	 * 
	 */
	private void deleteInsurance() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Uid and sKey come from stored login data, while BIDCard and BPid identify the insured
		// record to delete.
		params.put("Uid", SharePreferenceUtils.readInt(this, "user_uid", 0));
		params.put("cKey", "YOUR_CKEY");//给服务器的密钥
		params.put("sKey", SharePreferenceUtils.readString(this, "user_skey"));//跟服务器生成的密钥
		params.put("BIDCard", info.getBIDCard());//被保人身份证号
		params.put("BPid", info.getBPid());//被保人id
		params.put("Version", SharePreferenceUtils.readInt(context, "P_version", 1));// 版本号
		JsonObjectRequest<BaseBean> jr = RequestManager.getJsonRequest("/index.php/Policy/deletePolicyInfo",
				BaseBean.class, params,
				new RequestListener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
						super.onResponse(response);
						// Only when SystemUtils.dealResponse accepts the response does the screen
						// report success. Otherwise it stays open and takes no further action
						// here.
						if(SystemUtils.dealResponse(context, "/index.php/Policy/deletePolicyInfo", response, 4)){
							ToastUtils.show(context, "删除成功");
							// RESULT_OK tells the launching screen that the policy was deleted
							// before this activity finishes.
							setResult(RESULT_OK, new Intent());
							finish();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
					}
				});

		RequestManager.addRequest(this, jr, "");
	}
	
	@SuppressLint("NewApi")
	private void startValueAnimator(final LinearLayout layout,final int totalHeight,final boolean isShowDetail) {
		// The value runs from 0 to totalHeight, with 150 passed to Animations.startValueAnimation.
		ValueAnimator cn_va = Animations.startValueAnimation(0,totalHeight,150);
		cn_va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = Utils.String2Int(animation.getAnimatedValue().toString());
                int height = i;
                // For an open section the height is reversed so it collapses. With totalHeight 165
                // and an animated value of 40, the height is 125 when closing and 40 when opening.
                if(isShowDetail)
                	height =  totalHeight - i;
                // New params are built on every frame, filling the parent's width at the current
                // height; they replace any params the layout had before.
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(  
                        LinearLayout.LayoutParams.FILL_PARENT, height);   
                layout.setLayoutParams(lay);
            }  
        });  
        cn_va.start();  
	}
}
