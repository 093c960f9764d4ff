/*
 * Shows a full-screen bottom dialog of live-stream diagnostics for one room, filled in by a chain
 * of asynchronous steps. requestData registers for event-bus replies and sends three session
 * requests; registerForCrs stores the returned stream URL, extra info and IP list, and a URL reply
 * starts the stream-status HTTP query. Its result triggers an ISP lookup through the handler, and
 * that leads to buildInfoItems and refreshList on the handler's thread. The list shows thirteen
 * info rows followed by two action rows, and a tap opens a browser page or a follow-up dialog.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.SuperUtilRS;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.zhiboentity.SuperUtilData;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboIPData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row clicks and event replies read the shared fields url, ips, roomId, utilData, utilInfo and
 * ispInfo, so each step sees whatever the latest reply stored.
 */
public class SuperUtilDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Holds the constructor's context cast to Activity, so the dialog must be built with an
     * Activity; it supplies the display size and the toast host.
     */
    private final Activity activity;
    private ImageView backView;
    private LinearLayout refreshView;
    private ListView listView;
    /**
     * Tracks event-bus registration so repeated requestData calls register once, and dismiss can
     * clear it.
     */
    private boolean registered;
    private long roomId;
    String[] ips;
    String url;
    private String ispInfo;
    ItemAdapter adapter;

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * dialog's context here. Only some indexes are used by buildInfoItems (2, 7, 12, 13 and 16 are
     * skipped).
     */
    String[] itemLabels = {getContext().getString(R.string.super_util_text1), getContext().getString(R.string.super_util_text2), getContext().getString(R.string.super_util_text3), getContext().getString(R.string.super_util_text4), getContext().getString(R.string.super_util_text5),
            getContext().getString(R.string.super_util_text6), getContext().getString(R.string.super_util_text7), getContext().getString(R.string.super_util_text8),
            getContext().getString(R.string.super_util_text9), getContext().getString(R.string.super_util_text10),
            getContext().getString(R.string.super_util_text11), getContext().getString(R.string.super_util_text12), getContext().getString(R.string.super_util_text13)
            , getContext().getString(R.string.super_util_text14), getContext().getString(R.string.super_util_text15)
            , getContext().getString(R.string.super_util_text16), getContext().getString(R.string.super_util_text17),
            getContext().getString(R.string.super_util_text18)};
    /**
     * Labels for the two action rows appended after the info rows; ItemAdapter reaches them with
     * position minus items.size().
     */
    String[] buttonLabels = {getContext().getString(R.string.super_util_buton1), getContext().getString(R.string.super_util_buton2)};
    private Gson gson;

    // 0: stream status loaded, look up the ISP next; 1: rebuild the list
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the dialog, so messages run on the thread that built it,
            // whatever thread the network callbacks use.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    requestIspInfo();
                    break;
                case 1:
                    buildInfoItems();
                    break;
            }
        }
    };
    /**
     * Parsed stream-status response; null after a failed query, which leaves the stream rows
     * blank.
     */
    private SuperUtilData utilData;
    private List<InfoItem> items;
    String channel;
    private ProgressDialog progressDialog;
    /**
     * Stays null until a type-4 reply arrives; while null, both action rows only show a toast.
     */
    SuperUtilRS.Result1.ResultForUtil utilInfo = null;
    /**
     * Chooses between building a new adapter and notifying the existing one in refreshList.
     */
    private boolean reload = true;
    SuperUtilRS.Result1 result1;
    SuperUtilRS.Result2 result2;
    String domain;

    public SuperUtilDialog(Context context, int id) {
        super(context, id);
        activity = (Activity) context;
        this.context = context;
        items = new ArrayList<>();
        gson = new Gson();
        // The progress dialog is shown by requestData and dismissed only in refreshList, so it
        // stays up until the whole chain finishes.
        this.progressDialog = new ProgressDialog(context, R.style.MyDialog2);
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the registration in requestData; later replies are no
        // longer delivered to this dialog.
        EventBus.getDefault().unregister(this);
        registered = false;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            dismiss();
        } else if (id == R.id.ll_refresh) {
            // Refresh passes reload=false, so refreshList reuses the adapter set by the first
            // load.
            requestData(roomId, false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_super_util);
        initViews();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerForCrs(SuperUtilRS rs) {

        result1 = rs.result1;
        result2 = rs.result2;
        if (result1!=null) {
            if (result1.type==2){
            url = result1.url;
            AppLogger.logDebug("superutil", "url====" + result1.url);
            String rtmpname = url.substring(7);
            AppLogger.logDebug("superutil", "rtmp====" + rtmpname);
            // indexOf returns -1 when there is no "/", and substring then throws, so the URL needs
            // a path after the host.
            domain = rtmpname.substring(0, rtmpname.indexOf("/"));
            int queryIndex = rtmpname.indexOf("?");
            // The query string is cut off so the status query gets only host and path; with no
            // "?", the whole remainder is used.
            channel = queryIndex < 0 ? rtmpname : rtmpname.substring(0, queryIndex);
            requestStreamStatus();
            }else if (result1.type==4){
                // Only stored here; it shows in the list on the next rebuild.
                utilInfo = result1.data;
            }
        }


        if (result2!= null){
            if (result2.type==7){
                List<String> list = rs.result2.data;
                if (list!=null&&list.size()>0){
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i)==null||"".equals(list.get(i))){
                            // Stepping i back after a removal rechecks the element that moved into
                            // slot i, so consecutive blank entries are all dropped.
                            list.remove(i);
                            i--;
                        }
                    }
                    // The array is sized after filtering, so it holds only the non-empty
                    // addresses, in their original order.
                    ips = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i)!=null&&!"".equals(list.get(i))){
                            ips[i] = list.get(i);
                        }
                        AppLogger.logDebug("superutil_ip",ips[i] + "=======");
                    }
                }

            }
        }
    }


    /**
     * Rebuilds all thirteen rows from scratch; any missing source gives a single-space value, so
     * the row still shows with an empty content.
     */
    private void buildInfoItems() {
        items.clear();

        SuperUtilData.DataResult result = null;
        if (utilData != null) {
            if (utilData.dataValue != null && utilData.dataValue.size() > 0) {
                // Only the first record of the status response is displayed.
                result = utilData.dataValue.get(0);
            }
        }

        // Rows 0 and 3 hold the deploy and ingest addresses; the click handler opens a lookup page
        // for exactly these two positions, so keep that order.
        items.add(new InfoItem(itemLabels[0], result != null ? result.deployaddress : " "));
        items.add(new InfoItem(itemLabels[1], result != null ? result.streamname : " "));
        items.add(new InfoItem(itemLabels[3], result != null ? result.inbandwidth : " "));
        items.add(new InfoItem(itemLabels[4], result != null ? result.inaddress : " "));
        items.add(new InfoItem(itemLabels[5], ispInfo == null ? " " : ispInfo));
        // The "ms" suffix is added here, so the row text is the delay number plus unit.
        items.add(new InfoItem(itemLabels[6], result != null ? result.delay + "ms" : " "));
        items.add(new InfoItem(itemLabels[8], result != null ? result.lfr:" "));
        items.add(new InfoItem(itemLabels[9], result != null ? result.resolution : " "));
        items.add(new InfoItem(itemLabels[10], result != null ? result.ofr : " "));
        items.add(new InfoItem(itemLabels[11], utilInfo != null ? utilInfo.appinfo : " "));
        items.add(new InfoItem(itemLabels[14], utilInfo != null ? utilInfo.nettype : " "));
        items.add(new InfoItem(itemLabels[15], utilInfo != null ? utilInfo.roomip : " "));
        items.add(new InfoItem(itemLabels[17], utilInfo != null ? utilInfo.ngburl : " "));
        refreshList();
    }

    /**
     * Queries stream status for the parsed channel. On success it sends message 0, which chains
     * the ISP lookup. On failure it sends message 1, which skips straight to the rebuild with
     * blank stream rows.
     */
    private void requestStreamStatus() {
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        params.add("n",context.getString(R.string.wangsu_name));
        // The current time in milliseconds goes in as "r" and is also the prefix of the signed
        // value below.
        String r = System.currentTimeMillis() + "";
        params.add("r",r);
        AppLogger.logDebug("superutil",r);
        String t = context.getString(R.string.wangsu_key);
        String value = r + t;
        // The signature "k" is the MD5 hex of the timestamp followed by the key string resource.
        String k = Md5Util.md5HexOfString(value);
        params.add("k",k);
        params.add("u","ingest.streaming.example");
        AppLogger.logDebug("superutil","yuming======" + domain);
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.format(now);
        params.add("g","10");
        params.add("d","push");
        params.add("channel",channel);
        AppLogger.logDebug("superutil","channel=====" + channel);
        ZhiboContext.request(context, "http://qualiter.wscdns.com/api/streamStatusStatistic.jsp", params, true, new ZhiboContext.IUrlLisnter() {

            @Override
            public void onFailed(String s) {
                AppLogger.logDebug("superutil",s);
                utilData = null;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuc(boolean isLocLogin, String result, String msg) {
                AppLogger.logDebug("superutil",result);
                // A malformed body would make fromJson throw here, before any message is sent, so
                // the chain would stop and the progress dialog would stay open.
                utilData = gson.fromJson(result, SuperUtilData.class);
                Message msgObtain = new Message();
                msgObtain.what = 0;
                handler.sendMessage(msgObtain);
            }


        });
    }

    /**
     * Looks up the location and carrier of the first record's ingest address. Without a record,
     * the bare URL with an empty ip is requested.
     */
    private void requestIspInfo() {
        String url = "https://lookup.streaming.example/cgi-bin/query_isp.fcgi?ip=";
        if (utilData != null) {
            if (utilData.dataValue != null && utilData.dataValue.size() > 0) {
                url = "https://lookup.streaming.example/cgi-bin/query_isp.fcgi?ip=" + utilData.dataValue.get(0).inaddress + "&rtype=1";
            }
        }
        ZhiboContext.request(context, url, null, false, new ZhiboContext.IUrlLisnter() {

            @Override
            public void onFailed(String s) {
                // A failed lookup clears the old text, so the ISP row goes blank on the rebuild.
                ispInfo = null;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuc(boolean isLocLogin, String result, String msg) {
                try {
                    ZhiboIPData data = gson.fromJson(result, ZhiboIPData.class);
                    String util = "";
                    // Maps the numeric carrier code to one of three labels: 3 and 4 each have
                    // their own string, and 5 or any other value falls back to the third.
                    int code = Integer.valueOf(data.isp_nu);
                    switch (code) {
                        case 3:
                            util = getContext().getString(R.string.super_util_net1);
                            break;
                        case 4:
                            util = getContext().getString(R.string.super_util_net2);
                            break;
                        case 5:
                        default:
                            util = getContext().getString(R.string.super_util_net3);
                            break;
                    }
                    // Example: country, province and city plus the label, joined by single spaces.
                    ispInfo = data.country + " " + data.province + " " + data.city + " " + util;
                } catch (Exception e) {
                    // unparseable response: keep the current ISP text
                }
                // The rebuild runs even when parsing failed, so the progress dialog is always
                // dismissed on this path.
                Message msgObtain = new Message();
                msgObtain.what = 1;
                handler.sendMessage(msgObtain);
            }


        });
    }


    /**
     * Must run on the handler's thread, since it touches the list view. It also re-installs the
     * click listener on every rebuild, replacing the previous one.
     */
    private void refreshList() {
        progressDialog.dismiss();
        if (reload) {
            adapter = new ItemAdapter(context);
            listView.setAdapter(adapter);
        } else {
            // Reuses the adapter from an earlier reload=true call; the adapter reads the shared
            // items list, so notifying is enough.
            adapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the info rows are the action rows: items.size() opens the IP list
                // dialog and items.size()+1 opens the second tool dialog.
                if (position == items.size()) {
                    if(utilInfo != null) {
                        new SuperUtilDia2(context, R.style.MyDialog2, url, ips, roomId).showIpList();
                    }else {
                        ViewUtils2.showToastDialog(getContext().getString(R.string.super_util_dia_update), activity);
                    }
                } else if (position == (items.size() + 1)) {
                    if (utilInfo != null){
                    new SuperUtilDia1(context, R.style.MyDialog2, roomId).show();
                    }else {
                        ViewUtils2.showToastDialog(getContext().getString(R.string.super_util_dia_update), activity);
                    }
                } else {
                    if (position == 0 || position == 3) {
                        // The row's address text is placed into the lookup page URL and opened
                        // with ACTION_VIEW.
                        Uri uri = Uri.parse(String.format("http://www.ip138.com/ips1388.asp?ip=%s&action=2",items.get(position).getValue()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        // Any other info row opens a dialog showing that row's full value.
                        new SuperUtilDiaforClick(context, R.style.MyDialog2, items.get(position).value).show();
                    }

                }
            }
        });
    }

    public void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        refreshView = (LinearLayout) findViewById(R.id.ll_refresh);
        listView = (ListView) findViewById(R.id.super_lv);
        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        this.setCanceledOnTouchOutside(true);
        // The window is sized to the whole display: getRealSize on API 17 and later includes
        // system decorations, while getSize on older versions leaves them out.
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            d.getRealSize(size);
        } else {
            d.getSize(size);
        }
        p.width = size.x; // 宽度
        p.height = size.y;//高度充满屏幕

        dialogWindow.setAttributes(p);
    }

    /**
     * Starts a full load. The three requests differ by their last type argument, and the third
     * also passes roomId twice. Their replies come back through registerForCrs.
     */
    public void requestData(long roomId, boolean reload) {
        progressDialog.show();
        // Registering before sending ensures that replies arriving right away are not missed.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        // Stored so the eventual refreshList knows whether to build a new adapter.
        this.reload = reload;
        this.roomId = roomId;
        SuperUtilRQ rq = new SuperUtilRQ(AppKernelManager.localUser.getAiUserId(), roomId, 1);
        LogicCenter.getInstance().getSessionManager().sendCommonReq(rq.getMsg(), gson.toJson(rq));
        SuperUtilRQ rq2 = new SuperUtilRQ(AppKernelManager.localUser.getAiUserId(), roomId, 3);
        LogicCenter.getInstance().getSessionManager().sendCommonReq(rq2.getMsg(), gson.toJson(rq2));

        SuperUtilRQ rq3 = new SuperUtilRQ(AppKernelManager.localUser.getAiUserId(), roomId, roomId, 6);
        LogicCenter.getInstance().getSessionManager().sendCommonReq(rq3.getMsg(), gson.toJson(rq3));
    }

    class InfoItem {
        public String label;
        public String value;

        public InfoItem(String label, String value) {
            this.label = label;
            this.value = value;
        }
        public String getValue(){
            return value;
        }
    }

    class ItemAdapter extends BaseAdapter {
        final int typeInfo = 0;
        final int typeFunc = 1;
        LayoutInflater inflater;

        public ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Two extra positions hold the action rows after the info rows.
            return items.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return position < items.size() ? items.get(position) : buttonLabels[position - items.size()];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep recycled info rows and action rows apart, so a holder is always
            // cast from a view of its own layout.
            return position < items.size() ? typeInfo : typeFunc;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoHolder infoHolder = null;
            FuncHolder funcHolder = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == typeInfo) {
                    convertView = inflater.inflate(R.layout.item_for_superutil1, null);
                    infoHolder = new InfoHolder();
                    infoHolder.title = (TextView) convertView.findViewById(R.id.tv_type);
                    infoHolder.content = (TextView) convertView.findViewById(R.id.tv_content_util);
                    convertView.setTag(infoHolder);
                } else if (type == typeFunc) {
                    convertView = inflater.inflate(R.layout.item_for_superutil2, null);
                    funcHolder = new FuncHolder();
                    funcHolder.label = (TextView) convertView.findViewById(R.id.tv_gongneng);
                    // The original background and colors are saved so a recycled row can undo the
                    // last-row styling.
                    funcHolder.defaultBg = funcHolder.label.getBackground();
                    funcHolder.defaultColors = funcHolder.label.getTextColors();
                    convertView.setTag(funcHolder);
                }
            } else {
                if (type == typeInfo) {
                    infoHolder = (InfoHolder) convertView.getTag();
                } else if (type == typeFunc) {
                    funcHolder = (FuncHolder) convertView.getTag();
                }
            }

            switch (type) {
                case typeInfo:
                    InfoItem item = items.get(position);
                    infoHolder.title.setText(item.label);
                    infoHolder.content.setText(item.value);
                    break;
                case typeFunc:
                    String label = (String) getItem(position);
                    funcHolder.label.setText(label);
                    // Only the final action row gets the alternate background and title color; the
                    // other action row gets its saved defaults back, which matters when the view
                    // was last used as the final row.
                    if (position == getCount() - 1) {
                        funcHolder.label.setBackgroundResource(R.drawable.bg_fro_super2);
                       funcHolder.label.setTextColor(getContext().getResources().getColor(R.color.title));
                    } else {
                        funcHolder.label.setBackgroundDrawable(funcHolder.defaultBg);
                        funcHolder.label.setTextColor(funcHolder.defaultColors);
                    }
                    break;
            }

            return convertView;
        }

        class InfoHolder {
            private TextView title;
            private TextView content;
        }

        class FuncHolder {
            private TextView label;
            private Drawable defaultBg;
            private ColorStateList defaultColors;
        }
    }

}
