/*
 * Fluent builder for one HTTP call: setters collect a URL, params, headers, the POST flag, a tag
 * and a JsonCallback, and execute hands them to the subclass's doRequest. create always returns
 * the OkGo implementation, and the static init configures it. State is not cleared after execute,
 * so reusing an instance sends the same params and callback again unless they are replaced.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Application;
import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RequestBuilder2 {
    private RequestBuilder2 instance;
    /**
     * Attached to every request so cancel(tag) can abort them as a group.
     */
    protected String tag;

    /**
     * The OkGo implementation sends these entries as multipart file uploads, not as HTTP headers.
     */
    Params headers;
    boolean isPost;
    String url;
    protected android.os.Handler handler;
    public static void init(Application application) {
        OkGoRequestBuilder.init(application);
    }


    /**
     * True by default, so URLs are rewritten through AppDomainConfig unless this is switched off.
     */
    protected boolean encodeUrl = true;
    public RequestBuilder2 setEncodeUrl(boolean encodeUrl){
        this.encodeUrl = encodeUrl;
        return this;
    }

    private void ensureParams() {
        if (params == null) {
            params = new Params();
        }
    }

    /**
     * Replaces the params reference outright, dropping earlier addParam entries; later addParam
     * calls then add into the passed object.
     */
    public RequestBuilder2 addParams(Params params) {
        this.params = params;
        return this;
    }

    /**
     * Appends the given entries to the current list instead of replacing it, so two calls keep
     * both sets in order.
     */
    public RequestBuilder2 setParams(Params params2) {
        ensureParams();
        this.params.entries.addAll(params2.entries);

        return this;
    }

    public RequestBuilder2 setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder2 setPost(boolean post) {
        isPost = post;
        return this;
    }

    public RequestBuilder2 addHeader(String key, String value){
        if(headers==null) headers = new Params();
        headers.add(key,value);
        return this;
    }


    public RequestBuilder2 addParam(String key, String value) {
        ensureParams();
        this.params.add(key, value);
        return this;
    }

    public RequestBuilder2 addIntParam(String key, int value) {
        ensureParams();
        this.params.add(key, String.valueOf(value));
        return this;
    }

    public RequestBuilder2 addLongParam(String key, long value) {
        ensureParams();
        this.params.add(key, String.valueOf(value));
        return this;
    }

    public RequestBuilder2 post() {
        isPost = true;
        return this;
    }

    Params params;
    JsonCallback callback;

    public abstract void doRequest(String url, Params params, Params headers,boolean isPost, JsonCallback callback);

    public abstract void cancel(Object tag) ;

    public abstract void download(String url, String path, String fileName, DownloadListener downloadListener);

    public RequestBuilder2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public static RequestBuilder2 create() {
        return new OkGoRequestBuilder();
    }


    public RequestBuilder2 setCallback(JsonCallback callback) {
        this.callback = callback;
        return this;
    }

    private void reset(){
        params = null;
        isPost = false;
        callback = null;
        headers = null;
        url = "";
    }

    public void clearCallback(){
        callback = null;
    }

    public void execute() {
        try {
            // Exceptions thrown synchronously while building or sending are printed and swallowed,
            // so the callback never hears of them; asynchronous failures still arrive through the
            // callback.
            doRequest(url, params,headers, isPost, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public void setHandler(android.os.Handler handler){
        this.handler = handler;
    }

    public Handler getHandler(){
        return handler;
    }

    public static class Params {
        /**
         * Kept in insertion order and may hold the same name more than once.
         */
        List<NameValue> entries = new ArrayList<>();

        public void add(String name, String value) {
            entries.add(new NameValue(name, value));
        }

        /**
         * Values are UTF-8 URL-encoded; a null value is sent as an empty string.
         */
        public Map<String, String> toEncodedMap() {
            // Later entries overwrite earlier ones with the same name; an encoding exception ends
            // the loop and returns what was put so far.
            Map<String, String> tmp = new HashMap<>(entries.size());
            try {
                for (NameValue nv : entries) {
                    tmp.put(nv.getName(), URLEncoder.encode(nv.getValue() == null ? "" : nv.getValue(), "UTF-8"));
                }
            }catch (Exception e){}
            return tmp;
        }

        /**
         * Names are not encoded, null values become empty and every pair ends in "&": a=1 and b="x
         * y" give "a=1&b=x+y&".
         */
        public String toQueryString(){
            StringBuffer buffer = new StringBuffer();
            try {
                for (NameValue nv : entries) {
                    buffer.append(nv.getName()).append("=").append(URLEncoder.encode(nv.getValue() == null ? "" : nv.getValue(), "UTF-8")).append("&");
                }
            }catch (Exception e){}
            return buffer.toString();
        }

        /**
         * Values are copied without encoding, nulls included; duplicate names keep the last value.
         */
        public Map<String, String> toMap() {
            Map<String, String> tmp = new HashMap<>(entries.size());
            try {
                for (NameValue nv : entries) {
                    tmp.put(nv.getName(), nv.getValue());
                }
            }catch (Exception e){}
            return tmp;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            for (NameValue nv : entries) {
                buffer.append(nv.getValue());
            }
            return buffer.toString();
        }

        public List<NameValue> getEntries() {
            return entries;
        }
    }

    public static class NameValue {

        String name;
        String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
