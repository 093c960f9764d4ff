/*
 * Wraps one long set at construction and returned by getDuration.
 */
package app.model;

public class LongHolder {
  long value;
  public LongHolder(long value) {
    this.value = value;
  }
  public long getDuration() {
    return value;
  }
}
