/*
 * Lets the user pick one of a supplied list of IPs, each labelled with a looked-up location and
 * network type, and sends the choice as a SuperUtilRQ. Callers use showIpList, which shows the
 * dialog so that onCreate and initViews run, then starts one asynchronous lookup per address. The
 * callbacks share the locations list and the ipLocations map, and whichever answer arrives last
 * calls bindIpList to build the IpItem rows and the adapter. Tapping a row stores selectedIp and
 * highlights it, and OK will not send until a row is chosen.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboIPData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperUtilDia2 extends Dialog implements
        View.OnClickListener {

    private Context context;
    private Gson gson;
    private long userId;
    private TextView cancelView;
    private TextView okView;
    private ListView ipListView;
    private Activity activity;
    private String dialogTitle;
    private List<IpItem> ipItems;
    List<String> locations;
    /**
     * Keyed by IP, and filled only on successful lookups. A failed address gets a null location,
     * which its row shows as empty text. Duplicate IPs share one entry, so both rows show the same
     * location.
     */
    private Map<String, String> ipLocations = new HashMap<String, String>();
    /**
     * Stays null until a row is tapped; OK checks it before sending.
     */
    String selectedIp;
    String[] ipArray;

    public SuperUtilDia2(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel_super)//取消
        {
            SuperUtilDia2.this.dismiss();
        }
        else if(id == R.id.tv_ok_super)
        {
            if(null == selectedIp)
            {
                //提醒用户选中相应的ip
                ViewUtils2.showToastDialog(getContext().getString(R.string.super_util_dia_null),activity);
                return;
            }

            SuperUtilRQ superUtilRQ = new SuperUtilRQ(AppKernelManager.localUser.getAiUserId(), userId, 5, selectedIp);
            LogicCenter.getInstance().getSessionManager().sendCommonReq(superUtilRQ.getMsg(), gson.toJson(superUtilRQ));

            SuperUtilDia2.this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.zhibo_super_dia2);
        initViews();
    }

    /**
     * The context is cast to Activity for the toast dialogs. The lists start empty and grow as
     * lookups return.
     */
    public SuperUtilDia2(Context context, int theme, String title, String[] ipArr, long userId) {
        super(context, theme);
        activity = (Activity) context;
        dialogTitle = title;
        this.userId = userId;
        ipAddresses = ipArr;
        gson = new Gson();
        ipItems = new ArrayList<IpItem>();
        locations = new ArrayList<String>();
    }

    /**
     * show() runs first so that onCreate has inflated the layout and ipListView exists before any
     * callback binds it. A null or empty array shows a toast instead, and the list stays empty.
     */
    public void showIpList() {
        this.show();
        if(null !=ipAddresses && ipAddresses.length >0)
        {
            for (int i = 0 ; i <ipAddresses.length ; i++)
            {
                String url = ipAddresses[i];
                queryIpLocation(url,ipAddresses);
            }
        }
        else
        {
            //服务器还没有数据，请手动更新
            ViewUtils2.showToastDialog(getContext().getString(R.string.super_util_dia_update),activity);
        }
    }

    /**
     * 初始化视图
     */

    public void initViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel_super);
        okView = (TextView) findViewById(R.id.tv_ok_super);
        ipListView = (ListView) findViewById(R.id.lv_super);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画 getWindow()
        // 是获得window，这个在Activity里面可以直接使用
        setCanceledOnTouchOutside(true);
    }

    String[] ipAddresses;
    /**
     * Each lookup runs asynchronously. Each answer appends one location (empty for a failed
     * lookup), and only when the count equals the number of addresses is the list bound.
     */
    private void queryIpLocation(final String ip,final String[] ips)
    {
        String url = "https://external.live.example/cgi-bin/query_isp.fcgi?ip=" + ip + "&rtype=1";
        ZhiboContext.request(context,url, null, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onFailed(String strResponse) {
                Message msg = new Message();
                msg.what = 1;
                // A failed lookup still counts, so the list appears with this address unlocated.
                locations.add("");
                if(locations.size() == ips.length)
                {
                    bindIpList(ips);
                }
            }

            @Override
            public void onSuc(boolean bExecuteRet, String strResponse, String extraInfo) {
                ZhiboIPData ipData = gson.fromJson(strResponse, ZhiboIPData.class);
                int ispNu = Integer.valueOf(ipData.isp_nu);
                String netStr = "";
                // ISP code 3 maps to net1 and 4 to net2; 5 and any other value fall through to
                // net3.
                switch (ispNu)
                {
                    case 3:
                        netStr = getContext().getString(R.string.super_util_net1);
                        break;
                    case 4:
                        netStr = getContext().getString(R.string.super_util_net2);
                        break;
                    case 5:
                    default:
                        netStr = getContext().getString(R.string.super_util_net3);
                        break;
                }
                // Country, province, city and the network label are joined by single spaces, and
                // the result is stored both in the count list and under this IP.
                String address = ipData.country +" " + ipData.province + " " + ipData.city + " " + netStr;

                locations.add(address);
                ipLocations.put(ip, address);
                // Completion is judged by the count, not by which IP answered, so arrival order
                // does not matter; rows still follow array order in bindIpList.
                if(locations.size() == ips.length)
                {
                    //list Show
                    bindIpList(ips);
                }
            }
        });
    }


    /**
     * Each address is paired with the location looked up for that same address.
     */
    private void bindIpList(String[] ips)
    {
        for (int i = 0 ; i < ips.length ; i++)
        {
            ipItems.add(new IpItem(ips[i], ipLocations.get(ips[i])));
        }
        IpAdapter adapter = new IpAdapter(getContext());
        ipListView.setAdapter(adapter);
        ipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes ipItems directly because the adapter serves that same list.
                // Invalidating then redraws every row so that only the new selection is
                // highlighted.
                selectedIp = ipItems.get(position).ip;
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }
        });
    }
    /**
     * ListView适配器
     */

    class IpAdapter extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * -1 means no row is highlighted, which matches selectedIp being null at the start.
         */
        private int selectedPosition = -1;// 选中的位置

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public IpAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ipItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ipItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Views are recycled through the holder tag. Both the selected and the unselected
            // branch set every colour and state, because a reused view may still carry a previous
            // row's highlight.
            ViewHolder2 holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_for_superutil3, null);
                holder = new ViewHolder2();
                holder.ipText = (TextView) view.findViewById(R.id.tv_ip);
                holder.addressText = (TextView) view.findViewById(R.id.tv_address);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }
            IpItem ipItem = ipItems.get(position);
            holder.ipText.setText(ipItem.ip);
            holder.addressText.setText(ipItem.address);

            if(selectedPosition == position) {
                holder.ipText.setSelected(true);
                holder.ipText.setPressed(true);
                holder.ipText.setTextColor(getContext().getResources().getColor(R.color.title));
                holder.addressText.setTextColor(getContext().getResources().getColor(R.color.title));
            } else {
                holder.ipText.setSelected(false);
                holder.ipText.setPressed(false);
                holder.ipText.setTextColor(getContext().getResources().getColor(R.color.userlist_big));
                holder.addressText.setTextColor(getContext().getResources().getColor(R.color.zbrz_t));
            }

            return view;
        }

        class ViewHolder2 {

            private TextView ipText;
            private TextView addressText;
        }
    }

    /**
     * One list row: an address and its location text, which may be null if the lookup failed.
     */
    class IpItem {

        public String ip;
        public String address;

        public IpItem(String ip, String address) {
            this.ip = ip;
            this.address = address;
        }
    }
}
