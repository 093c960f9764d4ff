/*
 * An AnchorRequest variant that reports itself as featured; its suffix stays empty.
 */
package cn.valratia.main.homepage.tabcontent.data;

public class HotAnchorRequest extends AnchorRequest {
    @Override
    public String getSuffix() {
        return "";
    }

    @Override
    public boolean isFeatured() {
        return true;
    }
}
