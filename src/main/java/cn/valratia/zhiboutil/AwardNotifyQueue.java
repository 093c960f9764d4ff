package cn.valratia.zhiboutil;

import android.app.Activity;

import cn.valratia.zhiboui.TextureViewAnimation;

import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.utils.VibratorUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class AwardNotifyQueue {

    private TextureViewAnimation animation;
    private CopyOnWriteArrayList<CrsAwardPropNotify> queue;
    private boolean busy = false;

    public AwardNotifyQueue(TextureViewAnimation textureViewAnimation) {
        this.animation = textureViewAnimation;
        animation.loadPathList(animation.getContext(),"500times");
        queue = new CopyOnWriteArrayList<CrsAwardPropNotify>();
    }

    public void hide(){
        busy = false;
        if(animation != null) {
            animation.stop();
            animation.setOpaque(false);
            animation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animation.setOpaque(false);
                    animation.clearCanvas();
                }
            },500);
        }
    }

    public void playNext(){
        if(queue != null && queue.size() > 0){
            busy = true;
            CrsAwardPropNotify notify = queue.remove(0);
            if(animation != null){
                animation.setAnimationStateListener(new TextureViewAnimation.AnimationStateListener() {
                    @Override
                    public void onStart() {
                        VibratorUtils.vibrate((Activity) animation.getContext(),100);
                    }

                    @Override
                    public void onFinish() {
                        busy = false;
                        playNext();
                    }
                });
                animation.setTitleAndNumber(notify.getNickname(),notify.getTimes()+"");
                animation.start();
            }
        }
    }

    public void enqueue(CrsAwardPropNotify notify){
        queue.add(notify);
        if(!busy)playNext();
    }

    public void clear(){
        if(queue != null) queue.clear();
    }
}
