/*
 * Lets the user pick photos of a paper insurance policy from the camera or the gallery, checks
 * each file, decodes it and adds it to the adapter owned by AddInsurancePresenter, which also does
 * the upload. The activity is the presenter's view: toggleStatus, showCertainDialog, toast and
 * showLoading are the interface the presenter, built with this activity, can call.
 * JSStartAddInsurance sets a static RequestCallback before launch. After submission the screen
 * tells that callback, opens the schedule center, broadcasts a close request and finishes. The
 * camera path is kept in a field between launching the camera and onActivityResult.
 */
package com.priralio.system.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.UploadImageInfo;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.insurance.presenter.AddInsurancePresenter;
import com.priralio.system.insurance.view.AddInsurancePagerView;
import com.priralio.system.recyclerview.DividerItemDecoration;
import com.priralio.system.recyclerview.FullyLinearLayoutManager;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.utils.WindowUtils;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.EditDialogUtils;
import com.priralio.system.view.utils.ProgressDialogUtil;
import com.priralio.system.view.utils.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class AddInsurancePaperActivity extends BaseActivity implements AddInsurancePagerView {


    /**
     * Dialog action codes handed to MyOnClickListener: TYPE_BACK finishes the screen and
     * TYPE_TRANSLATE only hides the keyboard.
     */
    private static final int TYPE_BACK = 10;
    private static final int TYPE_TRANSLATE = 7;

    private DisplayImageOptions defaultOption;//显示图片的设置
    private ImageLoader mImageLoader;

    private ImageView addImage;

    private TextView btnAdd2;
    private TextView tvSubmit2;

    SelectPicPopupWindow menuWindow;//选择图片的弹出框
    /**
     * Set just before the camera starts and read back in onActivityResult, because the camera
     * result is built from this path rather than from the returned intent.
     */
    private String cameraImagePath;//拍照照片路径

    private AddInsurancePresenter mPresenter;
    private RecyclerView mRecyclerView;
    private RelativeLayout uploadBottomLayout;

    private static final int GETPICFROM_GALLERY = 100;//图库选取照片
    private static final int GETPICFROM_CAMERA = 101;//拍照获取图片
    /**
     * Value stored in each new image's oneORtwo. The first image added gets 1 and every later one
     * gets 2, since it is switched once and never reset.
     */
    private int mCurrentType = 1;
    /**
     * Static so the launcher can set it before the activity exists. Each launch overwrites it, and
     * it is cleared when this screen finishes.
     */
    private static RequestCallback mNotifyListener;//提交成功的回调


    /**
     * Order matters here: initViews finds the views that initListeners and initData use, and
     * initData builds the presenter whose adapter is handed to the RecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_paper_insurance);
        setLeft(true, true, "添加纸质保单");
        checkIsLogin();
        initViews();
        initListeners();
        initData();
        enableSystemBarTint();
    }

    public void initViews() {
        uploadBottomLayout = (RelativeLayout) findViewById(R.id.upload_bottom_layout);
        addImage = (ImageView) findViewById(R.id.add_image);
        btnAdd2 = (TextView) findViewById(R.id.upload_add_title2);
        mRecyclerView = (RecyclerView) findViewById(R.id.add_paper_recycler_view);
        //加粗显示
        SpannableString spanString = new SpannableString("保险合同");
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // The span runs from 0 to 4, which covers all four characters of the text, so the whole
        // appended label is bold; it is appended after any text the layout already holds.
        spanString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btnAdd2.append(spanString);
        tvSubmit2 = (TextView) findViewById(R.id.submit_btn2);
        findViewById(R.id.layout_02).setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void initListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_guide).setOnClickListener(this);
        tvSubmit2.setOnClickListener(this);
        addImage.setOnClickListener(this);
        uploadBottomLayout.setOnClickListener(this);
    }

    /**
     * Called with the current image count. Submit is enabled only when there is at least one
     * image, and the add-more bar hides once there are two or more. For example, size 0 gives a
     * gray disabled button with the bar visible, size 1 enables the button and keeps the bar, and
     * size 2 hides the bar.
     */
    @Override
    public void toggleStatus(int size) {

        if (size <= 0) {
            tvSubmit2.setBackgroundResource(R.drawable.shap_gray_round_corner);
            tvSubmit2.setEnabled(false);
            tvSubmit2.setClickable(false);
        } else if (size > 0) {
            tvSubmit2.setBackgroundResource(R.drawable.shap_blue_checked);
            tvSubmit2.setEnabled(true);
            tvSubmit2.setClickable(true);
        }
        if (size >= 2) {
            if (uploadBottomLayout.getVisibility() == View.VISIBLE) {
                uploadBottomLayout.setVisibility(View.GONE);
            }
        } else {
            if (uploadBottomLayout.getVisibility() == View.GONE) {
                uploadBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the callback in the static field before starting, so the new instance can report
     * success to it; a second call replaces the earlier callback.
     */
    public static void JSStartAddInsurance(Context context, RequestCallback notifyLisener) {
        mNotifyListener = notifyLisener;
        Intent intent = new Intent(context, AddInsurancePaperActivity.class);
        context.startActivity(intent);
    }

    public void initData() {
        mImageLoader = ImageLoader.getInstance();
        defaultOption = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .showImageOnLoading(R.drawable.image_loading)
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(false)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();//构建完成
        // The presenter gets this activity as its view and owns the adapter, so the list shown
        // here holds the same items the presenter works with.
        mPresenter = new AddInsurancePresenter(this);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // The 5dp spacing is converted to pixels for the divider drawn between rows.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, Utils.dip2px(this, 5.0F), getResources().getColor(R.color.gray_message_bac)));
        mRecyclerView.setAdapter(mPresenter.getAdapter());
    }

    /**
     * A two-line message view is inflated on every click; only the back case uses it, hiding the
     * second line to ask a single question.
     */
    @Override
    public void onClick(View v) {
        View view;
        TextView tv1;
        TextView tv2;
        view = inflater.inflate(R.layout.vertical_muti_text, null);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        switch (v.getId()) {
            case R.id.btn_back:
                if (mPresenter.getAdapter().getItemCount() > 0) {//已添加图片，提示
                    tv2.setVisibility(View.GONE);
                    tv1.setText("是否放弃提交？");
                    // Confirming goes through MyOnClickListener with TYPE_BACK, which dismisses
                    // the dialog and finishes.
                    DialogUtils.showDialog(this, "提示", view, new MyOnClickListener(TYPE_BACK), true);
                } else {
                    finish();
                }
                break;
            case R.id.add_image:
            case R.id.upload_bottom_layout:
                ClickStatisticsUtils.click(this, "G20");
                // Dims this window to 70% alpha while the picker popup is open. The dismiss
                // listener below restores full alpha and clears the dim flag, so every way of
                // closing the popup undoes this.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.add_image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });
                break;
            case R.id.submit_btn2://提交
                ClickStatisticsUtils.click(this, "G22");
                // Rapid repeated taps are dropped so one press starts one upload; the click is
                // still counted above.
                if (Utils.isFastDoubleClick()){
                    break;
                }
                mPresenter.uploadImageFile();
                break;
            case R.id.tv_guide:
                ClickStatisticsUtils.click(this, "G23");
                Intent intent = new Intent(this, AddInsuranceTipsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    //弹出框按钮监听
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        Intent intent;

        public void onClick(View v) {
            // The popup is dismissed before either choice, which also runs the listener that
            // restores the window alpha.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_take_photo:
                    // A fresh file path is made for each photo and kept in cameraImagePath so
                    // onActivityResult can find the picture.
                    cameraImagePath = FileUtils.getImagePath();
                    Uri imageUriFromCamera = Uri.fromFile(new File(cameraImagePath));
                    intent = Utils.openCamera(imageUriFromCamera);
                    startActivityForResult(intent, GETPICFROM_CAMERA);
                    break;
                case R.id.tv_choose_photo:
                    intent = Utils.openGallery();
                    //调用图库选取照片
                    startActivityForResult(intent, GETPICFROM_GALLERY);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks are ignored: nothing is added and mCurrentType stays as it was.
        if (resultCode == Activity.RESULT_OK) { //判断是否返回数据
            switch (requestCode) {
                case GETPICFROM_GALLERY://在相册中取图
                case GETPICFROM_CAMERA://拍照获取图片
                    String mImageFilePath = "";
                    Uri mUri = null;
                    if (requestCode == GETPICFROM_CAMERA) {
                        mImageFilePath = cameraImagePath;
                        // Camera result: the URI is rebuilt from the stored path with a file
                        // scheme, matching the file handed to the camera.
                        mUri = Uri.parse("file://" + mImageFilePath);
                    } else if (requestCode == GETPICFROM_GALLERY) {
                        mUri = data.getData();
                        // Gallery result: the returned URI is resolved to a file path so the path
                        // and size check below can run on it.
                        mImageFilePath = FileUtils.getRealFilePath(this, mUri);
                    }

                    // Codes 0, 2 and 3 reject the file with a message and return before anything
                    // is added; any other value lets the image through.
                    int checkFile = CheckUtils.isEnableFile(mImageFilePath);
                    if (checkFile == 0) {
                        ToastUtils.show(this, "文件路径错误，请重新选择");
                        return;
                    } else if (checkFile == 2) {
                        ToastUtils.show(this, "文件大于10M，请重新选择");
                        return;
                    } else if (checkFile == 3) {
                        ToastUtils.show(this, "文件过小，无法读取图片信息");
                        return;
                    }

                    //加载图片bitmap并加入列表

                    UploadImageInfo info = new UploadImageInfo();
                    info.localPath = mImageFilePath;
                    info.uri = mUri;
                    info.oneORtwo = mCurrentType;
                    // loadImageSync decodes the image on the calling thread with the options from
                    // initData, so the bitmap is set before the item reaches the adapter.
                    Bitmap bitmap = mImageLoader.loadImageSync(info.uri.toString(), defaultOption);
                    info.bitmap = bitmap;
                    // Only the first accepted image gets type 1; from then on mCurrentType stays
                    // 2.
                    if (mCurrentType == 1) {
                        mCurrentType = 2;
                    }
                    mPresenter.getAdapter().add(info);
                    break;
            }
        }
    }

    @Override
    public void showCertainDialog() {
        View view;
        TextView tv1;
        TextView tv2;
        view = inflater.inflate(R.layout.vertical_muti_text, null);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setVisibility(View.GONE);
        tv1.setText("已提交审核，请耐心等待");
        // If the context is a live activity, the user must confirm the dialog before success runs.
        // Otherwise success runs at once, so the callback and navigation happen in both cases.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            EditDialogUtils.showDialog(context, "提示", view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDialogUtils.dismissDialog();
                    success();
                }
            }, true, false, false);

        } else {
            success();
        }

    }

    /**
     * Notifies the launcher's callback with 0, opens the schedule center, and broadcasts
     * closeChoiceTypePage so receivers of that action can close. It then finishes this screen.
     */
    private void success() {
        if (mNotifyListener != null) {
            mNotifyListener.onSuccess(0);
        }
        Intent intent = new Intent(this, ScheduleCenterActivity.class);
        startActivity(intent);
        sendBroadcast(new Intent("closeChoiceTypePage"));
        finish();
    }


    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void back() {

    }


    /**
     * Handles the button of the dialogs shown here. The dialog is dismissed first for every type,
     * including unknown ones.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int type = -1;

        public MyOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.dismissDialog();
            switch (type) {
                case TYPE_BACK:
                    WindowUtils.hideInputMethod(context, null);
                    finish();
                    break;
                case TYPE_TRANSLATE:
                    WindowUtils.hideInputMethod(context, null);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void toast(String content) {
        // Empty or null messages are skipped, so no blank toast appears.
        if (!TextUtils.isEmpty(content)) {
            ToastUtils.show(this, content);
        }
    }

    @Override
    public void showLoading(String content) {
        ProgressDialogUtil.show(this, content);
    }

    @Override
    protected void onDestroy() {
        // The static callback is cleared only when the screen is really finishing, so a recreation
        // such as a rotation keeps it for the new instance.
        if (isFinishing()) {
            mNotifyListener = null;
        }
        super.onDestroy();
    }

}
