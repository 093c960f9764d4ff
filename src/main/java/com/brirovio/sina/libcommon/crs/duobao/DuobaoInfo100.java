/*
 * Record of an id, a message and a second type value, each set through its setter. toString prints
 * them in a fixed layout and quotes the message, so a null message shows as 'null'.
 */
package com.brirovio.sina.libcommon.crs.duobao;

public class DuobaoInfo100 {

    private int duobaoId;
    private String message;
    private int type2;

    public int getDuobaoId() {
        return this.duobaoId;
    }

    public void setType2(int type2){
        this.type2 = type2;
    }
    public int getType2(){
        return this.type2;
    }

    @Override
    public String toString() {
        // For example, id 5, message "hi" and type2 2 print as DuobaoInfo_100{duobaoId_100=5,
        // msg='hi', type2=2}.
        return "DuobaoInfo_100{" +
                "duobaoId_100=" + duobaoId +
                ", msg='" + message + '\'' +
                ", type2=" + type2 +
                '}';
    }

    public void setDuobaoId(int duobaoId) {
        this.duobaoId = duobaoId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
