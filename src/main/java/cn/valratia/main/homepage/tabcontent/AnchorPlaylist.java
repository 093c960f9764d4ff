/*
 * Keeps one shared, ordered list of anchors for stepping to the next or previous live room,
 * skipping entries whose isAD() is true. rebuildList fills it with the non-null preloaded slots
 * first, then everything the weakly held AnchorListLoader reports; index marks the current entry.
 * getNext and getPrevious only look ahead or behind, while advance and selectById move index. When
 * getNext comes within three entries of the end, it sets needsRefresh and asks the loader for
 * more. Later getAnchors calls then rebuild the list until its size changes.
 */
package cn.valratia.main.homepage.tabcontent;

import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.telnovia.live.entity.AnchorInfo;

import cn.valratia.main.homepage.tabcontent.data.AnchorListLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AnchorPlaylist {

    /**
     * Weak, so the playlist does not keep the loader alive.
     */
    private WeakReference<AnchorListLoader<AnchorInfo>> sourceRef;
    private int index;

    private AnchorPlaylist() {
    }

    static AnchorPlaylist instance;
    List<AnchorInfo> anchors;

    /**
     * Rebuilds only while a load-more is pending. Example: 20 anchors before loadMore; if the
     * loader has not delivered yet, the rebuilt list still has 20, needsRefresh stays true and the
     * next call rebuilds again; once 40 arrive the flag clears. Expects rebuildList to have run
     * once so anchors is non-null.
     */
    private  List<AnchorInfo> getAnchors() {
        if(needsRefresh){
            int oldSize = anchors.size();
            rebuildList();
            needsRefresh = oldSize == anchors.size();
        }
        return anchors;
    }

    public static AnchorPlaylist getInstance() {
        if (instance == null) instance = new AnchorPlaylist();
        return instance;
    }

    public void setSource(AnchorListLoader<AnchorInfo> anchorList) {
        this.sourceRef = new WeakReference(anchorList);
    }

    public void rebuildList() {
        try{
            if (anchors == null)
                anchors = new ArrayList<>();
            else
                anchors.clear();

            // Counted so selectById can skip the preloaded head when search is false.
            preloadedCount=0;
            if(preloaded!=null){
                for (AnchorInfo anchorInfo : preloaded) {
                    if(anchorInfo!=null){
                        anchors.add(anchorInfo);
                        preloadedCount ++;
                    }
                }
            }
            if(sourceRef.get()!=null){
                anchors.addAll(sourceRef.get().getAnchors());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    int preloadedCount;
    boolean needsRefresh = false;
    /**
     * With search false, the scan starts after the preloaded entries, so an anchor also present in
     * the loader's list is matched there. index is left unchanged when no id matches.
     */
    public void selectById(long mCurrAnchorId,boolean search) {
        try {
            int start = search ? 0 : preloadedCount;
            List<AnchorInfo> anchors = getAnchors();
            for (int i = start; i < anchors.size(); i++) {
                AnchorInfo item = anchors.get(i);
                if (item.getAnchorid() == mCurrAnchorId) {
                    index = i;
                    break;
                }
            }
        } catch (Exception ex) {

        }
    }

    public void removeById(long mCurrAnchorId) {
    }

    public AnchorInfo getPrevious() {
        AnchorInfo item;
        try {
            List<AnchorInfo> anchors = getAnchors();
            int start = index;
            while (true) {
                // Example: at index 5, with entry 4 an ad and entry 3 not, this returns entry 3
                // and index is not moved. At index 0, get(-1) throws and null is returned.
                item = anchors.get(start - 1 );
                if (item.isAD())
                    start--;
                else
                    break;
            }
        } catch (Exception ex) {
            return null;
        }
        return item;
    }

    public ZhuboInfo.AnchorInfo getPreviousLegacy() {
        return null;
    }


    public AnchorInfo getNext() {
        AnchorInfo item;
        List<AnchorInfo> anchors;
        int start = index;
        try {
            anchors = getAnchors();
            while (true) {
                // Running past the end throws, which returns null.
                start++;
                item = anchors.get(start);
                if (!item.isAD())
                    break;
            }
        } catch (Exception ex) {
            return null;
        }
        try {
            // 临近列表末尾时加载更多
            if(anchors.size()-start<3){
                needsRefresh = true;
                sourceRef.get().loadMore();
            }
        } catch (Exception ex) {

        }
        return item;
    }

    public void setPreloaded(int i, AnchorInfo anchorInfo) {
        // Two slots, so i must be 0 or 1.
        if(preloaded == null) preloaded = new AnchorInfo[2];
        preloaded[i]=anchorInfo;
    }

    AnchorInfo[] preloaded;

    public void clearPreloaded(int i) {
       if(preloaded == null) return;
        preloaded[i] = null;
    }

    public ZhuboInfo.AnchorInfo getNextLegacy() {
        return null;
    }

    /**
     * Moves index to the nearest non-ad entry in the chosen direction, stopping at the list's
     * ends. Example forward: index 2, entry 3 an ad, entry 4 not, gives index 4. If only ads
     * follow, index ends on the last entry; if only ads precede, backward ends at 0.
     */
    public void advance(boolean previous) {
        List<AnchorInfo> anchors = getAnchors();
        if (!previous) {
            AnchorInfo item;
            int start = index;
            while (true) {
                start++;
                if(start >= anchors.size())break;
                item = anchors.get(start);
                index++;
                if (!item.isAD())
                    break;
            }
        } else {
            for (int start = index -1; start >= 0; start--) {
                AnchorInfo item = anchors.get(start);
                index --;
                if (!item.isAD())
                    break;
            }
        }
    }
}
