/*
 * Binds a list of InsuranceBean policies to ListView rows, one row per policy with a status stamp,
 * policy number, company, name, up to six detail lines and a row of tag labels. getView reuses
 * rows through a ViewHolder kept in the row's tag. loadData then picks a fill routine from the
 * item's view type, which is parsed from SpecilType, and loadTags rebuilds the tags. The per-type
 * routines fill detail01Tv onward in order, reading extra values from the SpecilInfo JSON through
 * getSpecilInfo and greying the value part of each line with coloringString. Status codes are
 * matched to label names through InsuranceLabelHelper, and setInsuranceData replaces the whole
 * list and refreshes the view.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.cache.DiskBitmapCacheUtil;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.FlowTagLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class InsuranceListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the row currently being bound. getView sets it before loadData and loadTags, and
     * loadTags reads this field instead of taking a holder parameter, so that order must be kept.
     */
    private ViewHolder mHolder;
    /**
     * The adapter owns this list: setInsuranceData clears and refills it rather than keeping the
     * caller's list. It stays null until the first call, and getCount treats that as zero rows.
     */
    private List<InsuranceBean> mInsuranceData;
    private Bitmap mCircleBac;
    private Bitmap mDefaultLogo;

    /**
     * View types come from SpecilType. The switch in loadData handles exactly these six values and
     * getViewTypeCount reports 6, so a new type needs both a new case and a larger count, because
     * ListView expects types from 0 to count minus one.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_LONG_TERM = 3;
    public static final int TYPE_PERSONAL_CAR = 1;
    public static final int TYPE_PERSONAL_TRANS_PRO = 4;
    public static final int TYPE_COMPANY_CAR = 2;
    public static final int TYPE_COMPANY_TRANS_PRO = 5;

    public InsuranceListAdapter(Context context) {
        mContext = context;

        mCircleBac = ImageUtils.avoidOOM(mContext, R.drawable.logo_box,
                100, 100, true);
        mDefaultLogo = ImageUtils.avoidOOM(mContext, R.drawable.company_logo_defoult,
                100, 100, true);
    }

    @Override
    public int getCount() {
        return mInsuranceData == null ? 0 : mInsuranceData.size();
    }

    @Override
    public Object getItem(int i) {
        return mInsuranceData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means ListView has no recycled row to offer. The holder caches the child
        // lookups so that later binds of a recycled row skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.insurance_list_item, null);
            mHolder = new ViewHolder();
            mHolder.diver = view.findViewById(R.id.insurance_item_diver);
            mHolder.showDetail = (LinearLayout) view.findViewById(R.id.ll_show_detail);
            mHolder.numberTv = (TextView) view.findViewById(R.id.insurance_item_number_tv);
            mHolder.companyTv = (TextView) view.findViewById(R.id.insurance_item_company_tv);
            mHolder.nameTv = (TextView) view.findViewById(R.id.insurance_item_name_tv);
            mHolder.detail01Tv = (TextView) view.findViewById(R.id.insurance_item_detail_01_tv);
            mHolder.detail02Tv = (TextView) view.findViewById(R.id.insurance_item_detail_02_tv);
            mHolder.detail03Tv = (TextView) view.findViewById(R.id.insurance_item_detail_03_tv);
            mHolder.detail04Tv = (TextView) view.findViewById(R.id.insurance_item_detail_04_tv);
            mHolder.detail05Tv = (TextView) view.findViewById(R.id.insurance_item_detail_05_tv);
            mHolder.detail06Tv = (TextView) view.findViewById(R.id.insurance_item_detail_06_tv);
            mHolder.flowTagLayout = (FlowTagLayout) view.findViewById(R.id.insurance_item_label_container_layout);
            mHolder.status = (ImageView) view.findViewById(R.id.insurance_item_status);
            mHolder.iconIV = (ImageView) view.findViewById(R.id.icon_iv);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        InsuranceBean bean = (InsuranceBean) getItem(i);

        // The type decides which detail lines are filled. A value outside 0 to 5 matches no case
        // in loadData, so the detail lines keep what the recycled row showed before.
        int specilType = getItemViewType(i);

        loadData(mHolder, bean, specilType);

        // Must come after the holder assignment above, because loadTags works on mHolder.
        loadTags(bean);

        return view;
    }

    /**
     * Does nothing for a null bean. Otherwise the divider and tag row are shown only when there is
     * at least one tag, and both are hidden for a null or empty array.
     */
    private void loadTags(InsuranceBean bean) {
        if (bean != null) {
            String[] tags = bean.getInsuranceTags();
            if (tags != null && tags.length != 0) {
                mHolder.diver.setVisibility(View.VISIBLE);
                mHolder.flowTagLayout.setVisibility(View.VISIBLE);
                // A recycled row still holds the previous item's tag views, so they are removed
                // before the new ones are inflated; without this, tags would pile up across binds.
                mHolder.flowTagLayout.removeAllViews();

                LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int padding = 12;
                int padding_ver = 1;
                // setMargins takes pixels, so each tag gets 12 px left and right and 1 px above
                // and below, whatever the screen density.
                childParam.setMargins(padding, padding_ver, padding, padding_ver);

                for (int i = 0 ; i < tags.length; i++) {
                    TextView childView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_cell, mHolder.flowTagLayout, false);
                    childView.setText(tags[i]);
                    // Adds the tag's icon, looked up by a file name built from the tag text.
                    setLabelDrawable(tags[i], childView);
                    mHolder.flowTagLayout.addView(childView, childParam);
                }

            } else {
                mHolder.diver.setVisibility(View.GONE);
                mHolder.flowTagLayout.setVisibility(View.GONE);
            }
        }
    }

    private void loadData(ViewHolder holder, InsuranceBean bean, int itemType) {
        ImageView mStatusIcon = holder.status;
        String statusType = bean.Status;
        // Made visible first because an earlier bind of this recycled row may have left it
        // INVISIBLE in the else branch below.
        mStatusIcon.setVisibility(View.VISIBLE);
        InsuranceLabelHelper.getHelper().isContainsValues("保障中", statusType);

        // The checks run in order and the first match wins, and a status of -3 gets the same stamp
        // as the first label. A status matching none of the five names makes the stamp INVISIBLE,
        // so it still keeps its space in the layout.
        if (isLabelValue("保障中", statusType) || Utils.String2Int(bean.Status) == -3) {
            mStatusIcon.setImageResource(R.drawable.signet_baozhangzhong);
        } else if (isLabelValue("待续保", statusType)) {
            mStatusIcon.setImageResource(R.drawable.signet_daixubao);
        } else if (isLabelValue("待生效", statusType)) {
            mStatusIcon.setImageResource(R.drawable.signet_daishengxiao);
        } else if (isLabelValue("已失效", statusType)) {
            mStatusIcon.setImageResource(R.drawable.signet_yishixiao);
        } else if (isLabelValue("投保失败", statusType)) {
            mStatusIcon.setImageResource(R.drawable.signet_toubaoshibai);
        } else {
            mStatusIcon.setVisibility(View.INVISIBLE);
        }

        // String.format writes a null BXGSid as the text null.
        holder.numberTv.setText(String.format("保单号：%s", bean.BXGSid));
        holder.companyTv.setText(bean.Company);
        String title = bean.Name;
        holder.nameTv.setText(title);

        switch (itemType) {
            case 0:
                loadCommonData(holder, bean);
                break;
            case 1:
                loadPersonalCarData(holder, bean);
                break;
            case 2:
                loadCompanyCarData(holder, bean);
                break;
            case 3:
                loadOldPolicyData(holder, bean);
                break;
            case 4:
                loadPersonalTranProData(holder, bean);
                break;
            case 5:
                loadCompanyTranProData(holder, bean);
                break;
        }
    }

    private void showComanyIcon(String companyName, final ImageView imageView) {
        String localImgName = CheckUtils.getPinYinByPinYin4J(companyName);

        String afterfix = "localIcons/" + localImgName + ".png";

        DiskBitmapCacheUtil.getInstance().loadBitmaps(mContext, afterfix, new DiskBitmapCacheUtil.OnLoadListener() {
            @Override
            public void onLoadListener(String imagePath, Bitmap bitmap) {
                if (bitmap == null) {
                    imageView.setImageResource(R.drawable.company_logo_defoult);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

    }

    private void setLabelDrawable(String name, final TextView view) {
        // The asset path is label/label_, then the CheckUtils pinyin of the tag name, then .png.
        String afterfix = "label/label_" + CheckUtils.getPinYinByPinYin4J(name) + ".png";
        DiskBitmapCacheUtil.getInstance().loadBitmapSync(mContext, afterfix, new DiskBitmapCacheUtil.OnLoadListener() {
            @Override
            public void onLoadListener(String imagePath, Bitmap bitmap) {
                // A missing bitmap just leaves the tag without an icon. Each tag view is freshly
                // inflated, so no icon from another tag can remain.
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    // setCompoundDrawables draws the drawable at its own bounds, so they are set
                    // here to 17 dp square, converted to pixels with the application's density.
                    drawable.setBounds(0, 0, (int) (BXDDApplication.getApplication().density * 17.0F), (int) (BXDDApplication.getApplication().density * 17.0F));
                    view.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    private boolean isLabelValue(String name, String value) {
        return InsuranceLabelHelper.getHelper().isContainsValues(name, value);
    }

    /**
     * Returns an empty string when the amount parses to zero or less, and callers take that as the
     * signal to hide the line. Otherwise it returns the formatted amount, with CurrencyString
     * appended for any CurrencyType other than "0"; for CurrencyType "1", for example, the
     * currency text follows the number.
     */
    private String getSecurityMoney(InsuranceBean bean) {
        String money = "";
        if (Utils.string2Double(bean.SecurityMoney) <= 0) {
            return money;
        }

        money = Utils.moneyFormat(bean.SecurityMoney);
        if (!TextUtils.equals(bean.CurrencyType, "0")) {
            money += bean.CurrencyString;
        }

        return money;
    }

    /**
     * 检查某些不需要显示的字段
     *
     * @param holder
     * @param bean
     */
    private boolean checkToubaoRen(ViewHolder holder, InsuranceBean bean) {
        boolean hideToubaoren = false;
        // TextUtils.equals is true for two nulls, so a bean with neither applicant nor insured
        // also hides the applicant line and returns true.
        if (TextUtils.equals(bean.Applicant, bean.BInsured) || TextUtils.isEmpty(bean.Applicant)) {
            holder.detail02Tv.setVisibility(View.GONE);
            hideToubaoren = true;
        }

        return hideToubaoren;
    }

    /**
     * 常规保险
     *
     * @param holder
     * @param bean
     */
    private void loadCommonData(ViewHolder holder, InsuranceBean bean) {
        // The common layout uses only four detail lines, so the last two are hidden in case the
        // row was recycled from a longer type.
        holder.detail05Tv.setVisibility(View.GONE);
        holder.detail06Tv.setVisibility(View.GONE);

        boolean hideToubaoren = checkToubaoRen(holder, bean);
        String confirmationmoney = getSecurityMoney(bean);
        // An empty result means there is no positive amount, so the total-cover line is removed.
        if (TextUtils.isEmpty(confirmationmoney)) {
            toggleVisible(holder.detail01Tv, false);
        } else {
            toggleVisible(holder.detail01Tv, true);
            // Index 3 is the full-width colon after the three-character label. The grey therefore
            // covers the colon and the value, while the label keeps the TextView's own colour.
            coloringString(holder.detail01Tv, String.format("总保额：%s", confirmationmoney), 3);
        }

        // The literal text "null" is treated like a missing applicant.
        if (TextUtils.isEmpty(bean.Applicant) || "null".equals(bean.Applicant) || hideToubaoren) {
            toggleVisible(holder.detail02Tv, false);
        } else {
            toggleVisible(holder.detail02Tv, true);
            coloringString(holder.detail02Tv, String.format("投保人：%s", bean.Applicant), 3);
        }

        coloringString(holder.detail03Tv, String.format("被保人：%s", bean.BInsured), 3);

        periodOfValidity(holder.detail04Tv, bean);
    }

    /**
     * 长期有效保单
     *
     * @param holder
     * @param bean
     */
    private void loadOldPolicyData(ViewHolder holder, InsuranceBean bean) {
        // Fills all six lines, so unlike the other types it hides none up front.
        boolean hideToubaoren = checkToubaoRen(holder, bean);
        String confirmationmoney = getSecurityMoney(bean);
        if (TextUtils.isEmpty(confirmationmoney)) {
            toggleVisible(holder.detail01Tv, false);
        } else {
            toggleVisible(holder.detail01Tv, true);
            coloringString(holder.detail01Tv, String.format("总保额：%s", confirmationmoney), 3);
        }

        if (TextUtils.isEmpty(bean.Applicant) || "null".equals(bean.Applicant) || hideToubaoren) {
            toggleVisible(holder.detail02Tv, false);
        } else {
            toggleVisible(holder.detail02Tv, true);
            coloringString(holder.detail02Tv, String.format("投保人：%s", bean.Applicant), 3);
        }

        coloringString(holder.detail03Tv, String.format("被保人：%s", bean.BInsured), 3);

        String premium = getSpecilInfo(bean, "paymentInformation", "CostPrice");
        coloringString(holder.detail04Tv, String.format("保险费：%s/年", premium), 3);

        String paymentPeriod = getSpecilInfo(bean, "paymentInformation", "payPeriod");
        // Start 4 fits the four-character label here, so the grey again begins at the colon.
        coloringString(holder.detail05Tv, String.format("缴费期间：%s", paymentPeriod), 4);

        periodOfValidity(holder.detail06Tv, bean);
    }

    /**
     * 个人车险
     *
     * @param holder
     * @param bean
     */
    private void loadPersonalCarData(ViewHolder holder, InsuranceBean bean) {
        // Car rows use four lines, so the two extra lines are hidden.
        holder.detail05Tv.setVisibility(View.GONE);
        holder.detail06Tv.setVisibility(View.GONE);

        String carNumber = getSpecilInfo(bean, "vehicleInformation", "carNumber");
        coloringString(holder.detail01Tv, String.format("车牌号：%s", carNumber), 3);

        coloringString(holder.detail02Tv, String.format("被保人：%s", bean.BInsured), 3);

        String carriedPrice = getSpecilInfo(bean, "paymentInformation", "CostPrice");
        coloringString(holder.detail03Tv, String.format("保险费：%s/年", carriedPrice), 3);

        periodOfValidity(holder.detail04Tv, bean);
    }

    /**
     * 运输工具意外险(个人)
     *
     * @param holder
     * @param bean
     */
    private void loadPersonalTranProData(ViewHolder holder, InsuranceBean bean) {
        // Transport accident rows use five lines, so only the sixth is hidden.
        holder.detail06Tv.setVisibility(View.GONE);
        String carNumber = getSpecilInfo(bean, "vehicleInformation", "carNumber");
        coloringString(holder.detail01Tv, String.format("车牌号：%s", carNumber), 3);

        coloringString(holder.detail02Tv, String.format("被保人：%s", bean.BInsured), 3);

        String carriedPrice = getSpecilInfo(bean, "paymentInformation", "CostPrice");
        coloringString(holder.detail03Tv, String.format("保险费：%s/年", carriedPrice), 3);

        String travelTax = getSpecilInfo(bean, "paymentInformation", "travelTax");
        coloringString(holder.detail04Tv, String.format("车船税：%s/年", travelTax), 3);

        periodOfValidity(holder.detail05Tv, bean);
    }

    /**
     * Reads SpecilInfo as JSON, takes the object stored under father and returns its key value as
     * text. For example, father paymentInformation with key CostPrice gives the premium.
     */
    private String getSpecilInfo(InsuranceBean bean, String father, String key) {
        JSONObject infoJson = JsonUtil.getObject(bean.SpecilInfo, father);
        String result = JsonUtil.getValue(infoJson, key);
        return result;
    }

    /**
     * 企业车险
     *
     * @param holder
     * @param bean
     */
    private void loadCompanyCarData(ViewHolder holder, InsuranceBean bean) {

        holder.detail05Tv.setVisibility(View.GONE);
        holder.detail06Tv.setVisibility(View.GONE);
        String carNumber = getSpecilInfo(bean, "vehicleInformation", "carNumber");
        coloringString(holder.detail01Tv, String.format("车牌号：%s", carNumber), 3);

        coloringString(holder.detail02Tv, String.format("被保人：%s", bean.BInsured), 3);

        String carriedPrice = getSpecilInfo(bean, "paymentInformation", "CostPrice");
        coloringString(holder.detail03Tv, String.format("保险费：%s/年", carriedPrice), 3);

        periodOfValidity(holder.detail04Tv, bean);
    }

    /**
     * 运输工具意外险(企业)
     *
     * @param holder
     * @param bean
     */
    private void loadCompanyTranProData(ViewHolder holder, InsuranceBean bean) {

        holder.detail06Tv.setVisibility(View.GONE);
        String carNumber = getSpecilInfo(bean, "vehicleInformation", "carNumber");
        coloringString(holder.detail01Tv, String.format("车牌号：%s", carNumber), 3);
        coloringString(holder.detail02Tv, String.format("被保人：%s", bean.BInsured), 3);
        String carriedPrice = getSpecilInfo(bean, "paymentInformation", "CostPrice");
        coloringString(holder.detail03Tv, String.format("保险费：%s/年", carriedPrice), 3);
        String travelTax = getSpecilInfo(bean, "paymentInformation", "travelTax");
        coloringString(holder.detail04Tv, String.format("车船税：%s/年", travelTax), 3);
        periodOfValidity(holder.detail05Tv, bean);
    }

    /**
     * Changes visibility only when it differs from the wanted state, so a view already in that
     * state is left alone.
     */
    private void toggleVisible(View view, boolean show) {
        if (show && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        if (!show && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Status -3 hides the line entirely. Otherwise the line is shown and filled by the first rule
     * that fits: a failure code, then a pending code, then the start and end dates.
     */
    private void periodOfValidity(TextView dateTv, InsuranceBean bean) {
        String date = "";

        if (Utils.String2Int(bean.Status) != -3) {
            // Shown first because an earlier bind of this recycled view may have hidden it.
            dateTv.setVisibility(View.VISIBLE);
            List<String> codeToubaoshibai = InsuranceLabelHelper.getHelper().getLabelValuesByName("投保失败");
            // Each code listed under the failure name is compared with bean.Status. A match writes
            // fixed text without the grey span and returns.
            for (String code : codeToubaoshibai) {
                if (TextUtils.equals(code, bean.Status)) {
                    date = "投保失败";
                    dateTv.setText(String.format("有效期：%s", date));
                    return;
                }

            }

            List<String> codeToubaozhong = InsuranceLabelHelper.getHelper().getLabelValuesByName("待生效");
            for (String code : codeToubaozhong) {
                if (TextUtils.equals(code, bean.Status)) {
                    date = "以实际承保时间为准";
                    dateTv.setText(String.format("有效期：%s", date));
                    return;
                }
            }

            String beginDate = timeStamp2String(bean.StartDate);
            String endDate = timeStamp2String(bean.EndDate);
            // The line is hidden only when both dates are missing. With just one date missing it
            // still shows, with one side of the separator empty.
            if (TextUtils.isEmpty(beginDate) && TextUtils.isEmpty(endDate)) {
                dateTv.setVisibility(View.GONE);
            } else {
                coloringString(dateTv, String.format("有效期：%s至%s", beginDate, endDate), 3);
            }
        } else {
            dateTv.setVisibility(View.GONE);
        }
    }

    /**
     * Greys the characters from start to the end of srcStr. setSpan throws if start is past the
     * length, so srcStr must be at least that long; every formatted label passed in here is.
     */
    public void coloringString(final TextView tv, String srcStr, int start) {
        SpannableString msp = new SpannableString(srcStr);
        //设置颜色
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, srcStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(msp);
    }

    /**
     * Treats time as whole seconds, so "1" becomes 1000 ms. Empty, non-numeric, zero or negative
     * input gives an empty string, which periodOfValidity uses to decide whether the line is
     * shown.
     */
    public String timeStamp2String(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        long date;
        try {
            date = Long.parseLong(time) * 1000;
            if (date <= 0) {
                return "";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        // Formats in the device's default time zone, so the same timestamp can show a different
        // day on devices in other zones.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        return sdr.format(new Date(date));
    }

    @Override
    public int getItemViewType(int position) {
        InsuranceBean bean = (InsuranceBean) getItem(position);
        // SpecilType parsed as an int is the type. A null bean falls back to BaseAdapter's default
        // type.
        return bean != null ? Utils.String2Int(bean.SpecilType) : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Caches one row's child views. It is stored in the row's tag, so it follows the row through
     * recycling.
     */
    private class ViewHolder {
        View diver;
        FlowTagLayout flowTagLayout;
        TextView numberTv;
        TextView companyTv; // 保险公司名称
        TextView nameTv;    // 保险名称
        TextView detail01Tv;
        TextView detail02Tv;
        TextView detail03Tv;
        TextView detail04Tv;
        TextView detail05Tv;
        TextView detail06Tv;
        ImageView status;
        LinearLayout showDetail;
        ImageView iconIV;
    }

    public void setInsuranceData(List<InsuranceBean> insuranceData) {
        setInsuranceData(insuranceData, false);
    }

    /**
     * 显示保险列表数据，并自动更新adapter刷新
     *
     * @param insuranceData 保险数据
     * @param filter        是否只保留状态为4或id以xx_开头的保单
     */
    public void setInsuranceData(List<InsuranceBean> insuranceData, boolean filter) {
        // Created on the first call and reused afterwards, so the adapter always holds its own
        // list rather than the caller's.
        if (mInsuranceData == null) {
            mInsuranceData = new ArrayList<InsuranceBean>();
        }

        if (!mInsuranceData.isEmpty()) {
            mInsuranceData.clear();
        }

        // With filter on, only policies whose Status parses to 4 or whose id starts with xx_ are
        // kept. Otherwise every item is copied, and a null input leaves the list empty.
        if (filter && insuranceData != null) {
            for (int i = 0; i < insuranceData.size(); i++) {
                InsuranceBean insuranceBean = insuranceData.get(i);
                if (Utils.String2Int(insuranceBean.Status) == 4 || insuranceBean.id.startsWith("xx_")) {
                    mInsuranceData.add(insuranceBean);
                }
            }
        } else if (insuranceData != null) {
            mInsuranceData.addAll(insuranceData);
        }

        // Refreshes every row, including when the new list is empty.
        notifyDataSetChanged();
    }
}
