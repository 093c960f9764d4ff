/*
 * Wraps one title string, set once and returned by getLabel.
 */
package app.model;

public class LabelHolder {
	private String title;
	public LabelHolder(String title) {
		this.title = title;
	}
	public String getLabel() {
		return title;
	}
}
