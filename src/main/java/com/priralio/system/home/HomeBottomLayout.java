/*
 * Shows a collapsible insurance list panel beneath a grid of insurance types, with a small arrow
 * that slides under the grid item that was tapped. setAnchor ties the panel to the grid, the main
 * view and the scroll layout, and calculateMaxBottomHeight works out from their on-screen
 * positions how tall the panel may grow. That height is cached until onLayoutChanged or
 * setLayoutDirty marks it stale. show, translateArrow and hide drive ValueAnimators that change
 * the list container's height and the arrow's left margin, while setDataChanged and changeType
 * refresh the adapter and header for the current type. setAnchor must run before show, because the
 * height calculation reads the anchor views.
 */
package com.priralio.system.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.bean.InsuranceBean;
import com.priralio.system.insurance.NewInsuranceDetailActivity;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.ForbidSrollGridView;
import com.priralio.system.view.ScrollViewLinearLayout;
import com.priralio.system.view.animation.Animations;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部保险list布局
 */
public class HomeBottomLayout extends LinearLayout implements View.OnClickListener {
    private static final int TRANSLATE_X = 1;
    private static final int TRANSLATE_Y = 2;

    /**
     * The arrow is square: init sets both dimensions from one 8dp value, and getArrowEndX uses the
     * height to center it horizontally.
     */
    private int ARROW_WIDTH;// 箭头宽
    private int ARROW_HEIGHT;// 箭头高

    private Context mContext;

    private Scroller mScroller;

    private ListView mListView;// 保险列表
    private ImageView mArrow;// 箭头


    private TextView bInsuranceName; // 头部被保险人名字
    private TextView mInsuranceNum; // 头部保单数量

    /**
     * Starts true so the first show computes the height; calculateMaxBottomHeight clears it only
     * when it finds a grid item to measure.
     */
    private boolean isLayoutChanged = true;// 主view布局发生了改变，需要重新计算
    private boolean isFirstLayout = true;// 是否第一次进行onlayout
    private boolean isFirstShow = true;

    private int mLayoutLeft;
    private int mLayoutTop;
    private int mLayoutRight;
    private int mLayoutBottom;

    /**
     * Screen width plus the arrow width, so the arrow starts just past the right edge and slides
     * in from there.
     */
    private int mInitArrowX;

    private ValueAnimator mValueAnimator;

    private LinearLayout mListContainer;// 底部经过修改的layout，包裹着保险列表与箭头部分

    private HomeInsuranceAdapter mInsuranceAdapter;

    private LinearLayout mTopLayout;

    private List<InsuranceBean> mInsuranceBean;

    /**
     * The type handed to the adapter on every refresh; show, translateArrow and changeType set it.
     */
    private String mCurrentTypeName;

    private ForbidSrollGridView mAnchorView;// 滑动阀门，即九宫格gridview

    private ScrollViewLinearLayout mScrollLinearLayout;// 主滚动界面

    private int mInitArrowY;// 箭头初始位置

    private int mLastArrowX;// 上一次箭头位置，默认是mInitArrowX

    private int mMaxBottomHeight;// 底部最大高度
    private int mMainLayoutHeight;// 主布局的高度
    private int mGridViewItemHeight;// gridview的每一项的height
    private int mGridViewItemWidth;// gridview的每一项的width
    private View mMainView;


    public HomeBottomLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeBottomLayout(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    public HomeBottomLayout(Context context,
                            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        mScroller = new Scroller(mContext);
        // Inflated without a parent and then added as this layout's only child; the panel stays
        // GONE until show.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.view_home_bottom, null);
        mListView = (ListView) layout.findViewById(R.id.bottom_layout_listview);
        bInsuranceName = (TextView) layout.findViewById(R.id.tv_binsurance_name);
        mInsuranceNum = (TextView) layout.findViewById(R.id.tv_binsurance_num);
        mTopLayout = (LinearLayout) layout.findViewById(R.id.top_header);
        mListContainer = (LinearLayout) layout.findViewById(R.id.list_layout);
        mArrow = (ImageView) layout.findViewById(R.id.img_arrow);

        mInsuranceAdapter = new HomeInsuranceAdapter(mContext,
                mListView);
        mListView.setAdapter(mInsuranceAdapter);
        mListView.setEmptyView(layout.findViewById(R.id.empty));
        layout.findViewById(R.id.empty).setOnClickListener(this);

        // At density 3, 8dp becomes 24px for both the arrow's width and its height.
        ARROW_WIDTH = ARROW_HEIGHT = Utils.dip2px(mContext, 8);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        mInitArrowX = metric.widthPixels + ARROW_WIDTH;

        setVisibility(View.GONE);
        addView(layout);
        // Tapping a row opens the detail screen with the bean's id as the InsuranceId extra; the
        // cast requires the adapter's items to be InsuranceBean.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(view.getContext(), NewInsuranceDetailActivity.class);
                intent.putExtra("InsuranceId", ((InsuranceBean) mInsuranceAdapter.getItem(i)).id);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps only the first bounds reported with changed set; later layouts leave these fields
        // untouched.
        if ((isFirstLayout) && (changed)) {
            mLayoutLeft = l;
            mLayoutTop = t;
            mLayoutRight = r;
            mLayoutBottom = b;
            isFirstLayout = false;
        }
    }

    /**
     * Must run after the main view has been measured, because its height is read here; a zero
     * height would make mMaxBottomHeight too small.
     */
    public void setAnchor(ForbidSrollGridView gridView, View mainView, ScrollViewLinearLayout scrollLinearLayout) {
        this.mMainView = mainView;
        int mainViewHeight = mainView.getHeight();
        mAnchorView = gridView;
        mMainLayoutHeight = WindowUtils.dip2px(mContext, 48) + mainViewHeight;
        mScrollLinearLayout = scrollLinearLayout;
        calculateMaxBottomHeight();
    }

    /**
     * 计算底部最大端高度
     */
    private void calculateMaxBottomHeight() {
        // Recomputed on every call so a later resize of the main view is picked up, with 48dp
        // added to its height.
        mMainLayoutHeight = mMainView.getHeight() + WindowUtils.dip2px(mContext, 48);

        // The last visible position is used as a child index; if no child is there yet, the
        // position five earlier is tried, and if that also fails the method returns with
        // isLayoutChanged still true so the next show retries.
        int lastPosition = mAnchorView.getLastVisiblePosition();

        View lastItemView = mAnchorView.getChildAt(lastPosition);
        if (lastItemView == null) {// gridview还未计算完成，直接返回
            if ((lastPosition - 5) >= 0) {// 可能拿不到，没关系，gridview不会那么高
                lastPosition = lastPosition - 5;
                lastItemView = mAnchorView.getChildAt(lastPosition);
                if (lastItemView == null) {
                    return;
                }
            } else {
                return;
            }
        }
        int[] location = WindowUtils.getViewLocation(lastItemView);
        mGridViewItemHeight = lastItemView.getHeight();
        mGridViewItemWidth = lastItemView.getWidth();

        // Bottom edge of the measured item plus the arrow, relative to the area below the status
        // bar; e.g. item y 900, height 200, arrow 24, status bar 72 gives 1052, and a 1744px main
        // layout leaves mMaxBottomHeight 692.
        int bottomY = location[1] + mGridViewItemHeight + ARROW_HEIGHT
                - WindowUtils.getStatusBarHeight((Activity) mContext);
        mMaxBottomHeight = mMainLayoutHeight - bottomY;
        // The arrow's top sits one arrow height above the panel; with the numbers above, 1744 -
        // 692 - 24 = 1028.
        mInitArrowY = mMainLayoutHeight - mMaxBottomHeight - ARROW_HEIGHT;
        // The cast requires this view's parent to be a RelativeLayout; the added arrow height
        // leaves room for the arrow above the list.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.height = mMaxBottomHeight + ARROW_HEIGHT;
        setLayoutParams(layoutParams);
        isLayoutChanged = false;
    }


    /**
     * Recalculates at once, and if the panel is open and idle also resizes the list container to
     * the new maximum; a running animation keeps the end value it started with.
     */
    public void onLayoutChanged() {
        isLayoutChanged = true;// 标记为真，在show bottom的时候，计算最大高度
        calculateMaxBottomHeight();
        if (!isAnimating() && isShowing()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListContainer.getLayoutParams();
            params.height = mMaxBottomHeight;
            mListContainer.setLayoutParams(params);
        }
    }

    /**
     * Defers the recalculation to the next show or translateArrow.
     */
    public void setLayoutDirty() {
        isLayoutChanged = true;// 标记为真，在show bottom的时候，计算最大高度
    }

    /**
     * 初始化箭头位置
     */
    private void initArrowLocation() {
        // Puts the arrow back at the off-screen start before show slides it in; the 8dp height
        // matches ARROW_HEIGHT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                WindowUtils.dip2px(mContext, 8));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.leftMargin = mInitArrowX;
        mArrow.setLayoutParams(layoutParams);
    }


    /**
     * Copies the given list into the panel's own list, with null leaving it empty, then hands it
     * to the adapter with the current type and updates the header.
     */
    public void setDataChanged(List<InsuranceBean> insuranceBeans) {
        if (mInsuranceBean == null) {
            mInsuranceBean = new ArrayList<>();
        }
        if (!mInsuranceBean.isEmpty()) {
            mInsuranceBean.clear();
        }
        if (insuranceBeans != null) {
            mInsuranceBean.addAll(insuranceBeans);
        }
        if (mInsuranceAdapter != null) {
            mInsuranceAdapter.changeType(mCurrentTypeName, mInsuranceBean);
        }
        changeHead();
    }

    private void changeHead() {
        // Visibility depends on the adapter being non-empty, but the name comes from the first
        // bean of the stored list; a blank name or the literal "null" shows as "其他".
        if (mInsuranceAdapter.isEmpty()) {
            mTopLayout.setVisibility(GONE);
        } else {
            mTopLayout.setVisibility(VISIBLE);
            String name = mInsuranceBean.get(0).BInsured;
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                name = "其他";
            }
            bInsuranceName.setText(name);
            mInsuranceNum.setText("对应保单" + mInsuranceAdapter.getCount() + "张");
        }
    }

    /**
     * 展示底部，有一个从下到上的动画
     *
     * @param view 被点击的view
     * @param type 点击的保险的类型
     */
    public void show(View view, String type) {
        // Order matters: the height is refreshed before the container animates to it, and the
        // arrow is reset off screen before its slide. Both animations then start together, the
        // container from 0 to mMaxBottomHeight and the arrow from mInitArrowX to below the tapped
        // item.
        mCurrentTypeName = type;
        if (isLayoutChanged) {
            calculateMaxBottomHeight();
        }
        setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.VISIBLE);
        mInsuranceAdapter.changeType(mCurrentTypeName, mInsuranceBean);
        changeHead();
        initArrowLocation();

        int arrowXEnd = getArrowEndX(view);
        // Remembered so a later translateArrow starts its slide from here.
        mLastArrowX = arrowXEnd;

        animator(mListContainer, TRANSLATE_Y, 0, mMaxBottomHeight, false);
        animator(mArrow, TRANSLATE_X, mInitArrowX, arrowXEnd, false);
    }

    private int getArrowEndX(View itemView) {
        // Centers the arrow under the item; e.g. item x 360, item width 360, arrow 24 gives 360 +
        // 180 - 12 = 528.
        return WindowUtils.getViewLocation(itemView)[0] + mGridViewItemWidth / 2 - ARROW_HEIGHT / 2;
    }

    /**
     * 平移箭头
     *
     * @param view 被点击的view
     * @param type 点击的保险的类型
     */
    public void translateArrow(View view, String type) {
        // Only the arrow moves; the list and header switch to the new type when the slide ends,
        // through isChangeType in animator.
        mCurrentTypeName = type;
        if (isLayoutChanged) {
            calculateMaxBottomHeight();
        }
        int arrowXEnd = getArrowEndX(view);
        int arrowXStart = mLastArrowX;
        mLastArrowX = arrowXEnd;
        animator(mArrow, TRANSLATE_X, arrowXStart, arrowXEnd, true);
    }


    /**
     * Refreshes the list and header immediately, without moving the arrow.
     */
    public void changeType(String type) {
        this.mCurrentTypeName = type;
        mInsuranceAdapter.changeType(mCurrentTypeName, mInsuranceBean);
        changeHead();
    }

    /**
     * 隐藏底部，有一个从上到下的动画
     */
    public void hide() {
        // The arrow disappears at once while the container shrinks to 0, and animator then sets
        // the whole panel GONE; the next slide starts from the off-screen position again.
        if (isShowing()) {
            mArrow.setVisibility(View.GONE);
            animator(mListContainer, TRANSLATE_Y, mMaxBottomHeight, 0, false);
            mLastArrowX = mInitArrowX;
        }
    }

    private void animator(final View view, final int type, int start, final int end,
                          final boolean isChangeType) {
        // mValueAnimator holds only the latest animator, so after show starts two, isAnimating
        // reflects the arrow's.
        mValueAnimator = Animations.startValueAnimation(start, end, 300);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is turned into an int through its string form.
                int value = Utils.String2Int(valueAnimator.getAnimatedValue().toString());
                // The cast requires the animated view's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (type == TRANSLATE_X) {
                    layoutParams.leftMargin = value;
                    view.setLayoutParams(layoutParams);
                }
                if (type == TRANSLATE_Y) {
                    layoutParams.height = value;
                    view.setLayoutParams(layoutParams);
                    // 收起到高度为0时隐藏整个布局
                    if (end == value) {
                        if (end == 0) {
                            setVisibility(View.GONE);
                        }
                    }
                }
                // On reaching the end value, touch on the grid is enabled again, and for a slide
                // started by translateArrow the list and header are refreshed.
                if (end == value) {
                    mAnchorView.setTouchEnable(true);
                    if (isChangeType) {
                        mInsuranceAdapter.changeType(mCurrentTypeName, mInsuranceBean);
                        changeHead();
                    }
                }
            }
        });
        mValueAnimator.start();
    }

    public boolean isAnimating() {
        return (mValueAnimator != null) && (mValueAnimator.isRunning());
    }

    /**
     * Still true during a collapse, because GONE is set only when the height reaches 0.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        // Registered on the empty view in init, so tapping an empty list closes the panel.
        hide();
    }
}
