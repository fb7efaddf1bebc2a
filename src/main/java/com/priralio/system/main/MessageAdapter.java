/*
 * Backs a message list view with a list of MessageBean items and a parallel boolean array of
 * checked flags, one flag per item. In normal mode, tapping a row marks it read (act_type "1",
 * drawn in gray) and reports it through OnItemClickListener. In action mode, each row shows a
 * checkbox, and tapping toggles that row's flag and reports whether every row is now checked.
 * Replacing the data, removing items and switching mode all rebuild the flag array to the current
 * list size, so getView and getChecked can index it by position.
 */
package com.priralio.system.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.MessageBean;
import com.priralio.system.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    public static int STATE_NORMAL_MODE = 1;        //正常模式状态

    public static int STATE_ACTION_MODE = 2;        //操作模式状态

    /**
     * When a list is passed to the constructor, this is that same list object, so removals and
     * replacements made here also change the caller's list.
     */
    private List<MessageBean> mData;

    private Context mContext;

    private LayoutInflater mInflater;

    private int mState = STATE_NORMAL_MODE;

    /**
     * Holds one flag per position of mData and must be rebuilt by resetArray whenever mData
     * changes size, or position lookups go out of range.
     */
    private boolean[] mCheckArray;

    private OnItemClickListener mListener;

    public MessageAdapter(Context context) {
        this(context, null);
    }

    public MessageAdapter(Context context, List<MessageBean> data) {
        mContext = context;
        // A null list becomes an empty ArrayList, so getCount and the other methods never see
        // null.
        mData = data == null ? new ArrayList<MessageBean>() : data;
        mInflater = LayoutInflater.from(context);
        resetArray(false);
    }

    /**
     * 重置checkArray，长度和mData的长度相同，同时全部重置为isChecked
     *
     * @param isChecked
     */
    private void resetArray(boolean isChecked) {
        // Allocates a fresh array sized to mData; for 3 messages and isChecked true, the result is
        // {true, true, true}.
        int tSize = mData == null ? 0 : mData.size();
        mCheckArray = new boolean[tSize];
        for (int i = 0; i < tSize; i++) {
            mCheckArray[i] = isChecked;
        }
    }

    /**
     * 切换编辑模式，同时清空所有选中状态
     *
     * @param isActionMode
     */
    public void changeMode(boolean isActionMode) {
        // Every flag is cleared on each switch, so entering or leaving action mode never keeps an
        // old selection.
        resetArray(false);
        if (isActionMode) {
            mState = STATE_ACTION_MODE;
        } else {
            mState = STATE_NORMAL_MODE;
        }
        notifyDataSetChanged();
    }

    /**
     * 删除数据
     *
     * @param list
     */
    public void deleteMessage(List<MessageBean> list) {
        if (list != null && list.size() > 0) {
            // removeAll finds the items through MessageBean's equals. changeMode(false) then
            // shrinks the flag array to the new size and returns to normal mode.
            mData.removeAll(list);
            // 重置checkArray
            changeMode(false);
        }
    }

    /**
     * 全选或取消全选
     *
     * @param isCheckAll
     */
    public void changeCheckedAll(boolean isCheckAll) {
        // True checks every row and false clears them. The mode is left unchanged, so the boxes
        // only show in action mode.
        resetArray(isCheckAll);
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 用新数据替换adapter中的数据并刷新
     *
     * @param data
     */
    public void notifyDataChanged(List<MessageBean> data) {
        // Clears and refills the existing list rather than replacing it, so a list shared through
        // the constructor changes too. Null or empty input leaves no rows.
        mData.clear();
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
        }
        resetArray(false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts after rows above it are deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder itemHolder;
        // Rows are recycled: a new view and holder are made only when there is no old view to
        // reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_messagelist, null);
            itemHolder = new ViewHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        if (mState == STATE_ACTION_MODE) {
            itemHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox state is set on every bind because a recycled row still shows the
            // previous row's state.
            itemHolder.checkBox.setChecked(mCheckArray[position]);
        } else {
            itemHolder.checkBox.setVisibility(View.GONE);
        }
        final MessageBean bean = (MessageBean) getItem(position);
        String type = bean.act_type;
        // A 20-character title shows as its first 15 characters plus "...".
        if(bean.title.length() >= 15){
            itemHolder.title.setText(bean.title.substring(0, 15) + "...");
        }else{
            itemHolder.title.setText(bean.title);
        }
        // An act_type of "1" marks a row as read; read rows get the gray color and all others
        // black.
        if ("1".equals(type)) {
            itemHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_gray_color));
        } else {
            itemHolder.title.setTextColor(mContext.getResources().getColor(R.color.text_black_color));
        }

        // A 40-character content shows as its first 33 characters plus "...".
        if(bean.content.length() >= 35){
            itemHolder.content.setText(bean.content.substring(0,33) + "...");
        }else{
            itemHolder.content.setText(bean.content);
        }
        itemHolder.time.setText(Utils.parseTime(bean.add_time));
        // A new listener is set on each bind and captures this bind's position, bean and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_ACTION_MODE) {
                    // Only the tapped row's checkbox is updated, without a full redraw; the
                    // listener then hears whether all rows are now checked.
                    mCheckArray[position] = !mCheckArray[position];
                    itemHolder.checkBox.setChecked(mCheckArray[position]);
                    if (mListener != null) {
                        mListener.onCheckedChanged(isSelectAll());
                    }
                } else {
                    String actType = bean.act_type;
                    // The row is marked read locally before the listener runs, so the redraw turns
                    // its title gray; an already-read row is not redrawn.
                    if (!"1".equals(actType)) {
                        bean.act_type = "1";
                        mData.get(position).refresh(bean);
                        notifyDataSetChanged();
                    }
                    if (mListener != null) {
                        mListener.onItemClick(bean, position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 判断是否全选
     *
     * @return
     */
    private boolean isSelectAll() {
        // An empty list counts as all selected, because the loop finds no unchecked flag.
        for (int i = 0; i < mCheckArray.length; i++) {
            if (!mCheckArray[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取经过点击多选出来的数据
     *
     * @return
     */
    public List<MessageBean> getChecked() {
        // Returns the checked items in list order; for example, flags {true, false, true} yield
        // items 0 and 2.
        List<MessageBean> list = new ArrayList<MessageBean>();
        for (int i = 0; i < mCheckArray.length; i++) {
            if (mCheckArray[i]) {
                list.add(mData.get(i));
            }
        }
        return list;
    }

    /**
     * Caches the row's child views once per inflated row, so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
        CheckBox checkBox;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.message_title);
            content = (TextView) view.findViewById(R.id.message_content);
            time = (TextView) view.findViewById(R.id.message_time);
            checkBox = (CheckBox) view.findViewById(R.id.message_item_check1);
        }
    }

    /**
     * 回调接口
     *
     */
    public interface OnItemClickListener {
        /**
         * item点击事件
         *
         * @param bean
         * @param position
         */
        void onItemClick(MessageBean bean, int position);

        /**
         * checkbox回调
         *
         * @param isCheckAll
         */
        void onCheckedChanged(boolean isCheckAll);
    }

}
