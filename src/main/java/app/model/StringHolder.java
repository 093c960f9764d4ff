/*
 * Wraps one string set at construction and returned by getValue.
 */
package app.model;

public class StringHolder {
    private String content;
    public StringHolder(String content) {
        this.content = content;
    }
    public String getValue() {
        return content;
    }
}
