/*
 * Shows one row per insured person in a list of insurance contacts. It takes a map from person
 * name to that person's policies, copies it, and sorts the names so that row positions follow that
 * sorted order. Binding a row sorts that person's policies and uses the first one for the avatar
 * and phone number. The ID text is chosen by scanning all of the person's policies, and the row
 * gets a check mark when its name equals the selected name. A tap on a row is reported through the
 * item click listener with the position the row was bound at.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.IDCardUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.utils.CircularImageNormal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchContactRecyclerAdapter extends RecyclerView.Adapter<SwitchContactRecyclerAdapter.MyHolderView> {

    /**
     * Sorted keys of mData, so row N shows the person at index N; it is null until the first
     * notifyDataChanged, but getItemCount returns 0 until then, so binding never reads it.
     */
    private List<String> mNameList;
    private Context mContext;

    public SwitchContactRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(RecyclerView.Adapter adapter, View itemView, int position);
    }

    public String getName(int position) {
        return mNameList.get(position);
    }

    /**
     * The row whose name equals this text exactly is marked; null or empty marks no row.
     */
    private String mSelectedName;

    public void setSelectedName(String selectedName) {
        this.mSelectedName = selectedName;
    }

    @Override
    public MyHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolderView viewHolder = new MyHolderView(LayoutInflater.from(mContext).inflate(R.layout.item_insuracer, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolderView viewHolder, final int position) {

        String name = mNameList.get(position);
        if (!TextUtils.isEmpty(mSelectedName) && TextUtils.equals(mSelectedName, name)) {
            viewHolder.selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selected.setVisibility(View.GONE);
        }
        // Sorts this adapter's own copy in place on every bind, using InsuranceBean's natural
        // order, so element 0 is the same policy each time the row is drawn.
        List<InsuranceBean> list = mData.get(name);
        Collections.sort(list);
        if (!list.isEmpty() && list.size() > 0) {
            InsuranceBean insurance = list.get(0);
            // The logged-in user's row uses the app-wide header bitmap when one is cached, or else
            // the default head image; every other person gets an avatar derived from the ID
            // number.
            if (name.equals(DataManager.getUserName(mContext))) {
                if (BXDDApplication.getApplication().headerImg != null) {
                    viewHolder.icon.setImageBitmap(BXDDApplication.getApplication().headerImg);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.icon_head_default);
                }
            } else {
                setContactIcon(viewHolder.icon, insurance.BIDCard);
            }
            viewHolder.name.setText(name);
            viewHolder.idcard.setText(getShowCardStr(list));
            if (!TextUtils.isEmpty(insurance.BPhone)) {
                viewHolder.phone.setText("手机号：" + insurance.BPhone);
            } else {
                viewHolder.phone.setText("手机号：未填写");
            }
            // The count covers all of this person's policies, not only the one shown.
            viewHolder.baodanshu.setText("保单：" + list.size() + "张");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null) {
                    // Passes the position captured when the row was bound, which getName later
                    // maps back to a name.
                    mItemClickListener.onItemClick(SwitchContactRecyclerAdapter.this, viewHolder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts map entries, which equals mNameList's size once notifyDataChanged has run.
        return mData == null ? 0 : mData.size();
    }

    class MyHolderView extends RecyclerView.ViewHolder {

        CircularImageNormal icon;
        TextView name;
        TextView idcard;
        TextView phone;
        TextView baodanshu;
        ImageView selected;
        ImageView baodanType;

        public MyHolderView(View itemView) {
            super(itemView);

            icon = (CircularImageNormal) itemView.findViewById(R.id.insurancer_icon);
            name = (TextView) itemView.findViewById(R.id.insurancer_name);
            idcard = (TextView) itemView.findViewById(R.id.insurancer_idcard);
            phone = (TextView) itemView.findViewById(R.id.insurancer_phone);
            baodanshu = (TextView) itemView.findViewById(R.id.insurancer_baodanshu);
            baodanType = (ImageView) itemView.findViewById(R.id.insurancer_baozhang_type);
            selected = (ImageView) itemView.findViewById(R.id.insurancer_selected);
        }

    }

    /**
     * Maps a name to a copy of the caller's policy list, so the in-place sort during binding never
     * reorders the caller's lists.
     */
    private Map<String, List<InsuranceBean>> mData;

    /**
     * Builds the ID line from a person's policies in list order, falling back to the no-document
     * placeholder for a null or empty list.
     */
    private String getShowCardStr(List<InsuranceBean> mlist) {
        String showCardStr = "暂无证件信息";
        if (mlist == null) {
            return showCardStr;
        }
        for (int i = 0; i < mlist.size(); i++) {
            InsuranceBean insurance = mlist.get(i);
            int type = Utils.String2Int(insurance.BType);
            String bIDCard = insurance.BIDCard;
            // An ID card wins over any other document; its middle digits are masked
            if (type == 0) {
                // Masking is skipped if the number already contains '*' or is 8 characters or
                // shorter; an 18-character number keeps its first four and last four characters
                // and shows ten asterisks between them.
                if (!TextUtils.isEmpty(bIDCard) && !bIDCard.contains("*") && bIDCard.length() > 8) {
                    char[] chars = bIDCard.toCharArray();
                    for (int j = 4; j < chars.length - 4; j++) {
                        chars[j] = '*';
                    }
                    bIDCard = new String(chars);
                }
                showCardStr = "身份证：" + bIDCard;
                return showCardStr;
            }
            // Other document types do not return, so later entries overwrite earlier ones; with no
            // type-0 entry, the last entry whose type is not -1 is shown, and if every type is -1
            // the placeholder stays.
            if (type != -1) {
                String cardType;
                switch (type) {
                    case 1:
                        cardType = "军人证：";
                        break;
                    case 2:
                        cardType = "港澳通行证：";
                        break;
                    case 3:
                        cardType = "出生证：";
                        break;
                    case 4:
                        cardType = "护照：";
                        break;
                    case 5:
                        cardType = "回乡证：";
                        break;
                    case 6:
                        cardType = "台胞证：";
                        break;
                    default:
                        cardType = "证件号：";
                        break;
                }
                showCardStr = cardType + bIDCard;
            }
        }
        return showCardStr;
    }

    /**
     * Picks an avatar from the gender and age read from the ID number: under 18 is kid, 18 to 49
     * is young, and 50 or more is old. For example, age 50 gives the old image. An empty number or
     * an unrecognised gender falls back to the young male image.
     */
    public void setContactIcon(ImageView icon, String bIDCard) {
        if (TextUtils.isEmpty(bIDCard)) {
            icon.setImageResource(R.drawable.icon_touxiang_man_young);
        } else {
            String gender = IDCardUtils.getGenderByIdCard(bIDCard);
            int age = IDCardUtils.getAgeByIdCard(bIDCard);
            if ("女".equals(gender)) {
                if (age < 18) {
                    icon.setImageResource(R.drawable.icon_touxiang_woman_kid);
                } else if (18 <= age && age < 50) {
                    icon.setImageResource(R.drawable.icon_touxiang_woman_young);
                } else {
                    icon.setImageResource(R.drawable.icon_touxiang_woman_old);
                }
            } else if ("男".equals(gender)) {
                if (age < 18) {
                    icon.setImageResource(R.drawable.icon_touxiang_man_kid);
                } else if (18 <= age && age < 50) {
                    icon.setImageResource(R.drawable.icon_touxiang_man_young);
                } else {
                    icon.setImageResource(R.drawable.icon_touxiang_man_old);
                }
            } else {
                icon.setImageResource(R.drawable.icon_touxiang_man_young);
            }
        }
    }

    /**
     * Replaces the adapter's contents with a fresh copy of each list from data, then rebuilds and
     * sorts the name list before refreshing. data must not be null. The map is reused and cleared
     * rather than replaced.
     */
    public void notifyDataChanged(Map<String, List<InsuranceBean>> data) {
        if(mData == null) {
            mData = new HashMap<>();
        }
        mData.clear();
        for (Map.Entry<String, List<InsuranceBean>> entry : data.entrySet()) {
            List<InsuranceBean> list = entry.getValue();
            String key = entry.getKey();
            List<InsuranceBean> temp = new ArrayList<InsuranceBean>();
            temp.addAll(list);
            mData.put(key, temp);
        }
        // Names are sorted with String's natural order, so row order does not depend on HashMap
        // iteration order.
        mNameList = new ArrayList<>(mData.keySet());
        Collections.sort(mNameList);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }
}
