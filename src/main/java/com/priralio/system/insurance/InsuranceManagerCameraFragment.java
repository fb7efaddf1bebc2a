/*
 * Shows the insurance photos from PhotoInsuranceListPresenter in a ListView. Each time the list is
 * loaded or replaced, the photo count is sent to the parent under the key camera_num. Tapping a
 * photo opens its bitmap in SingleImageShowFragment.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseFragment;
import com.priralio.system.base.BaseImageLoaderAdaper;
import com.priralio.system.bean.PhotoBean;
import com.priralio.system.insurance.presenter.PhotoInsuranceListPresenter;
import com.priralio.system.insurance.view.PhotoInsuranceListView;
import com.priralio.system.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceManagerCameraFragment extends BaseFragment implements PhotoInsuranceListView {
    private ListView mListView;

    private PhotoInsuranceListPresenter mPresenter;
    private ImageAdapter mAdapter;

    @Override
    public void onInitViews() {
        mListView = (ListView) findViewById(R.id.image_list);
        // The empty view takes the list's place whenever the adapter has no items.
        mListView.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    public void onInitData() {
        mPresenter = new PhotoInsuranceListPresenter(InsuranceManagerCameraFragment.this);
        // Used only for the count sent to the parent. The adapter gets its own list from a second
        // loadData call below.
        List<PhotoBean> datas = mPresenter.loadData();
        Bundle bundle = new Bundle();
        bundle.putString("camera_num", "" + datas.size());
        if (mParent != null) {
            mParent.notify(bundle);
        }
        mAdapter = new ImageAdapter(getActivity(), 0, mPresenter.loadData());
        int dip_36 = WindowUtils.dip2px(getActivity(), 36.0F);
        // The window width minus 36 dp is passed as the item height, so each photo row is as tall
        // as the usable width.
        int itemWidth = BXDDApplication.getApplication().windowWidth - dip_36;
        mAdapter.setItemHeight(itemWidth);
        mListView.setAdapter(mAdapter);
        mAdapter.setImageClickListener(new BaseImageLoaderAdaper.OnImageItemClickListener(){
            @Override
            public void onClick(int position, Bitmap bitmap) {
                SingleImageShowFragment.start(InsuranceManagerCameraFragment.this.getActivity(), bitmap);
            }
        });

    }

    @Override
    public void onInitListener() {

    }

    @Override
    public View setContentView(LayoutInflater inflater) {
        int id = R.layout.fragment_insurance_manager_camera;
        View view = inflater.inflate(id, null);
        return view;
    }

    @Override
    public void notifyDataSetChanged(List<PhotoBean> datas) {
        // Updates that arrive before onInitData has created the adapter are dropped.
        if (mAdapter != null) {
            // Copies datas before the adapter is cleared, so the refill does not depend on datas
            // being separate from the adapter's own contents.
            List<PhotoBean>  temp = new ArrayList<>();
            temp.addAll(datas);
            Bundle bundle = new Bundle();
            bundle.putString("camera_num", "" + temp.size());
            if (mParent != null) {
                mParent.notify(bundle);
            }
            mAdapter.clear();
            mAdapter.addAll(temp);
            mAdapter.notifyDataSetChanged();

        }
    }

    private class ImageAdapter extends BaseImageLoaderAdaper {
        public ImageAdapter(Context context, int textViewResourceId, List<PhotoBean> objects) {
            super(context, textViewResourceId, objects);
            mUrlType = 2;
        }

        @Override
        public View createItem() {
            return LayoutInflater.from(getActivity()).inflate(R.layout.item_camera_insurance, null);
        }

        @Override
        public ImageView getImageView(View contentView) {
            ImageView imageView = (ImageView)contentView.findViewById(R.id.image);
            return imageView;
        }
    }
}
