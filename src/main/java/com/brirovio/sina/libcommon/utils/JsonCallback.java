/*
 * Turns an OkGo response into a typed result: convertResponse reads the body text, keeps it as
 * json and lets the subclass parse it, and onSuccess later hands that parsed value to onData.
 * Errors reach subclasses as exception text through onError(String), or through onFailure, which
 * stores the message and delivers null to onData.
 */
package com.brirovio.sina.libcommon.utils;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private String json;
    String error;

    @Override
    public T convertResponse(Response response) {
        try {
            Headers headers = response.headers();
            onGetHeader(headers);
            // The body stream can be read only once, so its text is saved for getJson before it is
            // parsed.
            String value = response.body().string();
            json = value;
            return parse(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        if(response.getException()!=null) {
          onError(response.getException().toString());
        }
    }

    protected String getError() {
        return error;
    }

    protected void setError(String error) {
        this.error = error;
    }

    public void onFailure(RequestFailure failure,IOException e) {
        setError(e.toString());
        onData(null);
    }

    public abstract T parse(String s);

    //headers
    public void onGetHeader(Headers headers){

    }


    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        T t = response.body();
        onData(t);
    };
    public abstract void onData(T t);

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void onError(String error){};
}
