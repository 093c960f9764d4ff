/*
 * Wraps one int set at construction and returned by getCount.
 */
package app.model;

public class IntHolder {
    int value;
    public IntHolder(int value) {
        this.value = value;
    }
    public int getCount() {
        return value;
    }
}
