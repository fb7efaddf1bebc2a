/*
 * Full-screen pager for a list of PhotoBean images passed in the intent, opening at a chosen
 * position with a current/total counter. Save writes the current bitmap to the image save folder
 * under a name derived from its big URL. Delete asks the server to remove the image, then drops it
 * from the local database, the list and the pager. mCurrentIndex is shared by the page listener,
 * save, delete and the counter, and a successful delete sets isNeedRefresh so leaving returns
 * RESULT_OK.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.base.BaseBean;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.insurance.NetworkImageViewPagerAdapter;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.MD5Utils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.volley.tool.JsonObjectRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkImageviewActivity extends BaseActivity {
    public static final String TAG = "BXDD/NetworkImageviewActivity";
    
    /**
     * Extras key under which the caller puts the serialized list of PhotoBean items; without it
     * the activity closes at once.
     */
    public static final String IMAGE_ADDRESS = "IMAGE_ADDRESS";
    
    /**
     * Position of the page on screen; the page listener, delete and setIndex all read or update
     * it.
     */
    private int mCurrentIndex = 0;
    
    private List<PhotoBean> mDatas;

    private NetworkImageViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView mIndexTV;
    
    /**
     * Count shown after the slash in the counter; set from mDatas on load and again after each
     * successful delete.
     */
    private int mTotalSize;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_cloud_pic);
        enableSystemBarTint();
        handler = new Handler();
        
        initViews();
        initData();
    }
    
    private void initViews() {
        mViewPager = (ViewPager)findViewById(R.id.single_image_viewpager);
        mIndexTV = (TextView)findViewById(R.id.index);
        findViewById(R.id.saveto).setOnClickListener(this);
        findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.header_title_tv)).setText("家庭云保单");
        findViewById(R.id.header_back_ib).setOnClickListener(this);
        ImageView rightImageView = (ImageView)findViewById(R.id.header_right_iv);
        rightImageView.setOnClickListener(this);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.icon_new_delete);
        
        // Only onPageSelected does work: it records the new position and refreshes the counter,
        // while the scroll callbacks stay empty.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                setIndex();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }
    
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras, a missing list entry or a null list all close the screen, because the
        // pager has nothing to show.
        if (bundle == null || bundle.get(IMAGE_ADDRESS) == null) {
            finish();
            return;
        }
        
        // The starting page comes from the position extra and defaults to 0 when absent.
        int position = intent.getIntExtra("position", 0);
        mCurrentIndex = position;
        
        mDatas = (List<PhotoBean>)bundle
                .getSerializable(IMAGE_ADDRESS);
        if (mDatas == null) {
            finish();
            return;
        }

        mTotalSize = mDatas.size();
        
        mAdapter = new NetworkImageViewPagerAdapter(mDatas, this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
        setIndex();
    }
    /**
     * Set after a successful delete; both the system back key and the header back button then
     * return RESULT_OK, so the caller learns the list changed.
     */
    private boolean isNeedRefresh = false;
    @Override
    public void onBackPressed() {
        if (isNeedRefresh) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
    public void onClick(View v) {
        if (v.getId() == R.id.header_back_ib) {
            if (isNeedRefresh) {
                setResult(RESULT_OK);
            }
            
            finish();
        }
        else if (v.getId() == R.id.saveto) {
            ClickStatisticsUtils.click(this, "j0402");
            saveToSDCard();
        }
        else if (v.getId() == R.id.header_right_iv) {
            ClickStatisticsUtils.click(this, "j0401");
            delete();
        }
        else if (v.getId() == R.id.single_image) {
            finish();
        }
        
    }

    /**
     * Saves nothing unless the adapter has a bitmap for the current page and the bean has a
     * bigUrl. The file name hashes the last path segment of bigUrl: a URL ending in /p1.jpg gives
     * img_ plus the MD5 of p1.jpg plus .jpg. A URL ending in a slash has an empty segment, so the
     * whole URL is hashed instead. Saving the same image twice hits the exists check and only
     * shows the already-saved toast.
     */
    private void saveToSDCard() {
        Bitmap currentBitmap = mAdapter.getCurrentBitmap(mCurrentIndex);
        final PhotoBean bean = mAdapter.getCurrentUrl(mCurrentIndex);
        
        if (currentBitmap != null && !TextUtils.isEmpty(bean.bigUrl)) {
            
            String ss = bean.bigUrl.substring(bean.bigUrl.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(ss)) {
                ss = bean.bigUrl;
            }
            String fileName = "img_" + MD5Utils.MD5(ss)
                    + ".jpg";
            File f = new File(FileUtils.IMGGE_SAVE + "/"
                    + fileName);
            
            if (f.exists()) {
                ToastUtils.show(context, "图片已经保存过");
                return;
            }

            
            // saveImage is called with quality 100; an empty returned path is treated as a failed
            // write.
            String path = ImageUtils.saveImage(currentBitmap,
                    FileUtils.IMGGE_SAVE, fileName, 100);
            
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(context, "文件保存失败");
            } else {
                ToastUtils.show(context, "已保存在SD卡下/bxdd/Image/SAVE/"+fileName);
            }
            
        } else {
            ToastUtils.show(context, "抱歉，保存失败");
        }
    }
    
    /**
     * Sends the current image's id for deletion. On success every list entry with that id is
     * removed, not just the one on screen, then the adapter gets a fresh copy of the list and the
     * index is clamped. Deleting the last page of five at index 4 leaves four items and moves the
     * index to 3, so the counter reads 4/4. When nothing remains, the screen returns RESULT_OK and
     * finishes.
     */
    private void delete() {
        final PhotoBean bean = mAdapter.getCurrentUrl(mCurrentIndex);
        
        Map<String, Object> map = RequestManager
                .generalizeBaseParams(context);
        map.put("id", bean.id);
        
        JsonObjectRequest<BaseBean> jsonRequest = RequestManager
                .getJsonRequest("/index.php/Policy/deletePolicyImg",
                        BaseBean.class, map, new RequestListener<BaseBean>() {
                            
                            @Override
                            public void onResponse(BaseBean response) {
                                super.onResponse(response);
                                if (SystemUtils.dealResponse(context, null,
                                        response, -1)) {
                                    isNeedRefresh = true;
                                    DBHelper.deleteInsuranceFamilyPic(context, bean.id);
                                    ToastUtils.show(context, "成功删除");
                                    // 删除数组中的所有，并刷新页面
                                    List<PhotoBean> deleteUrl = new ArrayList<PhotoBean>();
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        if (bean.id.equals(mDatas.get(i).id)) {
                                            deleteUrl.add(mDatas.get(i));
                                        }
                                    }
                                    
                                    mDatas.removeAll(deleteUrl);
                                    
                                    mTotalSize = mDatas.size();
                                    
                                    if (mTotalSize <= 0) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                    
                                    // The adapter receives a new list holding the remaining items
                                    // rather than mDatas itself.
                                    List<PhotoBean> list = new ArrayList<PhotoBean>();
                                    list.addAll(mDatas);
                                    mAdapter.notifyDataChanged(list);
                                    if (mCurrentIndex < 0) {
                                        mCurrentIndex = 0;
                                    }
                                    if (mCurrentIndex >= mDatas.size()) {
                                        mCurrentIndex = mDatas.size() - 1;
                                    }
                                    mViewPager.setCurrentItem(mCurrentIndex);
                                    setIndex();
                                }
                                else {
                                    ToastUtils.show(context, "删除失败");
                                }
                                
                            }
                            
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }
                        });
        RequestManager.addRequest(context, jsonRequest, "", "删除中...");
    }
    
    /**
     * The counter is one-based: index 2 of 5 items reads 3/5.
     */
    private void setIndex() {
        mIndexTV.setText(mCurrentIndex + 1 + "/" + mTotalSize);
    }
    
}
