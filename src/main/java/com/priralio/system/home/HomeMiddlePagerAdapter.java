/*
 * Builds the home screen's middle cards as a BaseAdapter whose items are pre-inflated holders kept
 * in mViews, and initView fills that list with an insurance card at construction. getView rebinds
 * the stored holder for a position, fills it from Policy, Fund or Medical data and per-user
 * SharedPreferences values, and attaches a ClickListener to its content, empty and button views.
 * Clicks on a card that is not the Pager's current page ask the listener to switch pages; clicks
 * on the current card open the matching screen, or login when the user is signed out. setViewPager
 * must be called before those clicks.
 */
package com.priralio.system.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.accumulation.AddOrSearchAccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.FundBean;
import com.priralio.system.bean.MedicalBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.data.Fund;
import com.priralio.system.data.Medical;
import com.priralio.system.data.Policy;
import com.priralio.system.fundation.FundationFragment;
import com.priralio.system.insurance.ChoiceTypeFragment;
import com.priralio.system.insurance.InsuranceActivity;
import com.priralio.system.login.LoginActivity;
import com.priralio.system.medical.AddOrSearchMedicalActivity;
import com.priralio.system.medical.MedicalFragment;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.recyclerview.TabGridAdapter;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeMiddlePagerAdapter extends BaseAdapter {

    /**
     * Used both to inflate and to start activities; the insurance add path casts it to
     * BaseActivity, so it must be one when that branch runs.
     */
    private Context mContext;
    private Pager mPager;

    /**
     * Callbacks for the host: buttonClick receives the refresh type and this adapter, and
     * switchPage receives true when the tapped card lies after the current page.
     */
    public interface OnItemClickListener {
        void buttonClick(int position, Adapter adapter, int clickType);
        void switchPage(boolean isNext);
    }

    /**
     * clickType values passed to buttonClick, telling the host which card's refresh icon was
     * tapped.
     */
    public static final int REFRESH_MEDICAL = 1;
    public static final int REFRESH_FUND = 2;

    private OnItemClickListener onItemClickListener;

    public HomeMiddlePagerAdapter(Context context) {
        mContext = context;
        initView(context);
    }

    public void setViewPager(Pager p ) {
        mPager = p;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    private List<HolderView> mViews;
    /**
     * Inflates each card once with a null parent, so getView hands back these same root views
     * instead of recycling convertView.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mViews = new ArrayList<>();
        View insuranceView = inflater.inflate(R.layout.item_home_middle_insruance, null);
        mViews.add(new InsuranceView(insuranceView));
    }

    @Override
    public int getCount() {
        // Guards against a null list, though initView has already created it in the constructor.
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids cannot tell the cards apart.
        return 0;
    }

    /**
     * Keeps the adapter position it was created for, so one listener instance can decide whether
     * the tapped card is the Pager's current page.
     */
    class ClickListener implements View.OnClickListener {
        int position;
        public ClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The refresh icons fire buttonClick whatever the current page is; every other branch
            // first compares position with mPager.getCurrent().
            switch (id) {
                case R.id.medical_refresh_logo:
                    if (onItemClickListener != null) {
                        onItemClickListener.buttonClick(position, HomeMiddlePagerAdapter.this, REFRESH_MEDICAL);
                    }
                    break;
                case R.id.fund_refresh_logo:
                    if (onItemClickListener != null) {
                        onItemClickListener.buttonClick(position, HomeMiddlePagerAdapter.this, REFRESH_FUND);
                    }
                    break;
                case R.id.medical_empty:
                    // On the current page, a signed-in user goes to the medical-card binding
                    // screen and a signed-out user goes to login; on another page the tap only
                    // switches pages.
                    if (position == mPager.getCurrent()) {
                        if (BXDDApplication.getApplication().isLogin) {
                            Intent intent = new Intent(mContext, AddOrSearchMedicalActivity.class);
                            intent.putExtra("intent_webview_title", "绑定医保卡");
                            intent.putExtra("intent_type", "medicalAdd");
                            mContext.startActivity(intent);
                        } else {
                            gotoLogin();
                        }
                    } else {
                        if (onItemClickListener != null) {
                            // Direction comes from the sign of the difference: position 2 with
                            // current 1 gives 1 > 0, so true (next); position 0 with current 1
                            // gives -1, so false.
                            onItemClickListener.switchPage(position - mPager.getCurrent() > 0);
                        }
                    }
                    break;
                case R.id.fund_empty:
                    if (position != mPager.getCurrent()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.switchPage(position - mPager.getCurrent() > 0);
                        }
                    } else {
                        if (BXDDApplication.getApplication().isLogin) {
                            Intent intent = new Intent(mContext, AddOrSearchAccumulationActivity.class);
                            intent.putExtra("intent_webview_title", "绑定公积金");
                            intent.putExtra("intent_type", "fundAdd");
                            mContext.startActivity(intent);
                        } else {
                            gotoLogin();
                        }
                    }
                    break;
                // The add icon and the empty insurance view share this branch, both opening the
                // ChoiceTypePage fragment with its title shown and added to the back stack.
                case R.id.add_logo:
                case R.id.insurance_empty:
                    if (position != mPager.getCurrent()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.switchPage(position - mPager.getCurrent() > 0);
                        }
                    } else {
                        if (BXDDApplication.getApplication().isLogin) {
                            CoreSwitchBean bean = new CoreSwitchBean("ChoiceTypePage", ChoiceTypeFragment.class);
                            Bundle b = new Bundle(1);
                            b.putBoolean("showTitle", true);
                            bean.setBundle(b);
                            bean.setAddToBackStack(true);
                            ((BaseActivity)mContext).startActivity(bean);
                        } else {
                            gotoLogin();
                        }
                    }
                    break;
                case R.id.insurance_content:
                    if (position != mPager.getCurrent()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.switchPage(position - mPager.getCurrent() > 0);
                        }
                    } else {
                        // Opening the insurance detail screen does not check the login flag,
                        // unlike the empty-state branches.
                        Intent intent = new Intent(mContext, InsuranceActivity.class);
                        mContext.startActivity(intent);
                    }
                    break;
                case R.id.fund_content:
                    if (position != mPager.getCurrent()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.switchPage(position - mPager.getCurrent() > 0);
                        }
                    } else {
                        FundationFragment.start(mContext, null);
                    }
                    break;
                case R.id.medical_content:
                    if (position != mPager.getCurrent()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.switchPage(position - mPager.getCurrent() > 0);
                        }
                    } else {
                        MedicalFragment.start(mContext, null);
                    }
                    break;
            }
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Uses the prebuilt holder rather than convertView, rebinding its data on every call
        // before the fresh listener is attached.
        final HolderView holderView = (HolderView) getItem(position);
        holderView.bindView();

        ClickListener clickListener = new ClickListener(position);
        holderView.content.setOnClickListener(clickListener);
        holderView.emptyView.setOnClickListener(clickListener);
        holderView.button.setOnClickListener(clickListener);

        return holderView.root;
    }


    /**
     * When signed out the card is forced into its empty state without reading any data; otherwise
     * bindView reloads it, and invalidate asks the root to redraw.
     */
    public void notifyDataChanged(int position) {
        HolderView h = mViews.get(position);
        if (!BXDDApplication.getApplication().isLogin) {
            h.toggle(true);
        } else {
            h.bindView();
        }
        h.root.invalidate();
    }

    /**
     * Colors and resizes the characters from start up to but not including end; the true flag
     * makes textSize a dip value, so 28 means 28dp.
     */
    private SpannableString convertString(String srcStr, int color, int textSize, int start, int end) {
        SpannableString spannableString = new SpannableString(srcStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Subclasses must assign button, content and emptyView in their constructors, because toggle
     * and getView use all three without null checks.
     */
    abstract class HolderView {
        View button;
        View content;
        View emptyView;
        View root;
        public HolderView(View view) {
            root = view;
        }
        abstract void bindView();
        /**
         * Only flips views that are in the opposite state: content goes from VISIBLE to GONE and
         * emptyView from GONE to VISIBLE, or the other way, and a view set to INVISIBLE is left as
         * it is.
         */
        protected void toggle(boolean isEmpty) {
            if (isEmpty) {
                if (content.getVisibility() == View.VISIBLE) {
                    content.setVisibility(View.GONE);
                }
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (content.getVisibility() == View.GONE) {
                    content.setVisibility(View.VISIBLE);
                }
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Insurance card showing insured count, policy count and yearly premium, with the add icon as
     * its button.
     */
    class InsuranceView extends HolderView {
        private TabGridAdapter mAdapter;
        TextView protectedTV;
        TextView policyTV;
        TextView policyMoneyTV;
        RecyclerView mGrid;
        public InsuranceView(View view) {
            super(view);
            button = view.findViewById(R.id.add_logo);
            content = view.findViewById(R.id.insurance_content);
            protectedTV = (TextView) view.findViewById(R.id.tv_baozhangrenshu);
            policyTV = (TextView) view.findViewById(R.id.tv_youxiaobaodan);
            policyMoneyTV = (TextView) view.findViewById(R.id.tv_nianjiaobaofei);
            emptyView = view.findViewById(R.id.insurance_empty);
        }
        @Override
        void bindView() {
            Policy policy = new Policy();
            // Emptiness comes from Policy.getList(0), so the empty view shows when that list has
            // no entries.
            this.toggle(policy.getList(0).isEmpty());
            int userid = UserDataManager.getUserID(mContext);
            // Counts are stored per user by appending the user id to the key, so user 42 reads
            // "insurancer_num42" and later "insurance_num42", and each defaults to 0 when missing.
            String tempStr = SharePreferenceUtils.readInt(mContext, "insurancer_num" + userid, 0) + "人";
            tempStr = mContext.getResources().getString(R.string.protected_num) + "：" + tempStr;
            protectedTV.setText(tempStr);
            tempStr = SharePreferenceUtils.readInt(mContext, "insurance_num" + userid, 0) + "张";
            tempStr = mContext.getResources().getString(R.string.youxiaobaodan) + "：" + tempStr;
            policyTV.setText(tempStr);

            tempStr = Utils.moneyFormat(UserDataManager.getYearPolicyPayed());

            // Styles the whole formatted premium string, from 0 to its length, at 28dp in the
            // accent color.
            SpannableString spannableString = convertString(tempStr, Color.parseColor("#FF6633"), 28, 0, tempStr.length());
            policyMoneyTV.setText(spannableString);
        }
    }

    /**
     * Sums one field over the list: "loan" selects balance and any other value selects
     * supplementBalance. Returns null for a null list and "" when the total is 0 or less; balances
     * "100.5" and "200" give 300.5, which is passed to moneyFormat as "300.5".
     */
    private String getBalance(List<FundBean> list, String field) {
        String bal = null;
        if (list == null) {
            return bal;
        }
        float tempBal =0f;
        for(int i=0;i<list.size();i++){
            FundBean info  = list.get(i);
            float balf  = Utils.string2Float( field.equals("loan")?info.balance:info.supplementBalance);
            tempBal +=balf;
        }
        // Callers treat both null and "" as no balance through TextUtils.isEmpty, so a zero or
        // negative total hides that line.
        if (tempBal <= 0) {
            bal = "";
        } else {
            bal = Utils.moneyFormat("" + tempBal);
        }
        return bal;
    }

    /**
     * Housing-fund card; its text layout depends on which of the two balance sums are non-empty.
     */
    class FundView extends HolderView {
        TextView bindNumTV;
        TextView refreshDate;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        public FundView(View view) {
            super(view);
            button = view.findViewById(R.id.fund_refresh_logo);
            content = view.findViewById(R.id.fund_content);
            emptyView = view.findViewById(R.id.fund_empty);
            tv1 = (TextView)view.findViewById(R.id.fund_tv1);
            tv2 = (TextView)view.findViewById(R.id.fund_tv2);
            tv3 = (TextView)view.findViewById(R.id.fund_tv3);
            bindNumTV = (TextView) view.findViewById(R.id.account_num_tv);
            refreshDate = (TextView) view.findViewById(R.id.account_refresh_tv);
        }
        @Override
        void bindView() {
            Fund fund = new Fund();
            List<FundBean> list = fund.getList();
            this.toggle(list.isEmpty());
            int userid = UserDataManager.getUserID(mContext);
            String tempStr = SharePreferenceUtils.readString(mContext, "fund_amount"  + userid);
            // The "%s" format adds nothing to the moneyFormat result; the empty check below then
            // replaces an empty result with "0.00".
            tempStr = String.format("%s", Utils.moneyFormat(tempStr));

            if (TextUtils.isEmpty(tempStr)) {
                tempStr = "0.00";
            }


            String balance = getBalance(fund.getList(), "loan");
            String supplementBalance = getBalance(fund.getList(), "supplement");
            String[] mText;
            // Picks a layout: neither balance gives a label line plus an amount line (type 0),
            // both give three "label：value元" lines (type 2), and exactly one gives two such lines
            // (type 1).
            if(TextUtils.isEmpty(balance) && TextUtils.isEmpty(supplementBalance)){
                mText = new String[2];
                mText[0] = mContext.getString(R.string.amount);
                mText[1] = tempStr+"元";
                setColorStyle(0,mText);
            }else if(!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(supplementBalance)){
                mText = new String[3];
                mText[0] = mContext.getString(R.string.amount)+"："+tempStr+"元";
                mText[1] = mContext.getString(R.string.benyuehuandaie)+"："+balance+"元";
                mText[2] = mContext.getString(R.string.buchonggongjijin)+"："+supplementBalance+"元";
                setColorStyle(2,mText);
            }else{
                mText = new String[2];
                mText[0] = mContext.getString(R.string.amount)+"："+tempStr+"元";
                if(!TextUtils.isEmpty(balance))
                mText[1] = mContext.getString(R.string.benyuehuandaie)+"："+balance+"元";
                else
                mText[1] = mContext.getString(R.string.buchonggongjijin)+"："+supplementBalance+"元";
                setColorStyle(1,mText);
            }


            // Sorts in FundBean's natural order so that list.get(0) supplies the refresh time
            // shown below.
            Collections.sort(list);
            tempStr = ""+ SharePreferenceUtils.readInt(mContext, "fund_num" + userid, 0);
            bindNumTV.setText(mContext.getResources().getString(R.string.yibangdingzhanghu)+"："+tempStr);
            // With an empty list refreshDate is not updated and keeps whatever text it had before.
            if (!list.isEmpty()) {
                refreshDate.setText(mContext.getResources().getString(R.string.gengxinzhuangtai)+"："+ Utils.getRefreshDate(list.get(0).UpdateTime));
            }
        }

        /**
         * Type 0 hides tv3 and styles the amount at 20dp up to but not including its last
         * character "元"; types 1 and 2 style each line at 15dp from just after the full-width "："
         * to the end.
         */
        private void setColorStyle(int type,String[] mText){
            switch (type) {
                case 0:
                    tv3.setVisibility(View.GONE);
                    tv1.setText(mText[0]);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.new_text_black));
                    SpannableString spannableString = convertString(mText[1], Color.parseColor("#FF6633"), 20, 0, mText[1].length() - 1);
                    tv2.setText(spannableString);
                    break;
                case 1:
                    tv3.setVisibility(View.GONE);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    spannableString = convertString(mText[0], Color.parseColor("#FF6633"), 15,
                            mText[0].indexOf("：")+1, mText[0].length());
                    tv1.setText(spannableString);
                    spannableString = convertString(mText[1], Color.parseColor("#FF6633"), 15,
                            mText[1].indexOf("：")+1, mText[1].length());
                    tv2.setText(spannableString);
                    break;
                case 2:
                    // Only type 2 shows tv3, since only that layout has a third line.
                    tv3.setVisibility(View.VISIBLE);
                    tv1.setTextColor(mContext.getResources().getColor(R.color.text_default));
                    spannableString = convertString(mText[0], Color.parseColor("#FF6633"), 15,
                            mText[0].indexOf("：")+1, mText[0].length());
                    tv1.setText(spannableString);
                    spannableString = convertString(mText[1], Color.parseColor("#FF6633"), 15,
                            mText[1].indexOf("：")+1, mText[1].length());
                    tv2.setText(spannableString);
                    spannableString = convertString(mText[2], Color.parseColor("#FF6633"), 15,
                            mText[2].indexOf("：")+1, mText[2].length());
                    tv3.setText(spannableString);
                    break;
            }
        }
    }

    /**
     * Medical-insurance card showing the stored amount, the number of bound accounts and the
     * latest update time.
     */
    class MedicalView extends HolderView {
        TextView amountTV;
        TextView bindNumTV;
        TextView refreshDate;
        public MedicalView(View view) {
            super(view);
            button = view.findViewById(R.id.medical_refresh_logo);
            content = view.findViewById(R.id.medical_content);
            emptyView = view.findViewById(R.id.medical_empty);
            amountTV = (TextView) view.findViewById(R.id.amount_tv);
            bindNumTV = (TextView) view.findViewById(R.id.account_num_tv);
            refreshDate = (TextView) view.findViewById(R.id.account_refresh_tv);
        }
        @Override
        void bindView() {

            Medical medical = new Medical();
            List<MedicalBean> list = medical.getList();
            // The empty view shows when Medical has no entries, though the text fields below are
            // still filled.
            this.toggle(list.isEmpty());
            int userid = UserDataManager.getUserID(mContext);
            String tempStr = SharePreferenceUtils.readString(mContext, "medical_amount" + userid);

            // The unit "元" is appended here, so the span end computed next always leaves the unit
            // unstyled.
            tempStr = String.format("%s元", Utils.moneyFormat(tempStr));
            int end;
            // When the formatted amount contains 万, the last two characters are excluded: "1.20万元"
            // has length 6, so end is 4 and only "1.20" is styled.
            if (tempStr.contains("万")) {
                end = tempStr.length() - 2;
            } else {
                end = tempStr.length() - 1;
            }
            if (TextUtils.isEmpty(tempStr)) {
                tempStr = "0.00";
            }

            // Highlights the numeric part at 20dp in the accent color, from index 0 up to end.
            SpannableString spannableString = convertString(tempStr, Color.parseColor("#FF6633"), 20, 0, end);
            amountTV.setText(spannableString);
            tempStr = "" + SharePreferenceUtils.readInt(mContext, "medical_num" + userid, 0);
            bindNumTV.setText(mContext.getResources().getString(R.string.yibangdingzhanghu)+"："+tempStr);
            // After sorting, the first element supplies the update time; with no entries the
            // previous text stays.
            Collections.sort(list);
            if (!list.isEmpty()) {
                refreshDate.setText(mContext.getResources().getString(R.string.gengxinzhuangtai)+"："+ Utils.getRefreshDate(list.get(0).UpdateTime));
            }
        }
    }
}
