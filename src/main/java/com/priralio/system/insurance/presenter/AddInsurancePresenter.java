/*
 * Presenter for the screen that collects and uploads policy images. getAdapter lazily builds the
 * image list adapter and wires its size-change callback to the view. uploadImageFile shows a
 * loading message, hands that adapter's data to the model, and sends success to a confirmation
 * dialog and failure to a toast. The view and model stay fixed for the presenter's life, and the
 * model is created in the constructor.
 */
package com.priralio.system.insurance.presenter;

import com.priralio.system.adapter.UploadImageRecyclerAdapter;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.insurance.model.AddInsuranceModel;
import com.priralio.system.insurance.view.AddInsurancePagerView;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;

import java.io.FileNotFoundException;

public class AddInsurancePresenter {
    /**
     * Log tag; only the file-not-found branch of uploadImageFile writes under it.
     */
    private static final String TAG = "BXDD/AddInsurancePresenter";

    private AddInsurancePagerView mView;
    private UploadImageRecyclerAdapter mAdapter;
    private AddInsuranceModel mModel;

    public AddInsurancePresenter(AddInsurancePagerView view) {
        this.mView = view;
        mModel = new AddInsuranceModel();
    }

    /**
     * Call getAdapter() first: mAdapter is only created there, and the upload reads its data. On
     * FileNotFoundException the failure is logged, the loading dialog closed and the view told
     * through a toast.
     */
    public void uploadImageFile() {
        try {
            mView.showLoading("上传中...");
            mModel.uploadImageFile(mAdapter.getData(), new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The callback's payload is ignored, and success only opens the view's
                    // confirmation dialog.
                    mView.showCertainDialog();
                }

                @Override
                public void onFailed(String errorMsg) {
                    mView.toast(errorMsg);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "上传保单图片失败，文件未找到!");
            // The model call throws synchronously, so the loading dialog opened before it is still
            // showing and must be closed here.
            ProgressDialogUtil.close();
            mView.toast("上传保单图片失败，文件未找到!");
        }
    }

    public UploadImageRecyclerAdapter getAdapter() {
        // Built once and then reused, so the list the user edits is the same instance that
        // uploadImageFile reads.
        if (mAdapter == null) {
            mAdapter = new UploadImageRecyclerAdapter(mView.getViewContext(), new UploadImageRecyclerAdapter.OnImageFileSizeChangedListener() {
                @Override
                public void onSizeChanged(int size) {
                    // Forwards the adapter's current image count each time it changes.
                    mView.toggleStatus(size);
                }
            });
        }
        return mAdapter;
    }
}
