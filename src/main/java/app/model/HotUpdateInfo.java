/*
 * Wraps a HotUpdateBean with an optional version name and the flag isReady returns.
 */
package app.model;

import cn.valratia.info.HotUpdateBean;

public class HotUpdateInfo {
  HotUpdateBean info;
  String versionName;
  boolean update;

  public HotUpdateInfo(HotUpdateBean info, String versionName) {
    this.info = info;
    this.update = true;
    this.versionName = versionName;
  }

  public HotUpdateBean getBean() {
    return info;
  }

  public String getVersion() {
    return versionName;
  }

  public boolean isReady() {
    return update;
  }

  /**
   * Takes the flag as given, where the other constructor forces true, and leaves versionName null.
   */
  public HotUpdateInfo(HotUpdateBean rawUpdate, boolean includeHotUpdates) {
    this.info = rawUpdate;
    this.update = includeHotUpdates;
  }
}
