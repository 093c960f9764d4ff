/*
 * Wraps one boolean fixed at construction, read back via isEnabled.
 */
package app.model;

public class BoolHolder {
  private boolean flag;
  public BoolHolder(boolean flag) {
    this.flag = flag;
  }
  public boolean isEnabled() {
    return flag;
  }
}
