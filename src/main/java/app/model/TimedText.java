/*
 * Pairs a long timestamp with a text; the constructor takes the time first.
 */
package app.model;

public class TimedText {
	private String text;
	private long time;
	public TimedText(long time, String text) {
		this.time = time;
		this.text = text;
	}
	public String getContent() { 
	  return text;
	}
	public long getTime() {
		return time;
	}
}
