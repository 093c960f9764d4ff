// Stand-in for the OkGo HTTP library: hands requests on to OkHttp.
package com.lzy.okgo.model;

/** Outcome handed to callbacks: the converted body on success, the exception on failure. */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
