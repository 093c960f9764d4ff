/*
 * Plays incoming system notes by type: type 0 notes scroll one at a time in a marquee banner, type
 * 1 notes open one at a time in a modal dialog, and types 2 and 3 are wrapped as broadcasts and
 * forwarded right away; other types are dropped. addNotify queues each note and, if that channel
 * is idle, posts MSG_PLAY_NEXT to its handler. Each handler takes the head of its queue and shows
 * it, and on MSG_FINISH either starts the next note 1 s later or marks the channel idle. The
 * marquee and dialog channels keep separate queues, idle flags and handlers, so they do not wait
 * on each other.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.widget.MarqueeTextSurfaceView;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.wuta.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.wuta.CrsSystemNoteNotify;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.LinkedList;

public class SystemNoteBanner {

    private View bannerView;
    private MarqueeTextSurfaceView marqueeText;
    private RelativeLayout noteLayout;
    private SystemUBB_Dialog dialog;
    /**
     * Held weakly and read only when a dialog note is shown or a type 2 or 3 note is routed.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Pending type 0 notes; the head is removed when it starts playing.
     */
    private LinkedList<CrsSystemNoteNotify> marqueeQueue;
    private LinkedList<CrsSystemNoteNotify> dialogQueue;
    /**
     * True when no marquee note is showing or scheduled; addNotify posts MSG_PLAY_NEXT only then,
     * and otherwise the note waits for MSG_FINISH to pick it up.
     */
    private boolean marqueeIdle;
    private boolean dialogIdle;

    /**
     * Fixed display time for a marquee note whose single pass fits within it.
     */
    private static final int SHOW_DURATION_MS = 10000;
    private static final int MSG_PLAY_NEXT = 0;
    private static final int MSG_RESERVED = 1;
    private static final int MSG_FINISH = 2;

    /**
     * Both handlers use the no-argument constructor, so they run on the looper of the thread that
     * builds the banner.
     */
    private Handler marqueeHandler;
    private Handler dialogHandler;


    public SystemNoteBanner(ViewStub stub, WeakReference activityRef) {
        this.marqueeQueue = new LinkedList<CrsSystemNoteNotify>();
        this.dialogQueue = new LinkedList<CrsSystemNoteNotify>();
        this.marqueeIdle = true;
        this.dialogIdle = true;
        this.marqueeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_PLAY_NEXT:
                        marqueeIdle = false;
                        // Relies on a note having been queued before each MSG_PLAY_NEXT is posted.
                        CrsSystemNoteNotify noteNotify = marqueeQueue.removeFirst();
                        int noteType = noteNotify.getType();
                        if (noteType == 0) {
                            setBannerVisible(View.VISIBLE);
                            marqueeText.setForever(false);
                            marqueeText.setMyShadowLayer(
                                    Color.parseColor("#FFFFCB"),
                                    2.0F, 1.0F, 1.0F,
                                    Color.parseColor("#FF000000")
                            );

                            marqueeText.setText(noteNotify.getContent());
                            // A note that is not scrolling, or whose single pass takes at most 10
                            // s, is hidden after a fixed 10 s and the completion listener is
                            // replaced with an empty one; a longer pass, say 15 s, ends only when
                            // the marquee reports completion.
                            if (!marqueeText.isScrolling() || marqueeText.getShowingTimeOnce() <= SHOW_DURATION_MS) {
                                marqueeText.setOnMarqueeCompleteListener(new MarqueeTextSurfaceView.MarqueeCompleteListener() {
                                    @Override
                                    public void onMarqueeComplete() {
                                    }
                                });
                                Message finishMsg = marqueeHandler.obtainMessage();
                                finishMsg.what = MSG_FINISH;
                                marqueeHandler.sendMessageDelayed(finishMsg, SHOW_DURATION_MS);
                            } else {
                                marqueeText.setOnMarqueeCompleteListener(new MarqueeTextSurfaceView.MarqueeCompleteListener() {
                                    @Override
                                    public void onMarqueeComplete() {
                                        Message finishMsg = marqueeHandler.obtainMessage();
                                        finishMsg.what = MSG_FINISH;
                                        marqueeHandler.sendMessageDelayed(finishMsg, 0);
                                    }
                                });
                            }

                        }
                        break;
                    // Hide the banner, then either schedule the next note after a 1 s gap or mark
                    // the channel idle so the next addNotify starts it; if B arrives while A shows
                    // it is only queued, A hides after 10 s and B starts 1 s later.
                    case MSG_FINISH:
                        setBannerVisible(View.GONE);

                        if (marqueeQueue.size() > 0) {
                            marqueeIdle = false;

                            if (marqueeQueue.size() > 0) {
                                Message mMessage = marqueeHandler.obtainMessage();
                                mMessage.what = MSG_PLAY_NEXT;
                                marqueeHandler.sendMessageDelayed(mMessage, 1000);
                            }

                        } else {
                            marqueeIdle = true;
                        }
                        break;
                }

            }
        };
        this.dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_PLAY_NEXT:
                        dialogIdle = false;
                        CrsSystemNoteNotify noteNotify = dialogQueue.removeFirst();
                        int noteType = noteNotify.getType();
                        if (noteType == 1){
                            // The dialog is built and shown only while the activity exists and
                            // is not finishing; otherwise the note is skipped.
                            Activity activity = SystemNoteBanner.this.activityRef.get();
                            if (activity == null || activity.isFinishing()) {
                                dialogHandler.sendEmptyMessage(MSG_FINISH);
                                break;
                            }
                            // Not cancelable by touch or back, so the button's dismiss is what
                            // ends a shown dialog, and its dismiss listener posts the MSG_FINISH
                            // that advances the queue.
                            dialog = new SystemUBB_Dialog(activity, R.style.TransDialog);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    Message finishMsg = dialogHandler.obtainMessage();
                                    finishMsg.what = MSG_FINISH;
                                    dialogHandler.sendMessageDelayed(finishMsg, 0);
                                }
                            });
                            TextView xitong = (TextView) dialog.getView().findViewById(R.id.xitong);
                            // The single-argument URLDecoder.decode uses the platform default
                            // charset and turns plus signs into spaces before the HTML is
                            // rendered.
                            xitong.setText(Html.fromHtml(URLDecoder.decode(noteNotify.getContent())));
                            dialog.getView().findViewById(R.id.btn_ubb).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            if (SystemNoteBanner.this.activityRef.get() != null
                                    && !SystemNoteBanner.this.activityRef.get().isFinishing()
                                    && !dialog.isShowing()
                                    ) {
                                dialog.show();
                            }
                        }

                        break;

                    // Reached after a dismiss or a skipped note; the next dialog opens 1 s later,
                    // so dialog notes appear one after another.
                    case MSG_FINISH:
                        if (dialogQueue.size() > 0) {
                            dialogIdle = false;

                            if (dialogQueue.size() > 0) {
                                Message mMessage = dialogHandler.obtainMessage();
                                mMessage.what = MSG_PLAY_NEXT;
                                dialogHandler.sendMessageDelayed(mMessage, 1000);
                            }

                        } else {
                            dialogIdle = true;
                        }
                        break;
                }
            }
        };

        bannerView = stub.inflate();
        marqueeText = (MarqueeTextSurfaceView) bannerView.findViewById(R.id.tv_system_note);
        noteLayout = (RelativeLayout) bannerView.findViewById(R.id.rela_noty_dong);
        setBannerVisible(View.GONE);
        this.activityRef = activityRef;
    }

    /**
     * Applies one visibility to the banner, the text and the note layout together, and starts or
     * stops the note layout's background animation to match; that background must be an
     * AnimationDrawable or null for the cast.
     */
    private void setBannerVisible(int visibility) {
        bannerView.setVisibility(visibility);
        marqueeText.setVisibility(visibility);
        noteLayout.setVisibility(visibility);
        AnimationDrawable animation = (AnimationDrawable) noteLayout.getBackground();
        if (visibility == View.VISIBLE) {
            if (animation != null) {
                if (!animation.isRunning()) {
                    animation.start();
                }
            }
        } else {
            if (animation != null) {
                if (animation.isRunning()) {
                    animation.stop();
                }
            }
        }
    }

    /**
     * Synchronized on this banner, so concurrent callers add to the queues one at a time; a busy
     * channel picks the new note up on its next MSG_FINISH.
     */
    public synchronized void addNotify(CrsSystemNoteNotify notify) {

        if(notify.getType() == 0) {
            marqueeQueue.add(notify);
            if (marqueeIdle) {
                Message mMessage = new Message();
                mMessage.what = MSG_PLAY_NEXT;
                marqueeHandler.sendMessage(mMessage);
            }
        }else if(notify.getType() == 1){
            dialogQueue.add(notify);
            if (dialogIdle) {
                Message mMessage = new Message();
                mMessage.what = MSG_PLAY_NEXT;
                dialogHandler.sendMessage(mMessage);
            }
        } else if(notify.getType() == 2) {
            // Types 2 and 3 are handled the same way. Inside LookRoomActivity they go to the room
            // menu view; otherwise they are passed to the EventBus default instance through post.
            CrsSuperDanmuBroadcast broadcast = new CrsSuperDanmuBroadcast();
            broadcast.setCrsSystemNote(notify);
            if(activityRef.get() instanceof LookRoomActivity){
                ((LookRoomActivity) activityRef.get()).getLookFloat().getMenuView().addBroadcast(broadcast);
            }else{
                EventBus.getDefault().post(broadcast);
            }
        } else if(notify.getType() == 3){
            CrsSuperDanmuBroadcast broadcast = new CrsSuperDanmuBroadcast();
            broadcast.setCrsSystemNote(notify);
            if(activityRef.get() instanceof LookRoomActivity){
                ((LookRoomActivity) activityRef.get()).getLookFloat().getMenuView().addBroadcast(broadcast);
            }else{
                EventBus.getDefault().post(broadcast);
            }
        }
    }
}
