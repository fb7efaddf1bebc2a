/*
 * Copies every keyword out of a history cursor into a list, then closes the cursor, so rows never
 * read from it. getView shows one keyword per row.
 */
package com.priralio.system.tools.medical.agency;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.system.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换地址的历史记录: the keywords of DatabaseHelper's history, in the cursor's order (newest
 * first). getItem gives the keyword.
 */
public class HistoryListviewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mKeywords = new ArrayList<String>();

    public HistoryListviewAdapter(Context context) {
        mContext = context;
    }

    /** Reads every keyword of the cursor and closes it. */
    public void setData(Cursor cursor) {
        // Replaces earlier contents instead of appending.
        mKeywords.clear();
        // The cursor must include this column. getColumnIndex returns -1 for a missing one, and
        // reading with -1 fails.
        int column = cursor.getColumnIndex(DatabaseHelper.HISTORY_KEY_WORD);
        // moveToNext starts from the cursor's current position. A fresh cursor yields every row;
        // one already moved forward skips the rows before it.
        while (cursor.moveToNext()) {
            mKeywords.add(cursor.getString(column));
        }
        // The adapter takes ownership, so callers must not use the cursor after this call.
        cursor.close();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeywords.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the keyword String, so click handlers can cast to String.
        return mKeywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.switch_address_history_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.switch_address_history_item_tv)).setText(mKeywords.get(position));
        return convertView;
    }
}
