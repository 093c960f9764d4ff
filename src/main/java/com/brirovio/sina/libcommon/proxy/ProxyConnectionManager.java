/*
 * Keeps a session connection alive through EventBus subscriptions that run on the main thread. A
 * RoomAllocator.AvsIp event connects to that server, and connection state events update the
 * connected flag and schedule retries. Anchor or user login requests are sent once connected, or
 * marked pendingReconnect until a connected event arrives. Retries and heartbeat timeouts run
 * through a Handler that posts ReconnectEvent. onReConnect then either reposts the last server
 * info to connect again or resends the stored login. register must run before any event arrives,
 * because it creates the Handler.
 */
package com.brirovio.sina.libcommon.proxy;

import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.crs.internatianal.CrsProxyNetWorkError;
import com.brirovio.sina.libcommon.crs.wuta.CrsAnchorLoginRQ;
import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRQ;
import com.brirovio.sina.libcommon.event.EnabledHolder;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomAllocator;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * connection
 */
public class ProxyConnectionManager implements Handler.Callback {

  private final static String TAG = "proxy";
  /**
   * Room id of the latest anchor or user login request; static, so shared by every instance.
   */
  private static int roomId;
  private static final int MSG_RECONNECT = 1;
  private static final int MSG_HEARTBEAT_TIMEOUT = 2;
  /**
   * Set when a login or reconnect arrives while disconnected; the next connected event turns it
   * into an immediate MSG_RECONNECT that resends the stored request.
   */
  private boolean pendingReconnect = false;
  private boolean connected = false;
  RoomAllocator.AvsIp liveInfo;
  /**
   * Static flag set true by a connected state event and false by a disconnected one, read through
   * isOnline.
   */
  private static boolean online;
  private boolean userMode;
  private CrsAnchorLoginRQ anchorRequest;
  private CrsUserLoginRQ userRequest;
  private Handler handler;
  private int retryCount;
  private boolean connecting;
  private boolean liveStarted;
  /**
   * Counts setKeepAlive(true) calls since the last reset; from 3 on, a heartbeat timeout also
   * marks the connection down.
   */
  int keepAliveCount = 0;

  public static boolean isOnline() {
    return online;
  }

  private void retryConnect() {
    AppLogger.logDebug(TAG, "connect state: " + RETRY_SECONDS + " ");
    scheduleReconnect(RETRY_SECONDS);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void CrsAnchorLogin(CrsAnchorLoginRQ crsAnchorLoginRQ) {
    this.anchorRequest = crsAnchorLoginRQ;
    userMode = false;
    roomId = anchorRequest.getRoomid();

    AppLogger.logDebug(TAG, JsonUtils.toJson(anchorRequest));
    if (!connected) {
      pendingReconnect = true;
      return;
    }
    // Blocks repeat anchor login sends until an EnabledHolder event or network error type 4 clears
    // the flag; user logins do not check it.
    if (loginPending) {
      return;
    }
    loginPending = true;

    LogicCenter.getInstance().getSessionManager()
        .sendCommonReq(anchorRequest.getMsg(), JsonUtils.toJson(anchorRequest));
  }

  private boolean loginPending;

  public void register() {
    EventBus.getDefault().register(this);
    // Handler(Callback) binds to the calling thread's Looper, so register must be called on a
    // thread that has one.
    handler = new Handler(this);
  }

  public void unregister() {
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Both messages end in a ReconnectEvent. After at least 3 keep-alives, a heartbeat timeout
    // first clears connected, so onReConnect reconnects to the server instead of resending the
    // login.
    if (msg.what == MSG_RECONNECT) {
      EventBus.getDefault().post(new ReconnectEvent());
    } else if (msg.what == MSG_HEARTBEAT_TIMEOUT) {
      if (keepAliveCount >= 3) {
        connected = false;
      }
      EventBus.getDefault().post(new ReconnectEvent());
    }
    return false;
  }

  public void setKeepAlive(boolean isKeep) {
    if (isKeep) {
      if (handler.hasMessages(MSG_HEARTBEAT_TIMEOUT)) {
        handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
      }
      keepAliveCount++;
      // 1000 * 30 / 2 = 15000 ms; each true call restarts this 15 s timer instead of stacking a
      // second one.
      handler.sendEmptyMessageDelayed(MSG_HEARTBEAT_TIMEOUT, 1000 * 30 / 2);

    } else {
      keepAliveCount = 0;
      if (handler.hasMessages(MSG_HEARTBEAT_TIMEOUT)) {
        handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
      }
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onConnectState(ConnectStateEvent connectStateEvent) {
    AppLogger.logDebug(TAG, "connect state: " + connectStateEvent.isConnected() + " time out:"
        + connectStateEvent.isTimeOut());
    this.connected = connectStateEvent.isConnected();
    // Any state change resets this, so the next AvsIp event connects without disconnecting first.
    liveStarted = false;
    if (!connected) {
      online = false;
      retryCount++;
      LogicCenter.getInstance().getSessionManager().disconnect();
      // A disconnect that is not a timeout always retries after 3000 ms. Timeouts retry only while
      // retryCount <= 10, so the 11th timeout in a row stops retrying until a connect resets the
      // count.
      if (!connectStateEvent.isTimeOut()) {
        retryConnect();
      } else {
        if (retryCount <= 10) {
          AppLogger.logDebug(TAG, "connect state: " + "retry " + retryCount);
          retryConnect();
        }
      }
    } else {
      retryCount = 0;
      online = true;
      // A request held while disconnected is flushed now through an immediate reconnect message.
      if (connectStateEvent.isConnected() && pendingReconnect) {
        scheduleReconnect(0);
        pendingReconnect = false;
      }
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onProxyCrsError(CrsProxyNetWorkError crsProxyNetWorkError) {
    AppLogger.logDebug(TAG, "connect state: CrsProxyNetWorkError ");
    switch (crsProxyNetWorkError.getType()) {
      // Type 1000 only marks the connection down; type 4 also disconnects, clears loginPending and
      // schedules a retry.
      case 1000:
        connected = false;
        break;
      case 4:
        LogicCenter.getInstance().getSessionManager().disconnect();
        AppLogger.logDebug(TAG, "networkerror4");
        loginPending = false;
        retryConnect();
        break;
      default:
        break;
    }
  }

  /**
   * Used as a Handler delay, so the value is 3000 ms.
   */
  private static final long RETRY_SECONDS = 3000;

  private void scheduleReconnect(long interval) {
    AppLogger.logDebug(TAG, "connect state: de ");
    // At most one reconnect message is queued; a call made while one is pending is ignored even
    // with a shorter delay, for example a 0 ms request behind a queued 3000 ms one.
    if (!handler.hasMessages(MSG_RECONNECT)) {
      handler.sendEmptyMessageDelayed(MSG_RECONNECT, interval);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReConnect(ReconnectEvent reconnectEvent) {
    AppLogger.logDebug(TAG, "connect state: EventReConnect ");
    if (!connected) {
      pendingReconnect = true;
      // Reposts the last server info, which onGetStartLiveServer handles by connecting to it
      // again.
      EventBus.getDefault().post(liveInfo);
    } else {
      if (userMode) {
        if (userRequest == null) {
          return;
        }
        AppLogger.logDebug(TAG + "  connect", JsonUtils.toJson(userRequest));
        LogicCenter.getInstance().getSessionManager()
            .sendCommonReq(userRequest.getMsg(), JsonUtils.toJson(userRequest));
      } else {
        if (anchorRequest == null) {
          return;
        }
        AppLogger.logDebug(TAG + "  conect", JsonUtils.toJson(anchorRequest));
        LogicCenter.getInstance().getSessionManager()
            .sendCommonReq(anchorRequest.getMsg(), JsonUtils.toJson(anchorRequest));
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onProxyCrsError(EnabledHolder enabledHolder) {
    AppLogger.logDebug(TAG, "connect state:  EventEnterRoom ");
    loginPending = false;
    setKeepAlive(false);
    if (!enabledHolder.enabled) {
      EventBus.getDefault().post(new ReconnectEvent());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetStartLiveServer(RoomAllocator.AvsIp socketIp) {
    AppLogger.logDebug(TAG, "connect state:" + socketIp.toString());
    this.liveInfo = socketIp;
    // A server already connected since the last state change is disconnected before the new
    // connect.
    if (liveStarted) {
      LogicCenter.getInstance().getSessionManager().disconnect();
    }
    // The heartbeat timer starts before connecting, so the 15 s timeout also covers the connect
    // attempt.
    setKeepAlive(true);
    LogicCenter.getInstance().getSessionManager().connect(socketIp.getIp(), socketIp.getPort());
    liveStarted = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserProxy(CrsUserLoginRQ msg) {

    this.userRequest = msg;
    userMode = true;
    roomId = userRequest.getRoomid();

    if (!connected) {
      pendingReconnect = true;
      return;
    }

    AppLogger.logDebug(TAG, liveInfo.toString() + JsonUtils.toJson(userRequest));

    LogicCenter.getInstance().getSessionManager()
        .sendCommonReq(userRequest.getMsg(), JsonUtils.toJson(userRequest));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserExit(EnabledEvent exit) {

    // Ignored when no login request is stored. Otherwise it cancels queued messages, disconnects
    // and forgets both requests, so a later reconnect sends no login until a new request arrives.
    if (userRequest == null && anchorRequest == null) {
      return;
    }

    handler.removeMessages(MSG_RECONNECT);
    handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
    LogicCenter.getInstance().getSessionManager().disconnect();
    connected = false;
    anchorRequest = null;
    userRequest = null;
  }

}
