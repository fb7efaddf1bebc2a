/*
 * Shows the insurance categories the user currently holds as a grid of at most six labels, with a
 * "more" cell replacing the sixth when there are more. The constructor reads the category names
 * from resources and builds the visible list at once; notifyDataChanged rebuilds it before telling
 * the view to redraw. getItem, getItemCount and onBindViewHolder share the six-cell limit, so they
 * must change together.
 */
package com.priralio.system.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.data.Policy;
import com.priralio.system.model.UserDataManager;

import java.util.ArrayList;
import java.util.List;

public class TabGridAdapter extends RecyclerView.Adapter<TabGridAdapter.MyHolderView> {
    private static final String MORE = "more";
    private String[] mLabelNames;

    private List<String> mLabels;
    private Context mContext;

    public TabGridAdapter(Context context) {
        mLabelNames = context.getResources().getStringArray(R.array.category_type);

        mLabels = new ArrayList<>();
        mContext = context;
        resetLabel();
    }

    /**
     * Keeps the resource array's order and adds only categories for which the filter returns at
     * least one insurance; a null or empty result drops that category.
     */
    private void resetLabel() {
        List<InsuranceBean> insuranceBeanList = new Policy().getList(1);
        // Clearing first stops a rebuild from appending duplicates to the previous labels.
        mLabels.clear();
        for (int i = 0; i < mLabelNames.length; i++) {
            String categoryType = mLabelNames[i];
            List<InsuranceBean> list = UserDataManager.getInsuranceByTypeAndStatus(mContext, insuranceBeanList, categoryType, true);
            if (list != null && list.size() > 0) {
                mLabels.add(categoryType);
            }
        }
    }

    public void notifyDataChanged() {
        // Labels are rebuilt before notifying, so the adapter reports the new count when the view
        // asks for it.
        resetLabel();
        notifyDataSetChanged();
    }

    /**
     * With 8 labels, getItemCount gives 6, positions 0 to 4 return labels and position 5 returns
     * MORE; with exactly 6 labels, position 5 returns the sixth label.
     */
    public String getItem(int position) {
        if (mLabels.size() > 6 && position == 5) {
            return MORE;
        } else {
            return mLabels.get(position);
        }
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_fragment_label_item, null);
        return new MyHolderView(view);
    }

    @Override
    public void onBindViewHolder(MyHolderView holder, int position) {

        String label = getItem(position);
        if (!MORE.equals(label)) {
            holder.label.setText(label);
            holder.label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.home_label_box));
        } else {
            holder.label.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.home_label_icon_more));
        }
    }

    @Override
    public int getItemCount() {
        // Caps the grid at six cells, so position 5 is the last one getItem is asked for.
        return (mLabels.size() <= 6) ? mLabels.size() : 6;
    }

    public class MyHolderView extends RecyclerView.ViewHolder {

        private TextView label;

        public MyHolderView(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.home_fragment_label_cb);
        }
    }

}
