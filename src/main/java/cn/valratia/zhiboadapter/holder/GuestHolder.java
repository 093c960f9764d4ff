/*
 * Holds the views of one guest row for a RecyclerView adapter, looking up the empty-state layout
 * and the guest login button once in the constructor so that binding a row needs no further view
 * searches.
 */
package cn.valratia.zhiboadapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.R;

public class GuestHolder extends RecyclerView.ViewHolder  {

    public RelativeLayout emptyLayout;
    public Button guestLoginButton;

    public GuestHolder(View view) {
        super(view);
        emptyLayout = view.findViewById(R.id.rela_empty);
        guestLoginButton = view.findViewById(R.id.btn_guest_login);
    }
}
