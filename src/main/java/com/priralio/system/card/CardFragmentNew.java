/*
 * Hosts the three card tabs under a radio group and switches between child fragments in one
 * container. onInitData loads the stored card JSON with Gson, creates the available tab with the
 * status0 list, and labels the used and expired buttons with their list sizes. Each radio change
 * hides the fragment tagged mLastFragmentName and shows the target from FragmentFactory. A
 * fragment not yet added receives the status1 or status2 list. mLastFragmentName must hold the tag
 * of the fragment on screen for the hide step to work.
 */
package com.priralio.system.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.bean.CardBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.utils.FragmentFactory;
import com.priralio.system.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * 描述：保险卷fragment
 */
public class CardFragmentNew extends BaseFragment {

    private String mLastFragmentName;

    public static final String COMMON_KEY = "card";
    private CardBean mCardBean;
    private Gson mGson;

    @Override
    public View setContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_card_new, null);
        return view;
    }

    @Override
    public void onInitViews() {
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitListener() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.card_type_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Bundle bundle = new Bundle();
                switch (checkedId) {
                    case R.id.card_available_rb:
                        // No bundle is passed here, because the available fragment got its status0
                        // arguments when onInitData created it.
                        switch2Fragment(AvaliableCardFragment.class);
                        break;
                    case R.id.card_already_used_rb:
                        // mCardBean is non-null here, because onInitData replaces a failed parse
                        // with an empty CardBean.
                        bundle.putParcelableArrayList(COMMON_KEY, mCardBean.data.status1);
                        switch2Fragment(AlreadyUsedCardFragment.class, bundle);
                        break;
                    case R.id.card_out_of_date_rb:
                        bundle.putParcelableArrayList(COMMON_KEY, mCardBean.data.status2);
                        switch2Fragment(OutOfDateCardFragment.class, bundle);
                        break;
                    default:
                        break;
                }
            }
        });
    }





    @Override
    public void onInitData() {
        setTitle("保险券");
        mGson = new Gson();
        String json = DBHelper.getCard(getActivity());
        // A parse failure is only logged, and a null JSON string also gives null from Gson. Either
        // way mCardBean stays null and falls through to the empty CardBean below.
        try {
            mCardBean = mGson.fromJson(json, CardBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCardBean == null) {
            mCardBean = new CardBean();
        }

        BaseFragment fragment = FragmentFactory.getFactory().getFragments(getActivity(),
                AvaliableCardFragment.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(COMMON_KEY, mCardBean.data.status0);
        fragment.setArguments(bundle);
        mLastFragmentName = FragmentFactory.getFactory().getFragmentName(fragment);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Uses replace rather than add, so the available tab is the only fragment in the container
        // at start. Its tag is the one switch2Fragment hides first.
        transaction.replace(R.id.card_fragment_container, fragment, mLastFragmentName);
        transaction.commit();

        RadioButton alreadyUsedRb = (RadioButton) findViewById(R.id.card_already_used_rb);
        // The available count is not set here; AvaliableCardFragment writes its own label once its
        // adapter has data.
        int size = mCardBean.data.status1 == null ? 0 : mCardBean.data.status1.size();
        alreadyUsedRb.setText(String.format("已用(%s)", size));

        RadioButton outOfDateRb = (RadioButton) findViewById(R.id.card_out_of_date_rb);
        size = mCardBean.data.status2 == null ? 0 : mCardBean.data.status2.size();
        outOfDateRb.setText(String.format("过期(%s)", size));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_text:
                ToastUtils.show(getActivity(), "delete");
                break;
            default:
                break;
        }
    }




    /**
     * 切换fragment
     */
    public void switch2Fragment(Class<?> targetFragment) {
        switch2Fragment(targetFragment, null);
    }

    public void switch2Fragment(Class<?> targetFragment, Bundle bundle) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        Fragment hideFragment = getFragmentManager().findFragmentByTag(mLastFragmentName);
        if (hideFragment != null) {
            transaction.hide(hideFragment);
        }

        Fragment showFragment = FragmentFactory.getFactory().getFragments(getActivity(),
                targetFragment);
        mLastFragmentName = FragmentFactory.getFactory().getFragmentName(showFragment);

        // Arguments are applied only to a fragment not yet added, so a tab already added keeps the
        // list from its first visit.
        if (!showFragment.isAdded()) {
            transaction.add(R.id.card_fragment_container, showFragment, mLastFragmentName);
            if (bundle != null) {
                showFragment.setArguments(bundle);
            }
        }

        // show runs on both paths, so a previously hidden tab becomes visible again.
        transaction.show(showFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the three child fragment classes from the factory when this host is destroyed.
        FragmentFactory.getFactory().removeFragment(AvaliableCardFragment.class);
        FragmentFactory.getFactory().removeFragment(AlreadyUsedCardFragment.class);
        FragmentFactory.getFactory().removeFragment(OutOfDateCardFragment.class);
    }
}
