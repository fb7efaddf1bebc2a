/*
 * Feeds the home RecyclerView: a list of header views comes first, then news items sorted by
 * NewsBean's natural order. Each header gets its own view type coded from its position, and
 * onCreateViewHolder decodes that type back into the header view. News rows inflate item_news, and
 * a tap opens the item's detailUrl in a web page. notifyDataChanged replaces the whole list and
 * records that data was set, which the fragment checks before pushing news.
 */
package com.priralio.system.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.NewsBean;
import com.priralio.system.corepage.core.CoreSwitchBean;
import com.priralio.system.insurance.PolicyRecyclerAdapter;
import com.priralio.system.model.DataManager;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<NewsBean> mData;
    private LinkedList<View> mHeaders;
    /**
     * Becomes true on the first notifyDataChanged, even one with null data, and never goes back to
     * false.
     */
    boolean mHasSetData = false;

    public NewsRecyclerAdapter(Context context){
        this.mContext = context;
    }

    public void addHeader(View view){
        if(mHeaders==null){
            mHeaders = new LinkedList<>();
        }
        mHeaders.addLast(view);
    }

    public void notifyDataChanged(List<NewsBean> data){
        if(!mHasSetData){
            mHasSetData=true;
        }
        if(mData==null){
            mData = new ArrayList<>();
        }
        mData.clear();
        if(data!=null){
            mData.addAll(data);
        }
        // Sorts the adapter's own copy, so the caller's list keeps its order; NewsBean must be
        // Comparable.
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    public boolean hasSetData(){
        return mHasSetData;
    }

    @Override
    public int getItemViewType(int position) {
        //header
        if(position<getHeaderCount()){
            // Headers get view type (position+2)*10000, so position 0 gives 20000 and position 1
            // gives 30000; news rows are type 0, which onCreateViewHolder relies on.
            return (position+2)*10000; //有最大数限制
        }
        return 0;
    }

    private View getHeader(int viewType){
        View header = null;
        if(mHeaders!=null){
            // Reverses the type coding: 20000/10000-2 = 0. An index outside the list gives null.
            final int headerIndex = viewType/10000-2;
            if(mHeaders.size()>headerIndex){
                header = mHeaders.get(headerIndex);
            }
        }
        return header;
    }

    public View getHeader(){
        // Returns the first header, or null when no header was ever added.
        return mHeaders!=null?mHeaders.get(0):null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        // Any positive type is a header type, as set by getItemViewType.
        if(viewType>0){
            mHolder = new PolicyRecyclerAdapter.HeaderHolderView(getHeader(viewType));
        }else{
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent,false);
            mHolder = new MyHolderView(view);
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyHolderView){
            final MyHolderView holderView = (MyHolderView) holder;
            final NewsBean news = getItem(position);
            holderView.titlesTv.setText(news.title);
            holderView.readTv.setText(Utils.moneyFormatInt(news.view)+"阅读");
            holderView.dateTv.setText(Utils.parseCalendarToString(Utils.String2Long(news.update_time), "yyyy-MM-dd"));
            if(holderView.picIV.getTag()!=null){
                String url = holderView.picIV.getTag().toString();
            }
            holderView.picIV.setTag(news.path);
            BXDDApplication.getApplication().imageLoader.displayImage(news.path, holderView.picIV, BXDDApplication.getApplication().defaultOption);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the detail URL as a web page titled "资讯"; mContext must be a
                    // BaseActivity for the cast below.
                    CoreSwitchBean bean = DataManager.createWebCoreSwitchBean("newsDetailPage",news.detailUrl,"资讯");
                    bean.getBundle().putBoolean("intent_isbackonce",false);
                    ((BaseActivity)mContext).startActivity(bean);
                }
            });
        }
    }

    private int getHeaderCount(){
        return mHeaders!=null?mHeaders.size():0;
    }

    private NewsBean getItem(int position){
        // Positions are shifted by the header count; with one header, position 1 maps to news
        // index 0.
        return mData.get(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // The total is news items plus headers, so before any data only the header rows show.
        itemCount += mData==null?0:mData.size();
        itemCount += getHeaderCount();
        return itemCount;
    }

    public class MyHolderView extends RecyclerView.ViewHolder{
        TextView titlesTv ,readTv,  dateTv ;
        ImageView picIV ;
        public MyHolderView(View itemView) {
            super(itemView);
            titlesTv = (TextView) itemView.findViewById(R.id.news_title_tv); //标题
            readTv = (TextView) itemView.findViewById(R.id.news_read_tv);
            dateTv = (TextView) itemView.findViewById(R.id.news_date_tv);  //日期
            picIV = (ImageView) itemView.findViewById(R.id.news_pic_tv);
        }
    }

}
