/*
 * Stand-in for com.androidnetworking.common.ANRequest of Fast Android Networking (not served by
 * any registry): the request builders and the request, with the members our code calls. OkHttp
 * runs the call on its own threads; the listener hears back on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.InternalNetworking;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    /**
     * Sends the request and parses the response body as a JSON object. A status outside 2xx gives
     * an ANError with that status and the body; no response gives code 0 and "connectionError";
     * a body that is not a JSON object gives "parseError".
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        InternalNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(0, null, "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(0, null, "connectionError", e));
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(listener, new ANError(response.code(), body, "responseFromServerError", null));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    deliverError(listener, new ANError(0, body, "parseError", e));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }
        });
    }

    private static void deliverError(final JSONObjectRequestListener listener, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * An object's non-null fields as string parameters, the way Gson names them: numbers and
     * strings as their text, nested objects and lists as their JSON text. A map gives its entries.
     */
    private static Map<String, String> toStringMap(Object object) {
        Map<String, String> params = new LinkedHashMap<>();
        JsonElement tree = new Gson().toJsonTree(object);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonNull()) {
                    continue;
                }
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return params;
    }

    public static class GetRequestBuilder {

        private final HttpUrl.Builder url;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        /** Each non-null field of the object (or entry of a map) becomes a query parameter. */
        public GetRequestBuilder addQueryParameter(Object object) {
            for (Map.Entry<String, String> entry : toStringMap(object).entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url.build()).get().build());
        }
    }

    /** POST, PUT and DELETE: a form body from the body parameters, or a JSON body. */
    public static class PostRequestBuilder {

        private final String method;
        private final Request.Builder request;
        private final FormBody.Builder form = new FormBody.Builder();
        private JSONObject jsonBody;

        public PostRequestBuilder(String method, String url) {
            this.method = method;
            this.request = new Request.Builder().url(url);
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        /** Each non-null field of the object (or entry of a map) becomes a body parameter. */
        public PostRequestBuilder addBodyParameter(Object object) {
            for (Map.Entry<String, String> entry : toStringMap(object).entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            jsonBody = jsonObject;
            return this;
        }

        public ANRequest build() {
            RequestBody body = jsonBody != null
                    ? RequestBody.create(JSON, jsonBody.toString())
                    : form.build();
            return new ANRequest(request.method(method, body).build());
        }
    }
}
