package com.zalveren.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalveren.minelibrary.R;
import com.zalveren.stubs.server.AccountEndpoints;
import com.zalveren.stubs.server.MessageEndpoints;
import com.zalveren.testsupport.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) (item instanceof TextView ? item : item.findViewById(R.id.userNickName))).getText().toString());
        }
        return texts;
    }

    /** The friends list: the user's friends from the backend, under their index letters. */
    @Test
    public void friendsListedUnderIndexLetters() {
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        AccountEndpoints.User me = MineScreens.account("13966000221", "小郑", "1", "1990-01-01");
        AccountEndpoints.User bob = MineScreens.account("13966000222", "bob", "1", "1991-01-01");
        AccountEndpoints.User amy = MineScreens.account("13966000223", "Amy", "2", "1992-01-01");
        AccountEndpoints.User mei = MineScreens.account("13966000224", "小美", "2", "1993-01-01");
        MineScreens.account("13966000225", "Ann", "2", "1993-01-01");
        MessageEndpoints.addFriends(me.userId, bob.userId);
        MessageEndpoints.addFriends(me.userId, amy.userId);
        MessageEndpoints.addFriends(me.userId, mei.userId);
        MineScreens.signIn(me);

        ARouter.getInstance().build("/mine/FriendsActivity").navigation(home);
        FragmentActivity friends = MineScreens.next();
        RecyclerView list = ((IndexableLayout) friends.findViewById(R.id.personList)).getRecyclerView();
        AppDriver.waitFor(() -> rows(list).size() == 6, 30_000);
        assertEquals(Arrays.asList("A", "Amy", "B", "bob", "#", "小美"), rows(list));
    }
}
