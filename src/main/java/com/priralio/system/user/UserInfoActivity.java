/*
 * Shows the signed-in user's profile from locally stored user info and lets the user change the
 * avatar, name, ID card or address, or log out. Each change starts another screen with
 * startActivityForResult and its own request code, and onActivityResult routes the result back.
 * Text edits update the view and the stored UserInfo. The avatar goes through camera or gallery,
 * then crop, then a multipart upload. The fields cameraImagePath, file and bitmap carry state
 * between these steps, so each must be set before the later result arrives. Logout ends in goHome,
 * which clears login state and returns to MainActivity.
 */
package com.priralio.system.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.priralio.system.R;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.UserInfoRequest;
import com.priralio.system.main.MainActivity;
import com.priralio.system.model.DataManager;
import com.priralio.system.model.MultipartRequestParams;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.CheckUtils;
import com.priralio.system.utils.ClickStatisticsUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.ImageUtils;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.LogUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.utils.ToastUtils;
import com.priralio.system.utils.Utils;
import com.priralio.system.view.crop.CropActivtiy;
import com.priralio.system.view.utils.CircularImageNormal;
import com.priralio.system.view.utils.DialogUtils;
import com.priralio.system.view.utils.SelectPicPopupWindow;
import com.priralio.system.volley.tool.MultipartRequest;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {


    private CircularImageNormal headerImage;
    private TextView tvUserName;
    private TextView tvUserIDCard;
    private TextView tvUserLocation;
    private TextView phone;
    private TextView email;
    /**
     * Request codes 100 to 106 are all distinct, because onActivityResult tells the results apart
     * only by this value.
     */
    private static final int GETPICFROM_CAMERA = 100;

    private static final int GETPICFROM_GALLERY = 101;
    // 拍照或从相册获取图片之后，进行裁切的操作，即imageCrop
    private static final int IMAGE_CROP = 102;

    private static final int REQUEST_MODIFY_NAME = 103;
    private static final int REQUEST_MODIFY_IDCARD = 104;
    private static final int REQUEST_MODIFY_LOCATION = 105;
    private static final int REQUEST_INIT_PASSWORD = 106;
    /**
     * Source image picked from the camera or gallery. The crop step only checks that it still
     * exists; the file actually uploaded is a new one written from the cropped bytes.
     */
    private File file;
    /**
     * Kept in a field because the camera result does not carry the path back; the
     * GETPICFROM_CAMERA branch of onActivityResult reads it from here.
     */
    private String cameraImagePath;
    /**
     * Cropped image waiting for the upload to succeed; the upload listener only shows and stores
     * it once the server accepts it.
     */
    private Bitmap bitmap;
    /**
     * Held as a field so itemsOnClick can dismiss the popup before it starts the camera or
     * gallery.
     */
    SelectPicPopupWindow menuWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        setLeft(true,true,"个人信息");
        initView();
        enableSystemBarTint();

    }

    private void initView(){
        headerImage = (CircularImageNormal) findViewById(R.id.user_header);
        tvUserName = (TextView) findViewById(R.id.user_name);
        tvUserIDCard = (TextView) findViewById(R.id.user_idcard);
        tvUserLocation = (TextView) findViewById(R.id.user_location);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);

        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.user_name_layout).setOnClickListener(this);
        findViewById(R.id.user_idcard_layout).setOnClickListener(this);
        findViewById(R.id.user_location_layout).setOnClickListener(this);
        findViewById(R.id.user_header_layout).setOnClickListener(this);


        // The avatar comes from the in-memory application.headerImg, with a default icon as
        // fallback, not from the server.
        ImageUtils.showImage(headerImage, application.headerImg, R.drawable.icon_head_default);
        UserInfoRequest.UserInfo info = DataManager.getUserInfo(this);
        phone.setText(info.Mobile);
        email.setText(info.Email);
        // The name is read through DataManager.getUserName, while the other fields come straight
        // from the stored UserInfo.
        tvUserName.setText(DataManager.getUserName(context));
        // The ID card and address are only set when non-empty, so empty values leave the layout's
        // default text in place.
        if(!TextUtils.isEmpty(info.IDCard)){
            tvUserIDCard.setText(info.IDCard);
        }

        if(!TextUtils.isEmpty(info.Address)){
            tvUserLocation.setText(info.Address);
        }

    }
    @Override
    public void onClick(View v) {
        Intent intent =null;
        switch (v.getId()) {
            case R.id.user_header_layout:

                // Each row reports its own click code before acting; the logout button uses j0208.
                ClickStatisticsUtils.click(this, "j0201");
                //修改头像
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Lowering the window alpha to 0.7 and adding FLAG_DIM_BEHIND darkens the screen
                // while the picture popup is open. The dismiss listener below undoes both.
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                //添加遮罩
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) this.findViewById(R.id.user_header_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

                // This listener is set after showAtLocation, but it still runs, since it is only
                // called when the popup is later dismissed, whether by itemsOnClick or by the
                // user.
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        //设置背景为原色
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                        //清除遮罩
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });
                break;
            case R.id.user_name_layout:
                ClickStatisticsUtils.click(this, "j0202");
                intent = new Intent(context,BaseModifyActivity.class);
                // Each edit row sends its own code under intent_modify, the current text as
                // intent_params, and the uid from preferences (default 0). BaseModifyActivity's
                // reply comes back under the matching request code.
                intent.putExtra("intent_modify", 151);
                intent.putExtra("intent_params", tvUserName.getText().toString());
                intent.putExtra("intent_Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
                startActivityForResult(intent,REQUEST_MODIFY_NAME);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                break;
            case R.id.user_idcard_layout:
                ClickStatisticsUtils.click(this, "j0203");
                intent = new Intent(context,BaseModifyActivity.class);
                intent.putExtra("intent_modify", 152);
                intent.putExtra("intent_params", tvUserIDCard.getText().toString());
                intent.putExtra("intent_Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
                startActivityForResult(intent,REQUEST_MODIFY_IDCARD);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                break;
            case R.id.user_location_layout:
                ClickStatisticsUtils.click(this, "j0204");
                intent = new Intent(context,BaseModifyActivity.class);
                intent.putExtra("intent_modify", 153);
                intent.putExtra("intent_params", tvUserLocation.getText().toString());
                intent.putExtra("intent_Uid", SharePreferenceUtils.readInt(context, "user_uid", 0));
                startActivityForResult(intent,REQUEST_MODIFY_LOCATION);
                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                break;
            case R.id.logout:
                ClickStatisticsUtils.click(this, "j0208");

                int loginType = SharePreferenceUtils.readInt(context, "login_type", 0);
                // The password screen opens only when the stored emptyPSW is 1 and login_type is
                // not 2. Every other combination, including the default login_type 0 with emptyPSW
                // 1, goes straight to the exit confirmation.
                if(DataManager.getUserInfo(context).emptyPSW==1 && loginType!=2){
                    intent = new Intent(context, InitPasswordActivity.class);
                    startActivityForResult(intent, REQUEST_INIT_PASSWORD);
                }else{
                    showDialog();
                }
                break;
        }
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        Intent intent;
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_take_photo:
                    // A fresh image path is made for each capture and handed to the camera as a
                    // file Uri; the photo is expected to be written there.
                    cameraImagePath = FileUtils.getImagePath();
                    Uri pathUri = Uri.fromFile(new File(cameraImagePath));
                    intent = Utils.openCamera(pathUri);
                    startActivityForResult(intent, GETPICFROM_CAMERA);
                    break;
                case R.id.tv_choose_photo:
                    intent = Utils.openGallery();
                    startActivityForResult(intent, GETPICFROM_GALLERY);
                    break;
                default:
                    break;
            }

        }
    };

    private void uploadImage(File file) throws FileNotFoundException {
        // If CheckUtils rejects the file, a toast says it is over 5M and nothing is sent; the file
        // is not deleted on this path.
        if(!CheckUtils.isEnableFile(file)){
            ToastUtils.show(context,"文件大于5M，请重新选择");
            return;
        }


        // The same map is JSON-encoded into the postdata field and also passed to
        // getMultipartRequest, so Uid, cKey, sKey and type reach the request both ways.
        HashMap<String, Object> hmap = new HashMap<String, Object>();
        hmap.put("Uid", UserDataManager.getUserID(this));
        hmap.put("cKey", "5ZC05Yas");
        hmap.put("sKey", UserDataManager.getSKey(this));
        hmap.put("type", "img");

        JSONObject object = new JSONObject(hmap);
        String postData = AndroidUtils.encodeString(object == null ? "" : object.toString());

        MultipartRequestParams params = new MultipartRequestParams();
        params.put("postdata", postData);
        // The image part is named imageload[] and always labelled image/png, whatever the cropped
        // bytes are.
        params.put("imageload[]", new FileInputStream(file), file.getName(), "image/png");

        MultipartRequest multiRequest =  RequestManager.getMultipartRequest("/user/editInfo",params,hmap, new RequestListener<JSONObject>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                error.printStackTrace();
                // Inside the listener, file is the method parameter, the temporary upload copy,
                // not the field. It is deleted on error as well as after any response.
                file.delete();

            }

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // Only when dealResponse accepts the reply are the view, application.headerImg and
                // the stored avatar updated with the cropped bitmap. A rejected reply still
                // deletes the temp file below.
                if(SystemUtils.dealResponse(context,"/user/editInfo",response,5)) {
                    headerImage.setImageBitmap(bitmap);
                    application.headerImg=bitmap;
                    DataManager.setImageHeader(context, bitmap);
                    try {
                        // A missing data object or HeadImg key throws, and the catch swallows it,
                        // so the avatar is already shown and saved locally even if the stored
                        // HeadImg URL is not updated.
                        JSONObject jsonObject = response.getJSONObject("data");
                        if(jsonObject==null){
                            return;
                        }
                        String headImg = jsonObject.getString("HeadImg");
                        UserInfoRequest.UserInfo info = DataManager.getUserInfo(context);
                        info.HeadImg = headImg;
                        DataManager.setUserInfo(context, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                file.delete();
            }
        });
        RequestManager.addRequest(context,multiRequest, "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = null;
        // The password screen returns 10 when the server rejects the login state.
        if (requestCode == REQUEST_INIT_PASSWORD && resultCode == 10) {
            ToastUtils.show(context, "登陆状态错误");
            goHome();
        }
        // Other results than RESULT_OK are ignored, so cancelling the camera, gallery, crop or an
        // edit leaves the current state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INIT_PASSWORD:
                    goHome();
                    break;
                case GETPICFROM_CAMERA:
                    Intent intent = new Intent(this, CropActivtiy.class);
                    intent.putExtra("FilePath", cameraImagePath);
                    // The captured photo's path goes to the crop screen as FilePath and is
                    // remembered in file for the existence check after cropping.
                    file = new File(cameraImagePath);
                    startActivityForResult(intent, IMAGE_CROP);
                    break;
                case GETPICFROM_GALLERY:
                    Uri uri = data.getData();
                    // The gallery Uri is turned into a file path, because CropActivtiy takes a
                    // path, not a Uri.
                    String path = FileUtils.getRealFilePath(this, uri);
                    intent = new Intent(this, CropActivtiy.class);
                    intent.putExtra("FilePath", path);
                    file = new File(path);
                    startActivityForResult(intent, IMAGE_CROP);
                    break;
                case IMAGE_CROP:
                    // The crop screen returns the image as bytes under the key bitmap. Decoding
                    // them checks that they form a valid image before anything is stored or sent.
                    byte[] bis = data.getByteArrayExtra("bitmap");
                    photo = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if (photo != null) {
                        bitmap = photo;
                        try {
                            if (file != null && file.exists()) {
                                // The upload only runs while the source file still exists. The
                                // cropped bytes are written to a new image path, and that new file
                                // is what gets uploaded and later deleted.
                                uploadImage(FileUtils.getFileFromBytes(bis, FileUtils.getImagePath()));
                            }
                        } catch (FileNotFoundException e) {
                            LogUtils.e("上传头像", "文件不存在");
                        }
                    }
                    break;
                case REQUEST_MODIFY_NAME: {
                    // A null data or a missing modify_response leaves the view and stored info
                    // unchanged, for example when the edit screen finishes OK without a value.
                    if(data!=null && data.getStringExtra("modify_response")!=null){
                        String result = data.getStringExtra("modify_response");
                        tvUserName.setText(result);
                        // The stored UserInfo is read, changed in one field and written back
                        // whole, so the other fields keep their stored values.
                        UserInfoRequest.UserInfo info = DataManager.getUserInfo(context);
                        info.CName = data.getStringExtra("modify_response");
                        DataManager.setUserInfo(context, info);
                    }
                    break;
                }
                case REQUEST_MODIFY_IDCARD: {
                    if(data!=null && data.getStringExtra("modify_response")!=null){
                        String result = data.getStringExtra("modify_response");
                        tvUserIDCard.setText(result);
                        UserInfoRequest.UserInfo info = DataManager.getUserInfo(this);
                        info.IDCard = data.getStringExtra("modify_response");
                        DataManager.setUserInfo(this, info);
                    }
                    break;
                }
                case REQUEST_MODIFY_LOCATION: {
                    if(data!=null && data.getStringExtra("modify_response")!=null){
                        String result = data.getStringExtra("modify_response");
                        tvUserLocation.setText(result);
                        UserInfoRequest.UserInfo info = DataManager.getUserInfo(this);
                        info.Address = data.getStringExtra("modify_response");
                        DataManager.setUserInfo(this, info);
                    }
                    break;
                }
            }
        }
    }

    private void showDialog() {
        // The shared two-line layout is reused, with the second line hidden so only the question
        // shows.
        View view = inflater.inflate(R.layout.vertical_muti_text, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setVisibility(View.GONE);
        tv1.setText("确定要退出吗？");


        DialogUtils.showDialog(context, "提示", view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming closes the dialog before goHome finishes this screen.
                DialogUtils.dismissDialog();
                goHome();
            }
        }, true);
    }

    /**
     * 清除登录信息
     */
    private void doLogoutSomething(){
        // Login is marked false, the session key is emptied and login_type goes back to 0. Code
        // that reads these preferences then sees a logged-out user.
        SharePreferenceUtils.keepContent(context, "isLogined", false);
        UserDataManager.saveSkey(context, "");

        SharePreferenceUtils.keepContent(getApplicationContext(), "login_type", 0);

        // After logout the push alias is registered again using the device id with the prefix 02_,
        // so it no longer depends on the account.
        JpushUtils.registerJpushAlias(context, "02_"+ AndroidUtils.getDeviceId(this));

    }

    private void goHome() {
        // The in-memory flags are cleared before the stored ones, and the cached avatar is dropped
        // so the next screen does not show the old user's picture.
        application.isLogin = false;
        application.headerImg = null;
        doLogoutSomething();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("logout",true);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task gets this intent with
        // logout=true, and the screens above it are closed. finish() then also removes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
        finish();
    }
}
