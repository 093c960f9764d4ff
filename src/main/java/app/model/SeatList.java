/*
 * Collects seat-number and user pairs in insertion order, alongside a maximum count and an enabled
 * flag. addEntry appends without comparing against maxNum and without checking for duplicate seats
 * or null users. getEntries hands out the backing list itself, so changes made by callers show up
 * here.
 */
package app.model;

import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表数据
 */
public class SeatList {
  public static final int MODE_IDLE = 0;
  public static final int MODE_ACTIVE = 1;
  public static final int MODE_WAITING = 2;
  public static final int MODE_CLOSED = 3;

  /**
   * A mutable pair; its setters let a seat be reassigned to another user in place.
   */
  public static class SeatEntry {
    UserLiveInRoom user;
    int seat;

    public SeatEntry(int seat, UserLiveInRoom user) {
      this.seat = seat;
      this.user = user;
    }

    public int getSeat() {
      return seat;
    }

    public UserLiveInRoom getUser() {
      return user;
    }

    public void setSeat(int seat) {
      this.seat = seat;
    }

    public void setUser(UserLiveInRoom user) {
      this.user = user;
    }
  }

  List<SeatEntry> list;
  int maxNum;
  /**
   * Starts false, so a new list reports disabled until setEnabled(true) is called.
   */
  boolean visible;

  public SeatList(int maxNum) {
    this.maxNum = maxNum;
    list = new ArrayList<>();
  }

  public void addEntry(int seat, UserLiveInRoom user) {
    list.add(new SeatEntry(seat, user));
  }

  public int getMaxCount() {
    return maxNum;
  }

  public boolean isEnabled() {
    return visible;
  }

  public void setEnabled(boolean flag) {
    visible = flag;
  }

  public List<SeatEntry> getEntries() {
    return list;
  }
}
