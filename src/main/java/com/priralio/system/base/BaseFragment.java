/*
 * Base for the app's fragments: it builds its view through setContentView and keeps it in mView,
 * so findViewById searches only that view. Once the host activity is created, it calls
 * onInitViews, onInitListener and onInitData in that order. Helpers fill a shared header (back
 * button, title, right text or image), and the back action defaults to popToBack. Lifecycle steps
 * are logged under getPageName.
 */
package com.priralio.system.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.corepage.base.BaseCoreFragment;
import com.priralio.system.corepage.base.BaseFI;
import com.priralio.system.utils.LogUtils;

public abstract class BaseFragment extends BaseCoreFragment implements BaseFI,OnClickListener {
	private static final String TAG = "BXDD/BaseCoreFragment";
	protected BXDDApplication application;
	/**
	 * Null until onCreateView; findViewById and every header helper depend on it.
	 */
	protected View mView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtils.d(getPageName(), "---------onCreateView()");
		mView = setContentView(inflater);
		return mView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.d(getPageName(), "---------onAttach()");
		// Set in onAttach, so it is available before onCreate and before the view is created.
		application = (BXDDApplication) getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(getPageName(), "---------onCreate()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d(getPageName(), "---------onActivityCreated()");
		// onActivityCreated follows onCreateView, so mView exists and views can be found in
		// onInitViews.
		onInitViews();
		onInitListener();
		onInitData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.d(getPageName(), "---------onDetach()");
		
	}
	
	/**
	 * 
	 * 刷新UI
	 */
	public void updateUI(Bundle bData) {
		// Only logs by default; BaseFragmentFactory.notifyDataChangedItem calls it with new data
		// while the fragment is added.
		LogUtils.d(TAG,getClass().getName()+"-->updateUI");
	}

	@Override
	public View findViewById(int id){
		// Returns null until onCreateView has stored mView, instead of searching the activity.
		return mView!=null?mView.findViewById(id):null;
	}
	
	public void setLeft(int resId){
		setLeft(resId, null);
	}
	
	/**
	 * With a null listener the back button calls popToBack; nothing happens if the header has no
	 * back button.
	 */
	public void setLeft(int resId,OnClickListener l){
		ImageButton ib = (ImageButton) findViewById(R.id.header_back_ib);
		if(ib!=null){
			ib.setImageResource(resId);
			if(l!=null){
				ib.setOnClickListener(l);
			}else{
				ib.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BaseFragment.this.popToBack();
					}
				});
			}
			
		}
		
	}
	
	public void setRightText(String text,OnClickListener l){
		// Unlike setLeft, this expects the header text view to exist; a null listener leaves any
		// earlier listener in place.
		TextView rightText = (TextView)findViewById(R.id.header_right_text);
		rightText.setText(text);
		if(l!=null){
			rightText.setOnClickListener(l);
		}
	}
	
	public void setRightImg(int resId,OnClickListener l){
		ImageView rightImg = (ImageView)findViewById(R.id.header_right_iv);
		rightImg.setImageResource(resId);
		rightImg.setVisibility(View.VISIBLE);
		if(l!=null){
			rightImg.setOnClickListener(l);
		}
	}
	
	public void setTitle(String title){
		setTitle(title, null);
	}
	
	public void setTitle(String title,OnClickListener clickListener){
		TextView titleTV = (TextView) findViewById(R.id.header_title_tv);
		ImageButton backIB = (ImageButton) findViewById(R.id.header_back_ib);
		if(titleTV!=null){
			titleTV.setText(title);
			// Setting a title also makes header_layout visible, which undoes hideTitleBar.
			findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
		}
		if(backIB!=null){
			backIB.setOnClickListener(clickListener==null?new OnClickListener() {
				@Override
				public void onClick(View v) {
					popToBack();
				}
			}:clickListener);
		}
	}
	
	public void hideTitleBar(){
		View view = findViewById(R.id.header_layout);
		if(view!=null&&view.getVisibility()!=View.GONE){
			view.setVisibility(View.GONE);
		}
	}
	
	public boolean onBackPressed() {
		return false;
	}
}
