/*
 * Shows the broker list in a RecyclerView backed by BrokerRecyclerAdapter, loading its rows from
 * its own Broker source. The base lifecycle order matters: onInitViews creates the recycler,
 * adapter, presenter and source; onInitData attaches and fills the adapter; and onInitListener
 * wires the row actions. Row buttons dial, open SMS, or confirm and delete through the presenter,
 * and a row tap opens the signed web detail page. After a delete it tells BrokerActivity to show
 * the detail page if one broker remains, or otherwise just to leave edit mode.
 */
package com.priralio.system.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.BrokerBean;
import com.priralio.system.control.listener.OnItemClickListener;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Broker;
import com.priralio.system.model.DataManager;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.recyclerview.RecyclerView;
import com.priralio.system.user.presenter.BrokerListPresenter;
import com.priralio.system.user.view.BrokerListView;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

public class BrokerListFragment extends BaseFragment implements BrokerListView{
	private RecyclerView mRecycler;
	private BrokerRecyclerAdapter mAdapter;
	private BrokerListPresenter mPresenter;
	private Broker mBrokerSource;
	
	@Override
	public void onInitViews() {
		mRecycler = (RecyclerView) findViewById(R.id.broker_recycler);
		mRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
		// The divider height is 10 dp converted to pixels, drawn in the gray message background
		// color.
		mRecycler.addItemDecoration(new DividerItemDecoration(mActivity, 1, Utils.dip2px(mActivity, 10.0f), getResources().getColor(R.color.gray_message_bac)));
		mAdapter = new BrokerRecyclerAdapter(mActivity);
		mPresenter = new BrokerListPresenter(this);
		mRecycler.setEmptyView(findViewById(R.id.empty));
		mBrokerSource = new Broker();
	}

	@Override
	public void onInitData() {
		mRecycler.setAdapter(mAdapter);
		// Rows come from the Broker source at init time; later changes reach the adapter only
		// through notifyDataChanged.
		mAdapter.setData(mBrokerSource.getList());
	}

	@Override
	public void onInitListener() {
		findViewById(R.id.add_broker).setOnClickListener(this);
		mAdapter.setListener(new BrokerRecyclerAdapter.OperateListener() {
			@Override
			public void call(String s) {
				// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does
				// not place the call.
				Uri uri = Uri.parse(String.format("tel:%s", s));
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}

			@Override
			public void message(String s) {
				msgOrCall("smsto:" + s);
			}

			@Override
			public void delete(final String aid, final int pos) {
				// aid and pos are captured when the row is bound, and the delete goes through the
				// presenter only after the user confirms.
				DialogUtils.showConfirmDialog(mActivity, "确定删除吗", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPresenter.delete(aid, pos);
					}
				});
			}
		});
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position, android.support.v7.widget.RecyclerView.Adapter adapter) {
				// The Uid is signed the same way as in BrokerActivity.switchPage, but here the
				// page is started as a new screen with a title instead of replacing the current
				// page.
				BrokerBean b = ((BrokerRecyclerAdapter)adapter).getItem(position);
				String key = "YOUR_SIGN_KEY";
				String str = b.Uid + key;
				String sign = MD5Utils.MD5(str);
				String url = String.format("http://cards.example/cardView/index?uid=%s&sign=%s", b.Uid, sign);
				CoreSwitchBean c = DataManager.createWebCoreSwitchBean(BrokerActivity.PAGE_NAME_BROKERDETAIL,  
						url, "我的经纪人");
				getSwitcher().startActivity(c);
			}
		});
	}
	
	private void msgOrCall(String num) {
		Uri uri = Uri.parse(num);  
		Intent it = new Intent(); 
		it.setData(uri); 
		mActivity.startActivity(it);
	}
	
	/**
	 * A true argument opens every row's delete slide and false closes them. It returns true only
	 * when the adapter exists and has rows, and BrokerActivity uses that result to decide the
	 * label text.
	 */
	public boolean animate(boolean of) {
		boolean result = false;
		if (mAdapter != null && mAdapter.getItemCount() > 0) {
			if (of) {
				mAdapter.openItemAnimation();
			} else {
				mAdapter.closeItemAnimation();
			}
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		CoreSwitchBean c = new CoreSwitchBean(BrokerActivity.PAGE_NAME_BROKERADD, AddBrokerFragment.class);
		c.setAddToBackStack(true);
		// This value equals BrokerActivity's REQUEST_ADD, so a successful add reruns that
		// activity's initData.
		c.setRequestCode(100);
		getSwitcher().startActivityForResult(c);
	}

	@Override
	public void back() {
		
	}

	@Override
	public View setContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_broker_list, null);
	}

	@Override
	public Context getViewContext() {
		return mActivity;
	}

	@Override
	public void deleteSuccess(int position) {
		// Example: deleting one of two rows leaves one, so the activity swaps in the detail page.
		// Deleting one of three leaves two, so slide mode closes and switchPage("") only resets
		// the label.
		mAdapter.remove(position);
		if (mAdapter.getItemCount() == 1 
				&& mActivity instanceof BrokerActivity) {
			((BrokerActivity) mActivity).switchPage(BrokerActivity.PAGE_NAME_BROKERDETAIL);
		} else { 
			animate(false);
			if (mActivity instanceof BrokerActivity) {
				((BrokerActivity) mActivity).switchPage("");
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
	public void notifyDataChanged() {
		// The activity can call this while the fragment is detached or before its views exist, so
		// the reload is skipped in that case.
		if (isAdded() && mAdapter != null) {
			mAdapter.setData(mBrokerSource.getList());
		}
	}
}
