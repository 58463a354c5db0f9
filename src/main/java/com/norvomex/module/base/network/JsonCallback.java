package com.norvomex.module.base.network;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

/**
 * Unwraps the server's envelope {"code":200,"message":…,"result":…}: code 200 hands the result
 * to onSuccess, any other code goes to onFailure with the server's message, a request that fails
 * goes to onError; onFinish runs last in every case.
 */
public abstract class JsonCallback implements JSONObjectRequestListener {

    @Override
    public void onResponse(JSONObject response) {
        // A missing or non-numeric code reads as 0, which takes the onFailure path.
        int code = response.optInt("code");
        if (code == 200) {
            // When result is absent or not an object, onSuccess receives null.
            onSuccess(response.optJSONObject("result"));
        } else {
            onFailure(code, response.optString("message"));
        }
        onFinish();
    }

    @Override
    public void onError(ANError error) {
        // Hands off to the (int, String) overload, so transport errors and server failures share
        // one signature.
        onError(error.getErrorCode(), error.getErrorDetail());
        onFinish();
    }

    public void onSuccess(JSONObject result) {
    }

    public void onFailure(int code, String message) {
        // By default a server failure is handled like a transport error, so overriding onError
        // alone covers both.
        onError(code, message);
    }

    public void onError(int code, String message) {
    }

    public void onFinish() {
    }
}
