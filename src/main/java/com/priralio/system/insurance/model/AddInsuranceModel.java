/*
 * Sends the images listed in imageInfoList to the temporary-policy endpoint as one multipart
 * request. The base request parameters, an upload flag and the user data version are encoded into
 * a single "postdata" field. Each local image file is then opened as a stream and attached as an
 * indexed part. If any file cannot be opened, the streams opened so far are closed and the
 * exception is rethrown before anything is queued. When the server answers, with success or
 * failure, the upload image directory is deleted.
 */
package com.priralio.system.insurance.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.priralio.system.base.BaseModel;
import com.priralio.system.bean.UploadImageInfo;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.model.MultipartRequestParams;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.AndroidUtils;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.SystemUtils;
import com.priralio.system.volley.tool.RequestListener;
import com.priralio.system.volley.tool.RequestManager;
import com.priralio.system.volley.tool.UpdateRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddInsuranceModel extends BaseModel {

	/**
	 * 请求服务器上传图片
	 * @param imageInfoList 上传图片信息实体
	 * @param callback callback
	 */
	public void uploadImageFile(List<UploadImageInfo> imageInfoList, final RequestCallback callback) throws FileNotFoundException {
		// The same map is encoded into postdata here and is also passed to getMultipartRequest as
		// the request's parameter map.
		Map<String, Object> hmap = RequestManager.generalizeBaseParams(getContext());
		hmap.put("uploadImg", true);
		hmap.put("Version", UserDataManager.getUserDataVersion(getContext()).getP_version());
		JSONObject object = new JSONObject(hmap);
		String str = AndroidUtils.encodeString(object);
		MultipartRequestParams params = new MultipartRequestParams();
		params.put("postdata", str);
		// This list records each opened stream so the catch block can close them if a later file
		// is missing. On success the streams are not closed here.
		List<FileInputStream> opened = new ArrayList<FileInputStream>();
		try {
			for (int i = 0; i < imageInfoList.size(); i++) {
				File file = new File(imageInfoList.get(i).localPath);
				FileInputStream in = new FileInputStream(file);
				opened.add(in);
				// Part names follow list position, for example imageload[0] and imageload[1].
				// Every part is declared as image/png.
				params.put("imageload[" + i + "]", in, file.getName(), "image/png");
			}
		} catch (FileNotFoundException e) {
			for (FileInputStream in : opened) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			// Rethrowing means no request is queued and the callback is never called.
			throw e;
		}
		RequestListener<JSONObject> listener = new RequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				if (SystemUtils.isSuccess(jsonObject)) {
					// After a successful upload the family policy data is refreshed, with null
					// passed as the listener.
					UpdateRequest.updateFamilyInsurancePolicy(null);
					callback.onSuccess(jsonObject);
				} else {
					String errorStr = SystemUtils.getErrorMsg("/index.php/Policy/addTemporaryPolicy", JsonUtil.getValue(jsonObject, "status"));
					// onFailed gets the message for this path and status when one exists;
					// otherwise it is called with an empty message.
					if (!TextUtils.isEmpty(errorStr)) {
						callback.onFailed(errorStr);
					} else {
						callback.onFailed("");
					}
				}
				// The local upload directory is deleted only after a response arrives, and the
				// error path below does the same.
				FileUtils.deleteAll(FileUtils.UPLOAD_IMAGE_PATH);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				callback.onFailed(SystemUtils.getVolleyErrorToast(volleyError));
				FileUtils.deleteAll(FileUtils.UPLOAD_IMAGE_PATH);
			}
		};
		RequestManager.addRequest(RequestManager.getMultipartRequest("/index.php/Policy/addTemporaryPolicy", params, hmap, listener), "");
	}
}
