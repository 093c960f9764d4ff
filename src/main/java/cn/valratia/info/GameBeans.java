/*
 * Holds a list of games and looks up a game's display name by id. Each game's name is taken from
 * its per-language map for the current app language, falling back to the en-US entry. getNameById
 * scans the list in order and returns the first match's name, or an empty string when no id
 * matches.
 */
package cn.valratia.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏列表bean
 */
public class GameBeans {

    /**
     * Starts as an empty list so getNameById works before setLst; setLst replaces the reference,
     * and a null list would make the scan throw.
     */
    List<GameBean> lst = new ArrayList<>();


    public List<GameBean> getLst() {
        return lst;
    }

    public void setLst(List<GameBean> lst) {
        this.lst = lst;
    }

    /**
     * With duplicate ids the earlier entry wins; for example, with ids [3, 7, 3], looking up 3
     * returns the first entry's name.
     */
    public String getNameById(int id ){
        for(GameBean bean:lst){
            if (bean.getGame_id() == id){
                return  bean.getGameName();
            }
        }
        return "";
    }

    public static class GameBean{
        private String Param;
        private int game_id;
        private Map<String,String>game_name;
        private String client_type;
        private String castlist;
        private String isNewGame;
        private String IsHavePrizePool;
        private String gamelist;
        private String game_url;
        /**
         * Package-visible rather than private; holds selection state read by isSelect and written
         * by setSelect.
         */
        boolean isSelect;

        public String getCastlist() {
            return castlist;
        }

        public void setCastlist(String castlist) {
            this.castlist = castlist;
        }

        public String getClient_type() {
            return client_type;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public String getGameName() {
            // Uses the language tag from MultiLanguageUtil as the map key. If that key is missing
            // or maps to an empty string, the en-US entry is returned instead, and that entry can
            // itself be null.
            String language = MultiLanguageUtil.getInstance().getLanguageTag();
            String stringName = game_name.get(language);
            if(TextUtils.isEmpty(stringName)){
                stringName = game_name.get("en-US");
            }
            return stringName;
        }
        public int getGame_id() {
            return game_id;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public String getGamelist() {
            return gamelist;
        }

        public void setGamelist(String gamelist) {
            this.gamelist = gamelist;
        }

        public String getGame_img(){
            // Builds the image address by putting a fixed host string, which has no trailing
            // slash, in front of gamelist, so gamelist must begin with a slash for the two parts
            // to join.
            return "http://img.videolive.example" + gamelist;
        }


        public String getParam() {
            return Param;
        }

        public void setParam(String param) {
            Param = param;
        }



        /**
         * game_url has only a setter here.
         */
        public void setGame_url(String game_url) {
            this.game_url = game_url;
        }

        public String getIsNewGame() {
            return isNewGame;
        }

        public void setIsNewGame(String isNewGame) {
            this.isNewGame = isNewGame;
        }

        public String getIsHavePrizePool() {
            return IsHavePrizePool;
        }

        public void setIsHavePrizePool(String isHavePrizePool) {
            IsHavePrizePool = isHavePrizePool;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }



}
