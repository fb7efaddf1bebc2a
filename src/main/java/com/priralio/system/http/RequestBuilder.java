/*
 * Takes a StringRequest, starts it at once with execute(), then attaches a success listener whose
 * callback ignores the result.
 */
package com.priralio.system.http;

public class RequestBuilder {

    private StringRequest mRequest;

    public RequestBuilder(StringRequest request) {
        this.mRequest = request;
        request.execute();
        request.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {

            @Override
            public void onRequestSuccessed(Object resultObject) {
            }

        });
    }
}
