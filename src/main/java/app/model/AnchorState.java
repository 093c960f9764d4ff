/*
 * Carries an anchor's info and room id plus two integer slots. getPosition returns the
 * constructor's second integer and getIndex returns its third.
 */
package app.model;

import com.telnovia.live.entity.AnchorInfo;

public class AnchorState {
  AnchorInfo data;
  int anchorId;
  int current;
  int next;
  public AnchorState(int anchorId, int sids_between, int current, AnchorInfo data) {
    this.anchorId = anchorId;
    this.current = sids_between;
    this.next = current;
    this.data = data;
  }

  public AnchorInfo getAnchor() {
    return data;
  }

  public int getRoomId() {
    return anchorId;
  }

  public int getIndex() {
    return next;
  }

  public int getPosition() {
    return current;
  }
}
