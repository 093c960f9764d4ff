/*
 * Pairs a boolean, read by isSelected, with an untyped tag that callers must cast.
 */
package app.model;

public class TogglePayloadAlt {
  private boolean flag;
  private Object tag;
  public TogglePayloadAlt(boolean flag, Object tag) {
    this.flag = flag;
    this.tag = tag;
  }
  public Object getTag() {
    return tag;
  }
  public boolean isSelected() {
    return flag;
  }
}
