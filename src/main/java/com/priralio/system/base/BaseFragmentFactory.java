/*
 * Keeps one BaseFragment per class, keyed by simple class name, and shows them one at a time in a
 * single container. switchFragment hides the fragment shown last, then adds the target with its
 * arguments on first use, or only shows it if already added, and remembers its name for the next
 * switch. Instances are made by reflection through the no-argument constructor.
 */
package com.priralio.system.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * fragment管理器
 */
public class BaseFragmentFactory {

	private FragmentManager mFragmentManager;
	private int mContainerID;
	private String mVisibleFragment;
	private Map<String, BaseFragment> mChilds;

	/**
	 * 构造方法
	 * 
	 * @param manager
	 * @param containerID
	 */
	public BaseFragmentFactory(FragmentManager manager, int containerID) {
		this.mFragmentManager = manager;
		this.mContainerID = containerID;
		mChilds = new HashMap<String, BaseFragment>();
	}

	public BaseFragment getFragments(Class classz) {
		// Two classes with the same simple name in different packages share one entry; if
		// instantiation fails, the error is printed and null is returned.
		BaseFragment fragment = mChilds.get(classz.getSimpleName());
		if (fragment == null) {
			try {
				fragment = (BaseFragment) classz.newInstance();
				mChilds.put(classz.getSimpleName(), fragment);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return fragment;
	}

	/**
	 * 切换fragmet
	 * 
	 * @param fragmentClazz
	 * @param data
	 */
	public BaseFragment switchFragment(Class fragmentClazz, Bundle data) {
		// A container id of zero or less is rejected before any fragment is created.
		if (mContainerID <= 0) {
			throw new RuntimeException("fragment have no container");
		}
		
		BaseFragment fragment = getFragments(fragmentClazz);
		return switchFragment(fragment, data);
	}
	
	/**
	 * 切换fragmet
	 * 
	 */
	public BaseFragment switchFragment(BaseFragment fragment, Bundle data) {
		// 解析fragment名
		String fragmentName = fragment.getClass().getSimpleName();
		
		// 获取事务
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

		// 隐藏当前的,显示其他的
		Fragment visibleFragment = mChilds.get(mVisibleFragment);
		if (visibleFragment == null) {
			visibleFragment = mFragmentManager.findFragmentByTag(mVisibleFragment);
		}
		// The fragment shown last is looked up in the cache, then by its tag; both use its simple class name.
		if (visibleFragment != null) {
			fragmentTransaction.hide(visibleFragment);
		}

		// 设置参数
		if (!fragment.isAdded()) {
			// Arguments are set only before the first add; for a fragment already added, data is
			// ignored here, and notifyDataChangedItem is the way to pass it.
			if (data != null) {
				fragment.setArguments(data);;
			}
			fragmentTransaction.add(mContainerID, fragment, fragmentName);
		}else{
			fragmentTransaction.show(fragment);
		}

		// 提交事务
		fragmentTransaction.commit();
		// Updated right after commit, which runs asynchronously; the next switch uses this name to
		// hide this fragment.
		mVisibleFragment = fragmentName;
		return fragment;
	}

	public BaseFragment findFragment(Class fragmentClazz, boolean create) {
		BaseFragment fragment = null;
		String tag = fragmentClazz.getSimpleName();
		// Only the cache is searched, never the FragmentManager; with create false, an uncached
		// class gives null.
		if (mChilds.containsKey(tag)) {
			fragment = mChilds.get(tag);
		}

		if (fragment == null && create) {
			fragment = getFragments(fragmentClazz);
		}
		return fragment;
	}

	public BaseFragment findFragment(Class fragmentClazz) {
		return findFragment(fragmentClazz, false);
	}

	/**
	 * 通知fragment 数据更改
	 * 
	 * @param fragmentClazz
	 * @param refreshData
	 */
	public boolean notifyDataChangedItem(Class fragmentClazz, Bundle refreshData) {
		// Creates the fragment if missing. An added fragment gets updateUI at once and false is
		// returned; otherwise the data is stored as its arguments and true is returned.
		boolean flag = false;
		BaseFragment fragment = findFragment(fragmentClazz, true);
		if (fragment != null) {
			if(fragment.isAdded()){
				fragment.updateUI(refreshData);
			}else{
				flag = true;
				fragment.setArguments(refreshData);
			}
		}
		return flag;
	}


}
