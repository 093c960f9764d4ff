/*
 * Holds one mutable visibility flag, set at construction and changed through setVisible.
 */
package app.model;

public class SwitchState {
  boolean visible;

  public SwitchState(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
