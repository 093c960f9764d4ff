/*
 * Pairs a boolean with an untyped payload; callers must cast getPayload's result to its real type.
 */
package app.model;

public class TogglePayload {
    private boolean exclusive;
    private Object value;

    public TogglePayload(boolean exclusive, Object value) {
        this.exclusive = exclusive;
        this.value = value;
    }

    public Object getPayload() {
        return value;
    }

    public boolean isFlag() {
        return exclusive;
    }
}
