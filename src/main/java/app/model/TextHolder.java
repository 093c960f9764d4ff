/*
 * Wraps one string set at construction and returned by getTitle.
 */
package app.model;

public class TextHolder {
    private String text;
    public TextHolder(String text) {
        this.text = text;
    }
    public String getTitle() {
        return text;
    }
}
