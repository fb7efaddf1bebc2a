/*
 * A request whose parameters are sent as a JSON object, optionally encrypted with DES3Utils and
 * then Base64-encoded when the base class's mIsEncry flag is set. Its response handler produces no
 * parsed result.
 */
package com.priralio.system.http;

import com.priralio.system.utils.Base64Util;
import com.priralio.system.utils.DES3Utils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends BaseRequest<Class<?>> {

    public JsonRequest(String requestUrl, Map<String, String> requestParams) {
        super(requestUrl, requestParams);
    }

    public JsonRequest(String requestUrl, Map<String, String> requestParams, String requestType) {
        super(requestUrl, requestParams, requestType);
    }

    public JsonRequest(String requestUrl, Map<String, String> requestParams,
            boolean isEncry) {
        super(requestUrl, requestParams, isEncry);
    }

    public JsonRequest(String requestUrl, Map<String, String> requestParams,
            String requestType, boolean isEncry) {
        super(requestUrl, requestParams, requestType, isEncry);
    }

    /**
     * Always returns null and never reads the stream.
     */
    @Override
    public Class<?> handleResponse(InputStream inputStream, int inputStreamLength) {
        return null;
    }

    /**
     * A null map gives ""; otherwise the map becomes a JSON object string such as {"id":"7"}.
     */
    @Override
    protected String parseRequestParams() {
        String resultParams = "";
        Map<String, String> params = getRequestParams();
        if (null == params) {
            resultParams = "";
        } else {
            JSONObject jobj = new JSONObject(params);
            if (!mIsEncry) {
                resultParams = jobj.toString();
            } else {
                // getBytes() uses the platform default charset before the bytes go to
                // DES3Utils.encryptMode, and the cipher output is Base64-encoded so it can travel
                // as text.
                byte[] bis = jobj.toString().getBytes();
                byte[] out = DES3Utils.encryptMode(bis);
                resultParams = Base64Util.encode(out);
            }

        }
        return resultParams;
    }

}
