/*
 * Copies the passed drug's quotation list and sorts the copy with QuotationPositiveOrder. An
 * anonymous ArrayAdapter over that sorted list fills the ListView. The click handler indexes the
 * same list, so a tapped position maps to the quotation shown in that row.
 */
package com.priralio.system.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.DrugsInfoBean;
import com.priralio.system.bean.OnLineQuotation;
import com.priralio.system.model.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网购价格: the online quotations of the drug passed as extra "drugInfo", cheapest first. A row
 * opens the store's page.
 */
public class MedicalDrugsPriceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_drugs_price);
        enableSystemBarTint();
        // The "drugInfo" extra must be present, because the next line dereferences it.
        final DrugsInfoBean.DrugsInfo drugsInfo = getIntent().getParcelableExtra("drugInfo");
        setLeft(true, true, drugsInfo.cnName + " 网购价格");

        // A separate list means sorting does not reorder the list held by the passed object. A
        // null onlineQuotation leaves it empty.
        final List<OnLineQuotation> quotations = new ArrayList<OnLineQuotation>();
        if (drugsInfo.onlineQuotation != null) {
            quotations.addAll(drugsInfo.onlineQuotation);
        }
        // The comparator fixes the order seen by both the adapter and the click handler.
        Collections.sort(quotations, new OnLineQuotation.QuotationPositiveOrder());

        ListView listView = (ListView) findViewById(R.id.drugs_price_lv);
        // ListView shows this view whenever the adapter has no items, for example when the drug
        // has no quotations.
        listView.setEmptyView(findViewById(R.id.drugs_price_empty_tv));
        listView.setAdapter(new ArrayAdapter<OnLineQuotation>(this, R.layout.item_drugs_price, quotations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_drugs_price, parent, false);
                }
                OnLineQuotation quotation = getItem(position);
                ((TextView) convertView.findViewById(R.id.drugs_price_store_tv)).setText(quotation.drugStoreName);
                ((TextView) convertView.findViewById(R.id.drugs_price_price_tv)).setText(String.format("￥%s", quotation.price));
                // Any whetherQualified value other than "1", null included, hides the marker.
                convertView.findViewById(R.id.drugs_price_qualified_tv)
                        .setVisibility("1".equals(quotation.whetherQualified) ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the same sorted list the adapter was built on, so positions agree.
                OnLineQuotation quotation = quotations.get(position);
                // TextUtils.isEmpty covers both null and "", so a row without a shop URL ignores
                // the tap.
                if (!TextUtils.isEmpty(quotation.shopUrl)) {
                    // The shop URL and store name are handed to DataManager, which builds the
                    // intent for the web page screen.
                    startActivity(DataManager.createWebCoreSwitchBean("MedicalDrugsPricePage", quotation.shopUrl,
                            quotation.drugStoreName));
                }
            }
        });
    }
}
