/*
 * List adapter for contacts. Each row shows the name, phone and ID number, plus a policy count
 * looked up by name in a map that DBHelper.getContactInsuranceNum supplies once, in the
 * constructor. The avatar is either the user's own header bitmap or an icon picked by sex and age
 * group. Rows reuse their views through ViewHolder. A row click hands the position, bean and shown
 * count to OnItemClickListener. notifyDataChanged swaps in a copy of a new list but does not
 * reread the count map.
 */
package com.priralio.system.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.ContactBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.model.DataManager;
import com.priralio.system.view.utils.CircularImageNormal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CommonContactAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactBean> mData;

    public CommonContactAdapter(Context context, List<ContactBean> list) {
        this.mContext = context;
        this.mData = list;
        // Read only here, so counts stay as they were at construction even after
        // notifyDataChanged.
        mMap = DBHelper.getContactInsuranceNum(context);
    }

    private OnItemClickListener mClickListener;
    /**
     * Keyed by contact name, so contacts sharing a name show the same count.
     */
    private Map<String,Integer> mMap;
    public interface OnItemClickListener{
        void onItemClick(int pos,ContactBean contactBean,int num);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mClickListener = listener;
    }
    /**--------------------------------notify data---------------------------------**/
    public void notifyDataChanged(List<ContactBean> list) {
        // The adapter keeps its own list, so later changes to the caller's list do not affect the
        // rows until the next call.
        List<ContactBean> newList = new ArrayList<>();
        newList.addAll(list);
        this.mData = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available, so a new one is inflated and its child
        // views are cached in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_common_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            viewHolder.idCard = (TextView) view.findViewById(R.id.idcard);
            viewHolder.icon = (CircularImageNormal) view.findViewById(R.id.icon);
            viewHolder.baoDanNum = (TextView) view.findViewById(R.id.baodan_num);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ContactBean bean = (ContactBean) getItem(position);
        int num = 0;
        // Contacts with an empty ID card always show 0, even if their name is in the map.
        if(!TextUtils.isEmpty(bean.IDCard)){
            if(mMap.get(bean.Name)!=null){
                num = mMap.get(bean.Name);
            }
        }
        viewHolder.baoDanNum.setText("保单:"+num+"张");
        viewHolder.name.setText(bean.Name);
        viewHolder.phone.setText(bean.Phone);
        viewHolder.idCard.setText(bean.IDCard);
        setCorrectIcon(viewHolder.icon, bean);

        // The count is copied into a final local so the anonymous listener can capture it.
        final int policyCount = num;
        // Set on every bind, so a recycled view drops the listener of the row it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickListener!=null){
                    mClickListener.onItemClick(position,bean,policyCount);
                }
            }
        });
        return view;
    }

    /**
     * If the contact's ID card equals the logged-in user's and a header bitmap exists, that bitmap
     * is shown. Otherwise the icon follows sex and age: under 18 gets the kid icon, 18 to 49 the
     * young one, and 50 or more the old one. A missing or short birth date, or any other sex
     * value, clears the image.
     */
    public void setCorrectIcon(ImageView img, ContactBean contactBean) {
        String contactUid = contactBean.IDCard;
        String userUid = DataManager.getUserInfo(mContext).IDCard;
        if(!TextUtils.isEmpty(contactUid) && !TextUtils.isEmpty(userUid) && contactUid.equals(userUid) && BXDDApplication.getApplication().headerImg != null){
            img.setImageBitmap(BXDDApplication.getApplication().headerImg);
        }else{
            // A length of at least 4 keeps the substring in parseAgeFromBirthday from throwing.
            if(contactBean.BirthDate == null || contactBean.BirthDate.length() < 4){
                img.setImageDrawable(null);
            }else if("女".equals(contactBean.sex)){
                int age = parseAgeFromBirthday(contactBean.BirthDate);
                if (age < 18) {
                    img.setImageResource(R.drawable.icon_touxiang_woman_kid);
                } else if (18 <= age && age < 50) {
                    img.setImageResource(R.drawable.icon_touxiang_woman_young);
                } else {
                    img.setImageResource(R.drawable.icon_touxiang_woman_old);
                }
            }else if("男".equals(contactBean.sex)){
                int age = parseAgeFromBirthday(contactBean.BirthDate);
                if (age < 18) {
                    img.setImageResource(R.drawable.icon_touxiang_man_kid);
                } else if (18 <= age && age < 50) {
                    img.setImageResource(R.drawable.icon_touxiang_man_young);
                } else {
                    img.setImageResource(R.drawable.icon_touxiang_man_old);
                }
            }else{
                img.setImageDrawable(null);
            }
        }
    }

    /**
     * Age is the current year minus the first four characters read as a year, with month and day
     * ignored. A birth year 18 below the current year gives 18, which is the young group. A
     * non-digit prefix throws NumberFormatException.
     */
    public int parseAgeFromBirthday(String birthDate) {
        Calendar calendar = Calendar.getInstance();
        String subDate = birthDate.substring(0, 4);
        int year = calendar.get(Calendar.YEAR);
        return year - Integer.parseInt(subDate);
    }

    class ViewHolder {
        CircularImageNormal icon;
        TextView name;
        TextView phone;
        TextView idCard;
        TextView baoDanNum;
    }
}
