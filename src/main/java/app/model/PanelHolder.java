/*
 * Wraps a MicConnectInfo in a final field, so the reference cannot change after construction.
 */
package app.model;

import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConnectInfo;

public class PanelHolder {
    private final MicConnectInfo panel;

    public PanelHolder(MicConnectInfo panel) {
        this.panel = panel;
    }

    public MicConnectInfo getPanel() {
        return panel;
    }
}
