package cn.valratia.zhiboutil;

import com.brirovio.sina.libcommon.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TabIndexManager {
    private static TabIndexManager instance;
    private ArrayList<HashMap<String, String>> tabs;
    public static final String OPEN_TAB_PREFIX = "opentab://";
    public static final String JUMP_PREFIX = "jumpto=";
    public static final String JUMP_TO_A = JUMP_PREFIX + "A";
    public static final String JUMP_TO_B = JUMP_PREFIX + "B";
    public static final String JUMP_TO_C = JUMP_PREFIX + "C";
    public static final String JUMP_TO_D = JUMP_PREFIX + "D";
    public static final String JUMP_TO_E = JUMP_PREFIX + "E";
    public static final String JUMP_TO_F = JUMP_PREFIX + "F";
    public static final String JUMP_TO_G = JUMP_PREFIX + "G";
    public static final String TAB_A = "A";
    public static final String TAB_B = "B";
    public static final String TAB_C = "C";
    public static final String TAB_D = "D";
    public static final String TAB_E = "E";
    public static final String TAB_F = "F";
    public static final String TAB_G = "G";
    public static final String TAB_H = "H";

    private TabIndexManager() {
        tabs = new ArrayList<HashMap<String, String>>();
    }

    public void addTab(String string, String index) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(string.toLowerCase(), index);
        tabs.add(map);
    }

    public void removeTab(String str) {
        Iterator<HashMap<String, String>> it = tabs.iterator();
        while (it.hasNext()) {
            if (it.next().containsKey(str.toLowerCase())) {
                it.remove();
            }
        }
    }

    public void clearTabs(){
        if(tabs != null) tabs.clear();
    }

    public static TabIndexManager getInstance() {
        if (instance == null) {
            synchronized (TabIndexManager.class) {
                if (instance == null) {
                    instance = new TabIndexManager();
                }
            }
        }
        return instance;
    }

    public int findTabIndex(String str) {
        for (int i = 0; i < tabs.size(); i++) {
            HashMap<String, String> map = tabs.get(i);
            Set<String> keySet = map.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (str.toLowerCase().contains(key)) {
                    return i;
                }
            }
        }
        AppLogger.logError("findTabIndex", "" + "index=" + 0);
        return 0;
    }
}
