package com.priralio.system.sortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.CompanyBean;
import com.priralio.system.cache.DiskBitmapCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Company rows grouped by section: the first letter of each company's order, upper-cased, and
 * "热" for the hot companies (order "@"). The first row of each section shows its heading. The
 * list must already be sorted so that each section is one run.
 */
public class CompanyAdapter extends BaseAdapter {
	/** Section of the hot companies, also the first letter of the SideBar. */
	static final char SECTION_HOT = '热';

	private final Context mContext;
	private final List<CompanyBean> mList = new ArrayList<CompanyBean>();

	/** type is the list's mode (CompanyListActivity.FLAG_TYPE_*); rows look the same in every mode. */
	public CompanyAdapter(Context context, List<CompanyBean> list, int type) {
		mContext = context;
		setData(list);
	}

	/** Shows a copy of list, so the caller may reuse or clear its own list afterwards. */
	public void setData(List<CompanyBean> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static int getSection(CompanyBean bean) {
		if (bean.order == null || bean.order.length() == 0) {
			return '#';
		}
		if ("@".equals(bean.order)) {
			return SECTION_HOT;
		}
		return Character.toUpperCase(bean.order.charAt(0));
	}

	/** Position of the first company of the section, -1 when no company has it. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			if (getSection(mList.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widgets_company_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.company_catalog);
			holder.icon = (ImageView) convertView.findViewById(R.id.company_icon);
			holder.name = (TextView) convertView.findViewById(R.id.company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompanyBean bean = mList.get(position);
		int section = getSection(bean);
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(section == SECTION_HOT ? "热门" : String.valueOf((char) section));
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(bean.shortname);
		holder.icon.setImageResource(R.drawable.company_logo_defoult);
		final String icon = bean.icon;
		holder.icon.setTag(icon);
		if (icon != null && icon.length() > 0) {
			DiskBitmapCacheUtil.getInstance().loadBitmaps(mContext, icon, new DiskBitmapCacheUtil.OnLoadListener() {
				@Override
				public void onLoadListener(String itemKey, Bitmap bitmap) {
					// A recycled row may show another company by now.
					if (bitmap != null && icon.equals(holder.icon.getTag())) {
						holder.icon.setImageBitmap(bitmap);
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView catalog;
		ImageView icon;
		TextView name;
	}
}
