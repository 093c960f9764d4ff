/*
 * Request parameters that also carry an api name, which AnchorListLoader reads to choose its
 * endpoint and signing, and a page number. The base suffix is empty and isFeatured is false;
 * HotAnchorRequest overrides the latter.
 */
package cn.valratia.main.homepage.tabcontent.data;

import com.brirovio.sina.libcommon.utils.RequestBuilder2;

public class AnchorRequest extends RequestBuilder2.Params {
    String apiName;
    int page;
    int mode;

    public void setPage(int page) {
        this.page = page;
    }

    public String getApiName() {
        return apiName;
    }

    public int getPage() {
        return page;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getSuffix() {
        return "";
    }

    public boolean isFeatured() {
        return false;
    }
}
