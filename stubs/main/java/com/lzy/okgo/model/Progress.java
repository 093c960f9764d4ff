// Stand-in for the OkGo HTTP library: hands requests on to OkHttp.
package com.lzy.okgo.model;

/** Transfer progress; fraction runs from 0 to 1. */
public class Progress {

    public float fraction;
}
