/*
 * Base adapter for card lists. It keeps its own sorted copy of the cards and inflates a card row
 * or a divider row by view type. For each card row it binds the text, share visibility and click
 * listeners, then lets a subclass style the row through applyStyle. Clicks go to the
 * OnCardOperateInterface set with setOnCardOperateCallback and are ignored while none is set.
 * Subclasses may override notifyDataChanged to reshape mCardBeans, as long as getItemViewType can
 * still find the DIVIDER rows.
 */
package com.priralio.system.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.CardBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: adapter  
 */
public abstract class CardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row list. It is null until the first notifyDataChanged, which getItemCount reports as 0, and
     * it may contain DIVIDER placeholder cards.
     */
    protected List<CardBean.Card> mCardBeans;
    protected Context mContext;
    protected OnCardOperateInterface mCallback;
    /**
     * Status marker for a placeholder row rather than a real card.
     */
    protected static final String DIVIDER = "divider";

    public CardRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the constant tolerates a null Status, which counts as a normal card
        // (type 0).
        return DIVIDER.equals(mCardBeans.get(position).Status) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 gets the unavailable-divider layout with a holder that binds nothing.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_layout, parent,
                    false);
            holder = new CommonViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout
                    .item_card_unavailable_layout, parent, false);
            holder = new DividerViewHolder(view);
        }
        return holder;
    }

    public void removePosition(int position) {
        // Positions at or past the end are ignored. notifyItemRemoved updates just that row
        // instead of rebinding the whole list.
        if (position < mCardBeans.size()) {
            mCardBeans.remove(position);
            notifyItemRemoved(position);
        }
    }

    public CardBean.Card getItem(int position) {
        return mCardBeans.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows are skipped, so only CommonViewHolder rows get text, listeners and
        // applyStyle.
        if (holder instanceof CommonViewHolder) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            final CardBean.Card card = getItem(position);

            viewHolder.avaliableDateTv.setText(String.format("有效期：%s-%s", card.StartDate,
                    card.EndDate));
            viewHolder.titleTv.setText(card.title);
            viewHolder.companyTv.setText(card.company);
            viewHolder.descriptionTv.setText(card.Description);
            viewHolder.promptTv.setText(card.prompt);

            //hide share when any of the share fields is missing
            if (isEmpty(card.shareUrl, card.shareImgUrl, card.share_content, card.share_title)) {
                setViewGone(viewHolder.shareTv);
            } else {
                setViewVisibility(viewHolder.shareTv);
            }

            setListeners(viewHolder, card, position);

            // Runs after the common binding, so subclass styling is applied on top of it.
            applyStyle(holder, position, card);
        }
    }

    protected abstract void applyStyle(RecyclerView.ViewHolder holder, int position,
                                       CardBean.Card card);

    @Override
    public int getItemCount() {
        return mCardBeans != null ? mCardBeans.size() : 0;
    }

    /**
     * Copies the cards so the caller's list is not modified, then sorts the copy by the card's
     * natural order. A null list leaves the adapter empty.
     */
    public void notifyDataChanged(List<CardBean.Card> cards) {
        if (mCardBeans == null) {
            mCardBeans = new ArrayList<>();
        }
        mCardBeans.clear();
        if (cards != null) {
            mCardBeans.addAll(cards);
        }
        Collections.sort(mCardBeans);
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as any argument is null or empty, and false when called with no
     * arguments. For example, a card with shareUrl and share_title but no shareImgUrl gives true,
     * so its share button is hidden.
     */
    public boolean isEmpty(String... strings) {
        boolean isEmpty = false;
        for (String value : strings) {
            if (TextUtils.isEmpty(value)) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * Visibility is changed only when it differs, which avoids a redundant set on a reused row.
     */
    protected void setViewVisibility(View view) {
        if (view.getVisibility() != View.VISIBLE)
            view.setVisibility(View.VISIBLE);
    }

    protected void setViewGone(View view) {
        if (view.getVisibility() != View.GONE)
            view.setVisibility(View.GONE);
    }


    /**
     * Listeners capture the card object, not the position, so a click reports the card bound at
     * that time. They are replaced on every bind because holders are reused.
     */
    protected void setListeners(final CommonViewHolder holder, final CardBean.Card card, final int
            position) {
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onDeletedCard(card);
                }
            }
        });

        holder.detailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCardDetail(card);
                }
            }
        });

        holder.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onShareCard(card);
                }
            }
        });

        holder.immediatelyUseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onUseCard(card);
                }
            }
        });
    }


    /**
     * Holds the item_card_layout views, looked up once per inflated row.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteIv;
        RelativeLayout topLayout;
        LinearLayout bottomLayout;
        TextView avaliableDateTv;
        TextView titleTv;
        TextView companyTv;
        TextView descriptionTv;
        TextView promptTv;
        TextView detailTv;
        TextView shareTv;
        TextView immediatelyUseTv;

        public CommonViewHolder(View itemView) {
            super(itemView);
            deleteIv = (ImageView) itemView.findViewById(R.id.item_card_delete_iv);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.item_card_top_layout);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.item_card_bottom_layout);

            avaliableDateTv = (TextView) itemView.findViewById(R.id.item_card_avaliable_tv);
            titleTv = (TextView) itemView.findViewById(R.id.item_card_title_tv);
            companyTv = (TextView) itemView.findViewById(R.id.item_card_company_tv);
            descriptionTv = (TextView) itemView.findViewById(R.id.item_card_description_tv);
            promptTv = (TextView) itemView.findViewById(R.id.item_card_prompt_tv);
            detailTv = (TextView) itemView.findViewById(R.id.item_card_detail_tv);
            shareTv = (TextView) itemView.findViewById(R.id.item_card_share_tv);
            immediatelyUseTv = (TextView) itemView.findViewById(R.id.item_card_immediately_use_tv);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * May be set after rows are bound, since the listeners read mCallback at click time.
     */
    public void setOnCardOperateCallback(OnCardOperateInterface callback) {
        mCallback = callback;
    }

}
