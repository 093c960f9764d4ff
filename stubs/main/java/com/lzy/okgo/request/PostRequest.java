// Stand-in for the OkGo HTTP library: hands requests on to OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST request; params go in a url-encoded form, or in a multipart form when files were added
 * or isMultipart(true) was set.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final List<FilePart> files = new ArrayList<>();
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    /** Adds a file to upload under the form field key, sent with the given file name. */
    public PostRequest<T> params(String key, File file, String fileName) {
        files.add(new FilePart(key, file, fileName));
        return this;
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody body;
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (FilePart part : files) {
                builder.addFormDataPart(part.key, part.fileName,
                        RequestBody.create(OCTET_STREAM, part.file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = builder.build();
        }
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }

    private static final class FilePart {
        final String key;
        final File file;
        final String fileName;

        FilePart(String key, File file, String fileName) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
        }
    }
}
