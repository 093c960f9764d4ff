/*
 * Wraps an int state; the constants skip 2, and the constructor accepts any value unchecked.
 */
package app.model;

public class StatusCode {
  public static final int STATE_IDLE = 0;
  public static final int STATE_BUSY = 1;
  public static final int STATE_DONE = 3;
  public static final int STATE_ERROR = 4;
  private int state;

  public StatusCode(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }
}
