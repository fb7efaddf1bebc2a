/*
 * Reads the DrugsInfo parcelable from the intent and fills the header: name, price,
 * medical-insurance label and image. It then appends one label/value row per entry of a fixed
 * table. The activity is its own click listener, and onClick forwards the same DrugsInfo to
 * MedicalDrugsPriceActivity under the same extra key.
 */
package com.priralio.system.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.DrugsInfoBean;

/**
 * 药品详情: the drug passed as extra "drugInfo"; its button opens the online prices.
 */
public class MedicalDrugsInfoActivity extends BaseActivity {

    /**
     * Kept as a field so onClick can pass it on unchanged.
     */
    private DrugsInfoBean.DrugsInfo mDrugsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_drugs_info);
        enableSystemBarTint();
        setLeft(true, true, "药品详情");

        // The "drugInfo" extra must be present. getParcelableExtra returns null when it is
        // missing, and the method call on that null throws at once.
        mDrugsInfo = ((DrugsInfoBean.DrugsInfo) getIntent().getParcelableExtra("drugInfo")).avoidNullpointException();
        ((TextView) findViewById(R.id.drugs_info_name_tv)).setText(mDrugsInfo.cnName);
        ((TextView) findViewById(R.id.drugs_info_price_tv)).setText(String.format("￥%s", mDrugsInfo.price));
        ((TextView) findViewById(R.id.drugs_info_mi_tv)).setText("1".equals(mDrugsInfo.isMIDrugs) ? "医保药品" : "非医保药品");
        // Built per screen. The default drug icon is shown when image is empty or the load fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.drug_item_default_icon).showImageOnFail(R.drawable.drug_item_default_icon).build();
        ImageLoader.getInstance().displayImage(mDrugsInfo.image, (ImageView) findViewById(R.id.drugs_info_icon_iv), options);
        // Uses the activity itself as the listener, so taps arrive in onClick below.
        findViewById(R.id.drugs_info_online_price_tv).setOnClickListener(this);

        // Each pair is {label, value}, and the array order is the on-screen order. To show another
        // field, add a pair here; no other code changes.
        String[][] rows = {{"英文名称", mDrugsInfo.enName}, {"规格", mDrugsInfo.specifications},
                {"剂型", mDrugsInfo.drugForm}, {"成分", mDrugsInfo.indicateFunction},
                {"适应症", mDrugsInfo.indication}, {"功效", mDrugsInfo.basis},
                {"用法用量", mDrugsInfo.usageDosage}, {"不良反应", mDrugsInfo.untowardEffect},
                {"禁忌", mDrugsInfo.taboo}, {"注意事项", mDrugsInfo.notice},
                {"药物相互作用", mDrugsInfo.drugInteractions}, {"生产企业", mDrugsInfo.produceEnterprise},
                {"品牌", mDrugsInfo.brand}, {"商标", mDrugsInfo.trademark},
                {"批准文号", mDrugsInfo.licenseNumber}};
        ViewGroup rowsLayout = (ViewGroup) findViewById(R.id.drugs_info_rows);
        for (String[] row : rows) {
            // Inflating against rowsLayout without attaching gives the row layout params from that
            // parent. addView then attaches it.
            View rowView = inflater.inflate(R.layout.medical_drugs_info_row, rowsLayout, false);
            ((TextView) rowView.findViewById(R.id.drugs_info_row_label)).setText(row[0]);
            ((TextView) rowView.findViewById(R.id.drugs_info_row_value)).setText(row[1]);
            // Rows are appended after any children the layout already holds, in array order.
            rowsLayout.addView(rowView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.drugs_info_online_price_tv) {
            Intent intent = new Intent(this, MedicalDrugsPriceActivity.class);
            // The key must match the one MedicalDrugsPriceActivity reads.
            intent.putExtra("drugInfo", mDrugsInfo);
            startActivity(intent);
        }
    }
}
