/*
 * Binds BrokerBean rows to item views in one of two modes. In NORMAL mode row taps and the call
 * and message buttons act; in SLIDE mode rows are open for deletion and only the delete button
 * acts. Each created holder is kept in mHolders so a mode change can animate every row at once,
 * while bind sets recycled rows to the matching state without animation. Authenticated brokers
 * show a level badge, rating and company; the rest show a tag and a red name. The avatar loads
 * from HeadImg and falls back to a gender drawable.
 */
package com.priralio.system.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.bean.BrokerBean;
import com.priralio.system.control.listener.OnItemClickListener;
import com.priralio.system.utils.IDCardUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.RecyclerSlideLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BrokerRecyclerAdapter extends RecyclerView.Adapter<BrokerRecyclerAdapter.BrokerViewHolder>{
	private static final int SLIDE = 1;
	private static final int NORMAL = 2;
	private LayoutInflater mInflater;
	/**
	 * The current mode, read by bind and by the click listeners; it changes only through
	 * openItemAnimation and closeItemAnimation.
	 */
	private int mState = NORMAL;
	public OnItemClickListener mItemClickListener;
	
	/**
	 * Holds every holder made by onCreateViewHolder, including rows now off screen, so a mode
	 * change reaches all of them.
	 */
	private List<BrokerViewHolder> mHolders;
	
	public BrokerRecyclerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mHolders = new ArrayList<BrokerRecyclerAdapter.BrokerViewHolder>();
	}
	
	@Override
	public BrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_broker, null);
		BrokerViewHolder b = new BrokerViewHolder(v);
		mHolders.add(b);
		return b;
	}
	
	public void openItemAnimation() {
		// Calling this while already in SLIDE does nothing, so the animations do not restart.
		if (mState != SLIDE) {
			mState = SLIDE;
			for (BrokerViewHolder b : mHolders) {
				b.openItemAnimation();
			}
		}
	}
	
	public void remove(int pos) {
		// Positions at or past the item count are ignored.
		if (pos < getItemCount()) {
			mList.remove(pos);
			notifyItemRemoved(pos);
			// Click listeners store the position at bind time, so rows from the one before the
			// removed row onward are rebound. Example: removing pos 2 of 5 rebinds from pos 1 over
			// the 4 remaining rows.
			notifyItemRangeChanged(pos - 1 >= 0 ? pos - 1 : 0, getItemCount());
		}
	}
	
	public boolean isSlide() {
		return mState == SLIDE;
	}
	
	public void closeItemAnimation() {
		if (mState != NORMAL) {
			mState = NORMAL;
			for (BrokerViewHolder b : mHolders) {
				b.closeItemAnimation();
			}
		}
	}

	private List<BrokerBean> mList;
	/**
	 * The given items are copied into the adapter's own list, and a null argument leaves that list
	 * empty; later changes to the caller's list are not seen until setData is called again.
	 */
	public void setData(List<BrokerBean> list) {
		if (mList == null) {
			mList = new ArrayList<BrokerBean>();
		}
		if (!mList.isEmpty()) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public BrokerBean getItem(int pos) {
		return mList.get(pos);
	}
	
	/**
	 * Indexed by level minus 1, so levels 1 to 5 select the five badges.
	 */
	private int[] blueCertification = new int[]{
		R.drawable.mine_icon_certification_blue1,
		R.drawable.mine_icon_certification_blue2,
		R.drawable.mine_icon_certification_blue3,
		R.drawable.mine_icon_certification_blue4,
		R.drawable.mine_icon_certification_blue5,
		};
	
	private int[] yellowCertification = new int[]{
		R.drawable.mine_icon_certification_yellow1,
		R.drawable.mine_icon_certification_yellow2,
		R.drawable.mine_icon_certification_yellow3,
		R.drawable.mine_icon_certification_yellow4,
		R.drawable.mine_icon_certification_yellow5,
	};
	
	@Override
	public void onBindViewHolder(BrokerViewHolder holder, int pos) {
		final BrokerBean b = getItem(pos);
		holder.name.setText(b.CName);
		holder.delete.setOnClickListener(new MyOnClickListener(pos));
		holder.msgBtn.setOnClickListener(new MyOnClickListener(pos));
		holder.callBtn.setOnClickListener(new MyOnClickListener(pos));
		if (b.isAuthentication()) {
			holder.vTag.setVisibility(View.VISIBLE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.company.setVisibility(View.VISIBLE);
			holder.unReviseTag.setVisibility(View.GONE);
			holder.name.setTextColor(Color.parseColor("#3399ff"));
			if (!TextUtils.isEmpty(b.level)) {
				int v = Utils.String2Int(b.level);
				// A vip value of "0" hides the badge, "1" shows the blue badge for the level, and
				// any other value shows the yellow one.
				if (b.vip.equals("0")) {
					holder.vTag.setVisibility(View.GONE);
				} else if (b.vip.equals("1")) {
					holder.vTag.setVisibility(View.VISIBLE);
					holder.vTag.setImageResource(blueCertification[v - 1]);
				} else {
					holder.vTag.setVisibility(View.VISIBLE);
					holder.vTag.setImageResource(yellowCertification[v - 1]);
				}
			}
			if (!TextUtils.isEmpty(b.score)) {
				// Example: a score of 73 gives 73/10 = 7.3, rounded up to 8, so the rating is 4.0;
				// a score of 100 gives a rating of 5.0.
				double d = Math.ceil(Double.valueOf(b.score) / 10);
				float f = (float) d;
				holder.ratingBar.setRating(f / 2);
			}
		} else {
			holder.vTag.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.GONE);
			holder.company.setVisibility(View.GONE);
			holder.unReviseTag.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.parseColor("#ff3434"));
		}
		loadHeader(holder, b);
		holder.bind(pos);
	}
	
	private void loadHeader(final BrokerViewHolder holder, final BrokerBean b) {
		if (!TextUtils.isEmpty(b.HeadImg)) {
			BXDDApplication.getApplication().imageLoader.displayImage(b.HeadImg, holder.icon, BXDDApplication.getApplication().defaultOption, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure HeadImg is cleared, so rerunning loadHeader takes the gender
					// fallback. It reruns only if the holder still shows this same bean, so a
					// holder recycled for another row is not overwritten.
					b.HeadImg = "";
					int p = holder.getAdapterPosition();
					if (p != RecyclerView.NO_POSITION && p < getItemCount() && getItem(p) == b) {
						loadHeader(holder, b);
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		} else {
			// Male is the default; an explicit Sexy value is used first, then the gender from a
			// valid ID card, and only "女" selects the girl image.
			String sexy = "男";
			if (!TextUtils.isEmpty(b.Sexy)) {
				sexy = b.Sexy;
			} else if (!TextUtils.isEmpty(b.IDCard)) {
				if (IDCardUtils.validateCard(b.IDCard)) {
					sexy = IDCardUtils.getGenderByIdCard(b.IDCard);
				}
			}
			if (TextUtils.equals("女", sexy)) {
				holder.icon.setImageResource(R.drawable.plan_head_girl);
			} else {
				holder.icon.setImageResource(R.drawable.plan_head_boy);
			}
		}
	}

	private class MyOnClickListener implements android.view.View.OnClickListener {
		/**
		 * The position is fixed at bind time, which is why remove rebinds the shifted rows.
		 */
		private int pos;
		public MyOnClickListener(int pos) {
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.delete_img:
					if (mListener != null) {
						mListener.delete(getItem(pos).Aid, pos);
					}
					break;
				case R.id.item_broker_phone:
					// Call and message are ignored in SLIDE mode, while delete acts in either
					// mode.
					if (mListener != null && mState == NORMAL) {
						mListener.call(getItem(pos).Mobile);
					}
					break;
				case R.id.item_broker_msg:
					if (mListener != null && mState == NORMAL) {
						mListener.message(getItem(pos).Mobile);
					}
					break;
				default:
					break;
			}
		}
	}
	
	protected class BrokerViewHolder extends RecyclerView.ViewHolder {
		private RecyclerSlideLayout rootView;
		private ImageView icon;
		private ImageView vTag;
		private TextView unReviseTag;
		private RatingBar ratingBar;
		private ImageView delete;
		private TextView name;
		private TextView company;
		private View msgBtn;
		private View callBtn;
		
		public BrokerViewHolder(View itemView) {
			super(itemView);
			rootView = (RecyclerSlideLayout) itemView.findViewById(R.id.root_view);
			icon = (ImageView) itemView.findViewById(R.id.item_broker_icon);
			vTag = (ImageView) itemView.findViewById(R.id.v_tag);
			unReviseTag = (TextView) itemView.findViewById(R.id.unrevise_tag);
			ratingBar = (RatingBar) itemView.findViewById(R.id.rate_bar);
			delete = (ImageView) itemView.findViewById(R.id.delete_img);
			name = (TextView) itemView.findViewById(R.id.item_broker_name);
			company = (TextView) itemView.findViewById(R.id.item_broker_company);
			msgBtn = itemView.findViewById(R.id.item_broker_msg);
			callBtn = itemView.findViewById(R.id.item_broker_phone);
		}
		
		/**
		 * This sets the open or closed state instantly, with no animation, so reused rows match
		 * the current mode.
		 */
		public void bind(final int position) {
			if (mState == NORMAL) {
				rootView.close();
			} else {
				rootView.open();
			}
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row taps open the detail page only in NORMAL mode, so taps during deletion
					// do nothing.
					if (mItemClickListener != null && mState == NORMAL) {
						mItemClickListener.onItemClick(position, BrokerRecyclerAdapter.this);
					}
				}
			});
		}
		
		public void openItemAnimation() {
			rootView.openAnimation();
		}
		
		public void closeItemAnimation() {
			rootView.closeAnimation();
		}
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}

	public OperateListener mListener;
	public void setListener(OperateListener l) {
		mListener = l;
	}
	
	public interface OperateListener {
		public void call(String number);
		public void message(String number);
		public void delete(String Aid, int pos);
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		mItemClickListener = l;
	}
}
