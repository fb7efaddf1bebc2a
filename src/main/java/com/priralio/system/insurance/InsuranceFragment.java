/*
 * Shows the user's insurance policies grouped by contact: a contact header, a pinned list of the
 * selected contact's policies, a label grid with a sliding bottom panel, an expired-policy banner
 * and a tips marquee. onInitViews builds the views and the presenter. onInitListener wires
 * listeners and creates the list adapter, which onInitData later attaches, so onInitListener must
 * run first. onInitData loads policies via Policy.getList(0), groups them into
 * mInsuranceContactsMap, and builds the header and the contact-switch window. Picking a contact
 * swaps mInsuranceList and pushes it to the grid adapter, the bottom layout and the list adapter;
 * updateUI reloads the same data after a detail screen returns.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.corepage.core.CoreSwitcher;
import com.priralio.system.data.Policy;
import com.priralio.system.home.HomeBottomLayout;
import com.priralio.system.home.HomeFragmentLabelAdapter;
import com.priralio.system.insurance.presenter.InsurancePresenter;
import com.priralio.system.insurance.view.InsuranceView;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.FamilyInsuranceHeaderView;
import com.priralio.system.view.ForbidSrollGridView;
import com.priralio.system.view.ScrollViewLinearLayout;
import com.priralio.system.view.ShowOrHideHeaderScrollLayout;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.util.List;
import java.util.Map;

public class InsuranceFragment extends BaseFragment implements InsuranceView{
	
	/**
	 * Argument key holding the id card of the contact to preselect; updateUI reads the same key as
	 * a literal.
	 */
	public static final String SELECTED_IDCARD = "selectedIdcard";
	
	private ForbidSrollGridView mGridView;
	private LinearLayout mGridviewLayout;
	private PinnedRecyclerView mInsuranceLv;
	private LinearLayout mNoResultLayout;
	private FamilyInsuranceHeaderView mInsuranceContactsView;
	private InsuranceContactViewAdapter mInsuranceContactsViewAdapter;
	private PolicyRecyclerAdapter mInsuranceListViewAdapter;
	// 保单数据
	private Policy mPolicy;
	private TextView mMarqueeTV;
	private LinearLayout mTimeOutLayout ;
	private HomeBottomLayout mBottom;
	/**
	 * Grid position of the last label that opened or moved the bottom panel; OnCheckChanged
	 * compares new taps against it.
	 */
	private int mLastPosition;
	/**
	 * Vertical offset of the first grid child below the grid layout, measured once after first
	 * layout and used as the scroll offset for smoothScrollToPositionFromTop.
	 */
	private int mGridItemFromTop;
	private HomeFragmentLabelAdapter mAdaper;
	/**
	 * Contact key to that contact's policies, rebuilt from Policy on every load; the header
	 * adapter's items are the keys.
	 */
	private Map<String , List<InsuranceBean>> mInsuranceContactsMap;
	/**
	 * Policies of the selected contact; null until a contact is clicked, and updateLayout treats
	 * null like an empty list.
	 */
	private List<InsuranceBean> mInsuranceList;
	/**
	 * True only when onInitData found policies, because only then do the contacts adapter and the
	 * switch window exist for updateUI to use.
	 */
	private boolean isDataInit =false;
	/**
	 * Created with the fragment, so delayed runnables posted here run on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	private InsurancePresenter mPresenter;

	private View mEmptyView;
	private SwitchInsuranceContactsWindow mSwitchContactWindow;
	
	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.activity_family_insurance_layout,null);
	}
	@Override
	public void onInitViews() {
		mPresenter = new InsurancePresenter(this);
		ShowOrHideHeaderScrollLayout scroller = (ShowOrHideHeaderScrollLayout) findViewById(R.id.scrollor);
		mGridView = (ForbidSrollGridView) findViewById(R.id.home_fragment_gv);
		mTimeOutLayout = (LinearLayout) findViewById(R.id.overtime_layout);
		mGridviewLayout = (LinearLayout) findViewById(R.id.gridview_layout);
		
		mInsuranceContactsView = (FamilyInsuranceHeaderView) findViewById(R.id.insurance_header_view);
		mInsuranceLv = (PinnedRecyclerView) findViewById(R.id.family_insurance_lv);
		// The scroller ties the header's show/hide to list scrolling; HeaderShowOrHideListener
		// hides the bottom panel whenever the header is hidden.
		scroller.setScrollor(mInsuranceLv);
		scroller.setListener(new HeaderShowOrHideListener());
		
		mEmptyView = findViewById(R.id.empty);
		mInsuranceLv.setEmptyView(mEmptyView);
		mInsuranceLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mInsuranceLv.setLayoutManager(new LinearLayoutManager(mActivity));
		mInsuranceLv.addItemDecoration(new DividerItemDecoration(
				mActivity, 1 ,2,getResources().getColor(R.color.gray_message_bac)));
		// 提示语显示栏
		mMarqueeTV = (TextView) findViewById(R.id.marquee_tv);
		
		mBottom = (HomeBottomLayout) findViewById(R.id.home_bottom1);
		
		mNoResultLayout = (LinearLayout) findViewById(R.id.no_result_layout_insurance_fragment);
		
		mAdaper = new HomeFragmentLabelAdapter(getActivity(),new OnCheckChanged());
		
		mGridView.setAdapter(mAdaper);
		
		// The title appears only when the "showTitle" argument is true; with no arguments the
		// whole header layout is removed.
		boolean isTitle = false;
		Bundle bundle = getArguments();
		if(bundle!=null){
			isTitle = bundle.getBoolean("showTitle",false) ;
		}
		//设置标题
		if(isTitle){
			setTitle("保单管理");			
		}else{
			findViewById(R.id.header_layout).setVisibility(View.GONE);
		}
	}

	
	@Override
	public Context getViewContext() {
		return mActivity;
	}

	@Override
	public void gotoWebView(CoreSwitchBean bean) {
		if(bean!=null){			
			CoreSwitcher switcher = getSwitcher();
			if(switcher!=null){
				switcher.startActivity(bean);
			}
		}
	}

	@Override
	public void toast(String content) {
		ToastUtils.show(mActivity, content);
	}

	@Override
	public void showLoading(String content) {
		ProgressDialogUtil.show(mActivity, content);
	}

	@Override
	public void back() {
		
	}


	@Override
	public void onResume() {
		super.onResume();
		//获取提示语句
		mMarqueeTV.setText(mPresenter.getAPolicyTips());
	}
	
	private void updateLayout()
	{
		// Sets isShow when any policy's Status parses to 5. For example, statuses "1","5" stop at
		// index 1 with isShow true. Visibility changes only between GONE and VISIBLE, so an
		// INVISIBLE banner is left as it is.
		boolean isShow  =false;
		if(mInsuranceList!=null && !mInsuranceList.isEmpty()){
			
			for(int index =0 ; index < mInsuranceList.size() ;index ++){
				InsuranceBean bean = mInsuranceList.get(index);
				if(Utils.String2Int(bean.Status) ==5){
					isShow = true;
					break ;
				}
			}
		}
		
		
		if(isShow && mTimeOutLayout.getVisibility() ==View.GONE){
			mTimeOutLayout.setVisibility(View.VISIBLE);
		}else if(!isShow && mTimeOutLayout.getVisibility() == View.VISIBLE){
			mTimeOutLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInitListener() {
		// These three views route their clicks to this fragment's onClick.
		findViewById(R.id.overtime_layout).setOnClickListener(this);
		mMarqueeTV.setOnClickListener(this);
		mNoResultLayout.findViewById(R.id.no_result_layout_insurance__add).setOnClickListener(this);
		mInsuranceContactsView.setOnItemClickedListener(new FamilyInsuranceHeaderView.OnItemClickedListener() {
			
			@Override
			public void onItemClicked(InsuranceContactViewAdapter adapter, View view, int position,
					boolean showAll) {
				// The showAll item opens the switch window at the tapped view, preselecting the
				// header's current item; the window exists only after onInitData found policies.
				if (showAll) {
					ClickStatisticsUtils.click(getActivity(),"G28");
					//弹出联系人切换列表
					int selectedIndex = mInsuranceContactsView.getSelectedIndex();
					mSwitchContactWindow.showPopwindow(view, adapter.getItem(selectedIndex));
				} else {
					ClickStatisticsUtils.click(getActivity(), "G02");
					// The tapped item is a key into mInsuranceContactsMap. The same list goes to
					// the grid adapter, bottom layout and list adapter so all three show one
					// contact.
					String name = (String) mInsuranceContactsViewAdapter.getItem(position);
					if (!TextUtils.isEmpty(name)) {
						mInsuranceList = mInsuranceContactsMap.get(name);
						updateLayout();
						mAdaper.notifyDataChanged(mInsuranceList);
						mBottom.setDataChanged(mInsuranceList);
						mInsuranceListViewAdapter.notifyDataChanged(mInsuranceList);
					}
				}
			}
		});
		mInsuranceContactsView.setListener(new FamilyInsuranceHeaderView.OnSelectedChangedListener() {
			@Override
			public void onChanged(boolean isDataChanged, String name) {
				// A selection change that keeps the same data closes an open bottom panel.
				if (!isDataChanged && mBottom != null && mBottom.isShowing()) {
					mBottom.hide();
				}
			}
		});
		mInsuranceListViewAdapter =new PolicyRecyclerAdapter(mActivity);

		mInsuranceListViewAdapter.setOnItemClickListener(new PolicyRecyclerAdapter.OnItemClickListener() {
			@Override
			public void OnItemClickListener(InsuranceBean insuranceBean, int position) {
				Intent intent = new Intent(getActivity(), NewInsuranceDetailActivity.class);
				intent.putExtra("InsuranceId", insuranceBean.id);
				// When nested, the detail screen is started from the parent fragment. A RESULT_OK
				// reply to request code 1 reloads through onResultHandle or onActivityResult.
				Fragment parent = getParentFragment();
				if (parent != null) {
					parent.startActivityForResult(intent, 1);
				} else {
					startActivityForResult(intent, 1);
				}
			}
		});


		// Returning true consumes every touch on the empty view, so touches do not reach the views
		// behind it.
		mEmptyView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				return true;
			}});
		
		mGridviewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Runs after the first layout pass. It pins the grid layout to its measured height
				// and re-sets top_layout with MATCH_PARENT width and its existing height.
				int GridViewHeight = mGridviewLayout.getHeight();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridviewLayout.getLayoutParams();
				
				params.height = GridViewHeight;
				
				//补充顶部上的空格
				LinearLayout layout = (LinearLayout) findViewById(R.id.top_layout);
				LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topLayoutParams.height));
				
				//重新确定grid view的y位置和底部评论选择框的y位置

				int gridViewBottom = WindowUtils.getViewLocation(mGridviewLayout)[1];
				
				View topView = mGridView.getChildAt(0);
				mGridItemFromTop = WindowUtils.getViewLocation(topView)[1] - gridViewBottom;
				//添加must选择项
				if(mAdaper!=null){			
					// Labels come from the category_type_more array; the second argument is the
					// negated login flag.
					mAdaper.setLabelNames(getResources().getStringArray(R.array.category_type_more)
							, !application.isLogin);	
				}
				// The bottom panel is anchored to the grid inside main_container.
				mBottom.setAnchor(mGridView, findViewById(R.id.main_container),null);
				// Removing the listener keeps this measurement to a single run; the older remove
				// method is why the deprecation warning is suppressed.
				mGridviewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}});
		
		NotifyRelativeLayout main = (NotifyRelativeLayout) findViewById(R.id.main);
		main.setLayoutListener(new ScrollViewLinearLayout.OnLayoutChaneListener() {
			
			@Override
			public void onChanged(boolean change) {
				// While the panel is hidden it is only marked dirty, to be laid out on its next
				// show. While it is showing, onLayoutChanged runs after 400 ms.
				if(change){
					if(!mBottom.isShowing()){
						mBottom.setLayoutDirty();
					}else{
						mHandler.postDelayed(new Runnable(){

							@Override
							public void run() {
								mBottom.onLayoutChanged();
							}}, 400);					
					}
				}
			}
		});
	}

	@Override
	public void onInitData() {
		mPolicy = new Policy();
		mInsuranceLv.setAdapter(mInsuranceListViewAdapter);
		// With no policies, the no-result layout is shown and the header, switch window and
		// isDataInit stay unset.
		final List<InsuranceBean> insuranceList = mPolicy.getList(0);
		mInsuranceContactsMap = UserDataManager.getAllContactByInsuranceList(insuranceList);
		if (insuranceList.isEmpty()) {
			mInsuranceLv.setVisibility(View.GONE);
			mNoResultLayout.setVisibility(View.VISIBLE);
		}else {
			// A null idCard leaves the header adapter's default selection.
			Bundle bundle = getArguments();
			String idCard = null;;
			if(bundle!=null){			
				 idCard = bundle.getString(SELECTED_IDCARD) ;
			}
			mInsuranceContactsViewAdapter = new InsuranceContactViewAdapter();
			mInsuranceContactsViewAdapter.setInsuranceData(mInsuranceContactsMap);
			mInsuranceContactsView.setAdapter(mInsuranceContactsViewAdapter, idCard);
			mSwitchContactWindow = new SwitchInsuranceContactsWindow(getActivity());
			mSwitchContactWindow.setData(mInsuranceContactsMap);
			mSwitchContactWindow.setOnContactSelectedListener(new SwitchInsuranceContactsWindow.OnContactSelectedListener() {
				
				@Override
				public void onContactSelected(String idCard) {
					ClickStatisticsUtils.click(getActivity(), "G03");
					// A contact chosen in the popup is inserted into the header by its id card.
					mInsuranceContactsView.insertKey(idCard);
				}
			});
			mInsuranceLv.setHeaderLayout(mInsuranceContactsView);
			isDataInit = true;
		}
	}
	
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.header_back_ib :
			// When this is the only activity in the application's list, MainActivity is started
			// before finishing, so it takes this one's place.
			if(application.getActivityList().size()<=1){
				Intent intent =new Intent(getActivity(),MainActivity.class);
				startActivity(intent);
				
			}
			getActivity().finish();
			break;
		// The empty-state add button and the header's right text share one path: open
		// ChoiceTypePage with its title shown and on the back stack.
		case R.id.no_result_layout_insurance__add:
		case R.id.header_right_text :
			//创建 跳转 调用流程
			ClickStatisticsUtils.click(getActivity(), "G01");
			CoreSwitchBean changeBean = new CoreSwitchBean("ChoiceTypePage",ChoiceTypeFragment.class);
			Bundle changeBundle = new Bundle(1);
			changeBundle.putBoolean("showTitle", true);
			changeBean.setBundle(changeBundle );
			changeBean.setAddToBackStack(true);
			((BaseActivity)mActivity).startActivity(changeBean);
			break;
			/*跳转到过期保单列表*/
		case R.id.overtime_layout :
			CoreSwitchBean bean = new CoreSwitchBean("OverTimePolicyPage",OverTimePolicyFragment.class);
			Bundle b = new Bundle(1);
			// The expired-policy page receives the header's current contact name under
			// "selectedName".
			b.putString("selectedName", mInsuranceContactsView.getCurrentName());
			bean.setBundle(b);
			bean.setAddToBackStack(true);
			getSwitcher().startActivity(bean);
			break;
		case R.id.marquee_tv :
			tipsClick();
		}
	}

	/**
	 * Opens this fragment as a page; the context must be a BaseActivity or the cast throws
	 * ClassCastException.
	 */
	public static void start(Context context,Bundle b){
		CoreSwitchBean bean = new CoreSwitchBean("FamilyInsurancePage",InsuranceFragment.class);
		bean.setBundle(b);
		bean.setAddToBackStack(true);
		((BaseActivity)context).startActivity(bean);
	}
	//保单首页点击跑马灯，按提示类型跳转
	private void tipsClick() {
		// Tip position 0 opens ChoiceTypePage like the add button, 1 opens the supported company
		// list, 2 hands off to the presenter's claim flow, and any other value does nothing.
		switch (mPresenter.getTipPosition()) {
			case 0:
				CoreSwitchBean changeBean = new CoreSwitchBean("ChoiceTypePage", ChoiceTypeFragment.class);
				Bundle changeBundle = new Bundle(1);
				changeBundle.putBoolean("showTitle", true);
				changeBean.setBundle(changeBundle);
				changeBean.setAddToBackStack(true);
				((BaseActivity) mActivity).startActivity(changeBean);
				break;
			case 1:
				CoreSwitchBean bean = new CoreSwitchBean("SupportCompanyListPage",
						SupportComanyListFragment.class);
				bean.setAddToBackStack(true);
				getSwitcher().startActivity(bean);
				break;
			case 2:
				mPresenter.gotoClaim();
				break;
			default:
				break;
		}
	}

	@Override
	public void updateUI(Bundle bundle) {
		super.updateUI(bundle);
		// Skips the reload before the first successful data load and while the fragment is
		// detached or not added.
		if(isDataInit && !isDetached() && isAdded()){
			String name = "";
			if(bundle !=null){
				// Result handlers pass null, leaving name empty, so the header keeps its selected
				// index instead of selecting by id card.
				name = bundle.getString("selectedIdcard");	
			}
			
			final List<InsuranceBean> insuranceList = mPolicy.getList(0);
			mInsuranceContactsMap = UserDataManager.getAllContactByInsuranceList(insuranceList);
			// Only an empty reload replaces mInsuranceList, which makes updateLayout hide the
			// banner; otherwise it keeps the list last chosen in the header.
			if (insuranceList.isEmpty()) {
				mInsuranceList = insuranceList;
			}
			updateLayout();
			if (insuranceList.isEmpty()) {
				mInsuranceLv.setVisibility(View.GONE);
				mNoResultLayout.setVisibility(View.VISIBLE);
			} else {
				mInsuranceLv.setVisibility(View.VISIBLE);
				mNoResultLayout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(name)) {
					mInsuranceContactsViewAdapter.setInsuranceData(mInsuranceContactsMap
							, mInsuranceContactsView.getSelectedIndex());
				} else {
					mInsuranceContactsViewAdapter.setInsuranceData(mInsuranceContactsMap,name);
				}
				mSwitchContactWindow.setData(mInsuranceContactsMap);
			}
		}
	}
	
	private class OnCheckChanged implements HomeFragmentLabelAdapter.OnCheckListener{
		
		@Override
		public void onCheck(View v, boolean b,final int position,final String name) {
			// Taps within 300 ms of the previous one are ignored.
			if(Utils.isFastDoubleClick(300)){
				return ;
			}
			// Tapping the same label again while the panel is open closes it, and mLastPosition
			// stays unchanged.
			if(mLastPosition == position && mBottom.isShowing()){
				mBottom.hide();
			}else{
				final int firstItemPosition = mGridView.getFirstVisiblePosition(); 	
			    // A tap within five positions of the first visible item disables grid touch and
			    // scrolls. For example, first visible 0 and position 2 give 2 < 5, which scrolls
			    // to position 6 over 300 ms.
			    if( (position - firstItemPosition) <5 ){
			    	mGridView.setTouchEnable(false);
			    	if(firstItemPosition==0){
			    		mGridView.smoothScrollToPositionFromTop(6, mGridItemFromTop,300);
			    	}else{
			    		mGridView.smoothScrollToPositionFromTop(1, mGridItemFromTop,300);
			    	}
			    }
		    	
		    	// If the panel is GONE it opens at the tapped view. If the new position is not
		    	// exactly 5 from the last, the arrow moves. For example, last 1 and new 6 differ
		    	// by 5, so after 300 ms touch is re-enabled and the panel changes type.
		    	if(mBottom.getVisibility() == View.GONE){
		    		mBottom.show(v,name);
		    	}else if(Math.abs(position -mLastPosition) != 5) {
		    		mBottom.translateArrow(v,name);
		    	}else{
		    		mHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
							mGridView.setTouchEnable(true);
						    mBottom.changeType(name);
						}}, 300);
		    	}
		    	mLastPosition = position;
			}
			
		}
	}
	
	private class HeaderShowOrHideListener implements ShowOrHideHeaderScrollLayout.ShowOrHideListener{

		@Override
		public void showOrHide(boolean isShow) {
			// Only hiding the header acts: it closes the bottom panel, and showing the header
			// leaves the panel as it is.
			if(!isShow){
				if(mBottom != null){					
					mBottom.hide();
				}
			}
		}}
	@Override
	public void onResultHandle(int requestCode, int resultCode, Intent data) {
		super.onResultHandle(requestCode, resultCode, data);
		// Request code 1 is the policy detail screen started from the list.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			updateUI(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Same handling as onResultHandle, for results delivered through the fragment's own
		// onActivityResult.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			updateUI(null);
		}
	}

}
