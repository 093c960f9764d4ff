package cn.valratia.zhiboui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.widget.RoundImageView;

/**
 * 弹幕查看项持有者
 */
public class DanmuViewHolder  {
    /**
     * Views are looked up once in the constructor. width, height, marginTop, marginLeft, text,
     * danmuType and duration are never set here and start at 0 or null until the caller fills them.
     */
    public LinearLayout container;
    public RoundImageView avatarView;
    public TextView contentView;
    public TextView nicknameView;
    public TextView levelView;
    public int danmuType;
    public RelativeLayout badgeView;
    public int width;
    public  int marginTop;
    public View itemView;
    public int height;
    private Context context;
    public int marginLeft;
    public String text;
    public int duration;


    public DanmuViewHolder(Context context) {
        this.context = context;
        // Inflated with no parent, so the item keeps no layout params until it is added to a
        // container.
        itemView = LayoutInflater.from(context).inflate(R.layout.danmuitem, null);
        avatarView = (RoundImageView) itemView.findViewById(R.id.iv_tou);
        contentView = (TextView) itemView.findViewById(R.id.tv);
        badgeView = (RelativeLayout) itemView.findViewById(R.id.iv_deng);
        levelView = (TextView) itemView.findViewById(R.id.tv_dan_level);
        nicknameView = (TextView) itemView.findViewById(R.id.tv_dan_niname);
        container = (LinearLayout) itemView.findViewById(R.id.ll);
    }
}
