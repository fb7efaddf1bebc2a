/*
 * Shows policy photos in a grid, built from a JSON string that DBHelper.getInsuranceFamilyPic
 * returns. In that string each key is a thumbnail URL, and it maps to an object with "big",
 * "AddTime", "id" and "UPid" fields. refreshData runs on resume, on updateUI and after the viewer
 * returns RESULT_OK, and reparses the whole string into photoBeans. The update callback registered
 * in onInitData appends only thumbnails not yet in mSet, and only when the stored string has
 * changed. Both paths leave photoBeans sorted and put the same sorted order into PhotoWallAdapter,
 * so a grid position is also an index into photoBeans for NetworkImageviewActivity.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.priralio.system.R;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.BaseImageLoaderAdaper;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.model.SerialzableMap;
import com.priralio.system.volley.tool.UpdateRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPolicyFragment extends BaseFragment{
    private static final String TAG = "BXDD/FamilyCloudPolicyActivity";
    private GridView mGridview;
    private PhotoWallAdapter mAdapter;
    private int mImageThumbSize;
    /**
     * Pixels taken off each column's width when the adapter's item height is computed in the
     * layout listener.
     */
    private int mImageThumbSpacing;
    /**
     * The JSON string last parsed; the update callback compares against it to skip unchanged data,
     * and getLargeImageUrl reads fields from it.
     */
    private String lastCloudPolicy;
    /**
     * Sorted backing list shared by the grid and the viewer intent; parseImageUrlThumb clears and
     * rebuilds it, while the update callback only appends to it.
     */
    private List<PhotoBean> photoBeans = new ArrayList<>();

    /**
     * Large image URL to photo id, filled by both parse paths; entries are only ever added here.
     */
    private Map<String, Object> mBigUrls = new HashMap<>();
    /**
     * Thumbnail URLs already turned into beans, so the update callback skips known keys; it is
     * never cleared, so it keeps every key parsed so far.
     */
    private Set<String> mSet = new HashSet<>();

    @Override
    public void onInitViews() {
        mGridview = (GridView) findViewById(R.id.family_cloud_policy_gv);
    }

    @Override
    public void onInitData() {
        mImageThumbSize = 100;
        mImageThumbSpacing = 5;
        mGridview.setAdapter(mAdapter);
        LinearLayout tEmptyView = (LinearLayout) findViewById(R.id.family_cloud_empty_rl);
        mGridview.setEmptyView(tEmptyView);
        /**---------------------------------------------接收亲友保单--------------------------------------------**/
        UpdateRequest.updateFamilyInsurancePolicy(new UpdateRequest.NotifyListener() {
                    @Override
                    public void notify(Integer res) {
                    // Only a result of 1 triggers a reread of the database; any other result
                    // leaves the grid as it is.
                    if (res == 1) {
                            String newCloudPolicy = DBHelper.getInsuranceFamilyPic(mActivity);
                            // An empty string, or one equal to the last parsed string, is ignored,
                            // so a repeated notification does no work.
                            if (!TextUtils.isEmpty(newCloudPolicy) && !newCloudPolicy.equals(lastCloudPolicy)) {
                            /**-----------------------------网络通知有新保单的时候-----------------------------**/
                                try {
                                    JSONObject jsonObject = new JSONObject(newCloudPolicy);
                                    Iterator<String> iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String thumbUrl = iterator.next();
                                        // A key is added to mSet only once its fields parse. Keys
                                        // already in mSet are skipped, so a changed entry under a
                                        // known thumbnail keeps its old fields until refreshData
                                        // reparses.
                                        if (!mSet.contains(thumbUrl)) {
                                            PhotoBean bean = new PhotoBean();
                                            bean.thumbUrl = thumbUrl;
                                            // A missing field throws JSONException and ends the
                                            // loop: beans added before it stay in photoBeans, but
                                            // lastCloudPolicy is not updated, so the next
                                            // notification reparses and skips those keys through
                                            // mSet.
                                            bean.bigUrl = jsonObject.getJSONObject(thumbUrl).getString("big");
                                            bean.AddTime = jsonObject.getJSONObject(thumbUrl).getString("AddTime");
                                            bean.id = jsonObject.getJSONObject(thumbUrl).getString("id");
                                            bean.UPid = jsonObject.getJSONObject(thumbUrl).getString("UPid");
                                            mBigUrls.put(bean.bigUrl, bean.id);
                                            photoBeans.add(bean);
                                            mSet.add(thumbUrl);
                                        }
                                    }
                                    lastCloudPolicy = newCloudPolicy;
                                    // photoBeans is sorted as the grid is, so a clicked position
                                    // picks the same photo in the viewer.
                                    Collections.sort(photoBeans);
                                    List<PhotoBean> newList = new ArrayList<PhotoBean>();
                                    newList.addAll(photoBeans);
                                    // Clearing before addAll replaces the grid contents instead of
                                    // appending the old beans a second time.
                                    mAdapter.clear();
                                    mAdapter.addAll(newList);
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rereading on every resume makes stored changes made while the fragment was paused show
        // up.
        refreshData();
    }

    @Override
    public void onInitListener() {
        // Created with an empty list; rows arrive later through refreshData or the update
        // callback.
        mAdapter = new PhotoWallAdapter(mActivity, 0, new ArrayList<PhotoBean>());
        mGridview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int numColumns = mGridview.getNumColumns();
                            // getNumColumns can be 0 before the grid is laid out, so the listener
                            // stays registered until a positive count appears. Example: width 630
                            // and 3 columns give 630 / 3 - 5 = 205 as the item height.
                            if (numColumns > 0) {
                                final int columnWidth = (mGridview.getWidth() / numColumns) - mImageThumbSpacing;
                    mAdapter.setItemHeight(columnWidth);
                                // Removed after the first usable measurement, so later layouts do
                                // not change the item height again.
                                mGridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        mAdapter.setImageClickListener(new BaseImageLoaderAdaper.OnImageItemClickListener() {
                    @Override
                    public void onClick(int position, Bitmap map) {
                /**--------------------------进入到图片详情界面-----------------**/
                        SerialzableMap tMap = new SerialzableMap();
                        tMap.setMap(mBigUrls);
                        Bundle bundle = new Bundle();
                        // The clicked position indexes this list, which is in the same sorted
                        // order as the adapter's rows.
                        bundle.putSerializable("IMAGE_ADDRESS", (Serializable) photoBeans);
                Intent intent = new Intent(mActivity, NetworkImageviewActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                // Request code 100 is matched in onResultHandle to reload after the viewer closes.
                startActivityForResult(intent, 100);
                    }
        });
    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_family_cloud_policy, null);
    }


    /**
     * Rebuilds photoBeans from scratch from the stored string, sorted. It returns the sorted
     * sublist, or the emptied photoBeans if the string is empty or fails to parse. A parse failure
     * partway through leaves photoBeans empty, but the keys read before it stay in mBigUrls and
     * mSet.
     */
    private List<PhotoBean> parseImageUrlThumb() {
        lastCloudPolicy = DBHelper.getInsuranceFamilyPic(mActivity);
        photoBeans.clear();
        if(TextUtils.isEmpty(lastCloudPolicy)){
            return photoBeans;
        }
        try {
            List<PhotoBean> subList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(lastCloudPolicy);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String thumbUrl = iterator.next();
                PhotoBean bean = new PhotoBean();
                bean.thumbUrl = thumbUrl;
                bean.bigUrl = jsonObject.getJSONObject(thumbUrl).getString("big");
                bean.AddTime = jsonObject.getJSONObject(thumbUrl).getString("AddTime");
                bean.id = jsonObject.getJSONObject(thumbUrl).getString("id");
                bean.UPid = jsonObject.getJSONObject(thumbUrl).getString("UPid");
                mBigUrls.put(bean.bigUrl, bean.id);
                subList.add(bean);
                mSet.add(thumbUrl);
            }
            Collections.sort(subList);
            photoBeans.addAll(subList);
            return subList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoBeans;
    }

    /**
     * Reads the "big" field for a thumbnail key out of lastCloudPolicy, returning "" for an empty
     * key or on any JSONException.
     */
    private String getLargeImageUrl(String idm) {
        if(TextUtils.isEmpty(idm)){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(lastCloudPolicy);
            return jsonObject.getJSONObject(idm).getString("big");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Asks the adapter to flush its cache each time the fragment pauses.
            mAdapter.fluchCache();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter.cancelAllTasks();
    }

    @Override
    public void onResultHandle(int requestCode, int resultCode, Intent data) {
        super.onResultHandle(requestCode, resultCode, data);
        // Only RESULT_OK from the viewer started with code 100 causes a reload; other results keep
        // the current grid.
        if(requestCode == 100){
            if(resultCode == Activity.RESULT_OK){
                refreshData();
            }
        }
    }

    @Override
    public void updateUI(Bundle bundle) {
        super.updateUI(bundle);
        refreshData();
    }

    /**
     * Reparses, then sorts a copy and swaps it into the adapter, so the adapter's order matches
     * photoBeans.
     */
    private void refreshData(){
        parseImageUrlThumb();
        List<PhotoBean> subList = new ArrayList<>();
        subList.addAll(photoBeans);
        Collections.sort(subList);
        mAdapter.clear();
        mAdapter.addAll(subList);
        mAdapter.notifyDataSetChanged();
    }
}
