/*
 * Holds a timestamp, text and two ints; getKind returns the third constructor argument, getLevel
 * the fourth.
 */
package app.model;

public class RecordHolder {
  private long time;
  private String name;
  private int view;
  /**
   * The zero default is always overwritten by the constructor.
   */
  private int owner = 0;

  public RecordHolder(long time, String name, int view, int owner) {
    this.time = time;
    this.name = name;
    this.view = view;
    this.owner = owner;
  }

  public long getTimestamp() {
    return time;
  }

  public String getText() {
    return name;
  }

  public int getLevel() {
    return owner;
  }

  public int getKind() {
    return view;
  }
}
