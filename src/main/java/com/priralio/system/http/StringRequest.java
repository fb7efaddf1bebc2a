/*
 * A request that sends parameters as URL-encoded key=value pairs and returns the response body as
 * a string. The body is decoded with BaseRequest.convertUnicode, or with AndroidUtils.decodeString
 * when the base class's mIsEncry flag is set.
 */
package com.priralio.system.http;

import com.priralio.system.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class StringRequest extends BaseRequest<String> {

    /**
     * Takes a raw Map, so the parameter types are unchecked here.
     */
    public StringRequest(String requestUrl, Map requestParams) {
        super(requestUrl, requestParams);
    }

    public StringRequest(String requestUrl, Map<String, String> requestParams, String requestType) {
        super(requestUrl, requestParams, requestType);
    }

    public StringRequest(String requestUrl, Map<String, String> requestParams,
            boolean isEncry) {
        super(requestUrl, requestParams, isEncry);
    }

    public StringRequest(String requestUrl, Map<String, String> requestParams,
            String requestType, boolean isEncry) {
        super(requestUrl, requestParams, requestType, isEncry);
    }

    /**
     * A null stream gives "". inputStreamLength is not used; the whole stream is read line by
     * line.
     */
    @Override
    public String handleResponse(InputStream inputStream, int inputStreamLength) {
        String resultStr = null;
        if (null != inputStream) {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    inputStream));
            StringBuilder strBuidler = new StringBuilder();
            String tempStr = null;

            try {
                while ((tempStr = br.readLine()) != null) {
                    // Line terminators are dropped, so a multi-line body comes back joined into
                    // one line.
                    strBuidler.append(tempStr);
                }
            } catch (IOException e) {
                // On a read error the text gathered so far is still decoded and returned.
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The reader uses the platform default charset, so the text is decoded before
            // convertUnicode or decodeString runs.
            tempStr = strBuidler.toString();
            if (!mIsEncry) {
                resultStr = BaseRequest.convertUnicode(tempStr);
            } else {
                resultStr = AndroidUtils.decodeString(tempStr);
            }
        } else {
            resultStr = "";
        }
        return resultStr;
    }

    @Override
    protected String parseRequestParams() {
        String resultParams = "";
        Map<String, String> params = getRequestParams();
        if (null == params) {
            resultParams = "";
        } else {
            // Pairs follow the map's own iteration order. A null value is sent as the text "null"
            // via String.valueOf. For example, {"q":"a b"} gives "q=a+b&" and then "q=a+b".
            Set<String> keySet = params.keySet();
            StringBuilder sBuilder = new StringBuilder();
            for (String key : keySet) {
                sBuilder.append(String.format("%s=%s&", urlEncode(String.valueOf(key)),
                        urlEncode(String.valueOf(params.get(key)))));
            }
            String target = sBuilder.toString();
            // drop the trailing '&'
            resultParams = target.isEmpty() ? "" : target.substring(0, target.length() - 1);
        }
        return resultParams;
    }

    /**
     * Encodes in UTF-8; if that charset is unsupported, the value is returned unencoded.
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
