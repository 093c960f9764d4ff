/*
 * Pairs a boolean, read by isChecked, with an untyped object that getData returns uncast.
 */
package app.model;

public class TogglePayloadRef {
    private boolean on;
    private Object state;

    public TogglePayloadRef(boolean on, Object state) {
        this.on = on;
        this.state = state;
    }

    public Object getData() {
        return state;
    }

    public boolean isChecked() {
        return on;
    }
}
