/*
 * Base class for the card tabs. It builds a RecyclerView with an empty view and fills it first
 * from the "card" argument list, then from the presenter's data on each resume. Subclasses supply
 * the empty-text word, the adapter, which CardBean list to show and how to display its size. The
 * presenter is both the data source and the adapter's card-operation callback. Its receiver is
 * registered in onInitListener and unregistered in onDestroy.
 */
package com.priralio.system.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.CardBean;
import com.priralio.system.card.presenter.BaseCardPresenter;
import com.priralio.system.card.view.BaseCardView;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.recyclerview.RecyclerView;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.util.List;

/**
 * Description: 保险卷Fragment  
 */
public abstract class BaseCardFragment extends BaseFragment implements BaseCardView{
    private RecyclerView mRecyclerView;
    private CardRecyclerAdapter mAdapter;
    private List<CardBean.Card> mCardBeans;
    private BaseCardPresenter mPresenter;

    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_card_avaliable, null);
        return view;
    }

    @Override
    public void onInitViews() {
        TextView emptyTv = (TextView) findViewById(R.id.card_empty_tv);
        // getCardTypeStr fills the empty-state text; for example, "可用" gives "暂无可用保险券".
        emptyTv.setText(String.format("暂无%s保险券", getCardTypeStr()));

        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler);
        mRecyclerView.setEmptyView(findViewById(R.id.card_empty_view));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                mActivity, 1, Utils.dip2px(mActivity, 10.0F),
                getResources().getColor(R.color.white)));

        // The presenter is created here, so onInitListener, onInitData and onDestroy depend on
        // onInitViews having run first.
        mPresenter = new BaseCardPresenter(this);
    }

    @Override
    public void onInitListener() {
        mPresenter.registerCardChangedReceiver();
    }

    @Override
    public void onInitData() {
        // A missing "card" entry yields null, which the adapter shows as an empty list.
        mCardBeans = getArguments().getParcelableArrayList("card");
        mAdapter = getAdapter();
        // The adapter is filled before setAdapter, so the first layout already has the rows.
        mAdapter.notifyDataChanged(mCardBeans);
        mAdapter.setOnCardOperateCallback(mPresenter);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract String getCardTypeStr();

    protected abstract CardRecyclerAdapter getAdapter();

    protected abstract List<CardBean.Card> parseCard(CardBean cardBean);

    protected abstract void updateAppearance(int size);

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the presenter each time the tab resumes, replacing whatever the argument
        // list held.
        notifyDataChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unRegisterReceiver();
    }

    @Override
    public Context getViewContext() {
        return mActivity;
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
    public void notifyDataChanged() {
        CardBean cardBean = mPresenter.getData();
        List<CardBean.Card> beans = parseCard(cardBean);
        mAdapter.notifyDataChanged(beans);

        // A null list from parseCard is shown as a count of 0.
        int size = beans == null ? 0 : beans.size();
        updateAppearance(size);
    }

}
