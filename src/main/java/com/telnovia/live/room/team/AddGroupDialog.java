/*
 * A dialog lists teams, lets the user pick one and sends a join request for it. setTeamsAndName
 * must be called before the view is created, because onViewCreated builds the adapter from those
 * teams and the title from that name. The apply button requires a selection, then posts the local
 * user's id and token with the team id and creator. A result code of 0 removes the joined team and
 * tells the listener whether any teams remain, and -4 reports that the user is already a member.
 */
package com.telnovia.live.room.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.lzy.okgo.request.base.Request;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.decoration.LinearItemDecoration;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.Team;
import com.telnovia.live.room.team.adapter.GroupAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated and shown while the join request runs.
     */
    private LiveProgressDialog progressDialog;
    private List<Team> teams;
    private String groupName;
    private GroupJoinListener listener;
    /**
     * Holds the current selection; onClick and the response handler both read it, so it must exist
     * before the apply button is tapped.
     */
    private GroupAdapter groupAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_add_group,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout(getDialog().getWindow().getAttributes().height, getDialog().getWindow().getAttributes().height);
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new LiveProgressDialog(getContext());
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_apply_add).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_title)).setText(getString(R.string.live_add_group_title,TextUtils.isEmpty(groupName)?"":groupName));
        ((TextView)view.findViewById(R.id.tv_apply_add)).setText(getString(R.string.live_apply_add,"1"));
        RecyclerView rvGroup = (RecyclerView) view.findViewById(R.id.rv_group);
        rvGroup.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Adds 10dp of spacing between the team rows.
        rvGroup.addItemDecoration(new LinearItemDecoration(ZhiboContext.dip2px(getContext(),10)));
        // The adapter is given the teams that were set beforehand; if none were set, it receives
        // null.
        groupAdapter = new GroupAdapter(teams );
        rvGroup.setAdapter(groupAdapter);
    }

    /**
     * No arguments bundle is used; all configuration comes from the setters.
     */
    public static AddGroupDialog newInstance() {
        return new AddGroupDialog();
    }


    public void setTeamsAndName(List<Team> teams,String name){
        this.teams = teams;
        this.groupName = name;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_close){
            dismiss();
        }else if(v.getId()==R.id.tv_apply_add){
            // Nothing is sent until a team is chosen; a toast asks the user to pick one.
            if(groupAdapter.getSelectedTeam()==null){
                ViewUtils2.showShortToast(getContext(),getString(R.string.live_add_group_tip));
                return;
            }
            submitJoinRequest();
        }
    }

    private void submitJoinRequest() {

        final Team team = groupAdapter.getSelectedTeam();
        // The request carries the current time in milliseconds as tmt, together with the selected
        // team's id and creator.
        RequestBuilder2.create().setUrl("https://api.example/cgi-bin/into_group_chat.fcgi")
                .addParam("uid","" + AppKernelManager.localUser.getAiUserId())
                .addParam("token", AppKernelManager.localUser.getToken())
                .addParam("tmt",System.currentTimeMillis()+"")
                .addParam("tid", team.getTeamId())
                .addParam("owner",team.getTeamCreator())
                .setCallback(new JsonCallback<String>(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Skips re-showing so that repeated starts do not stack progress dialogs.
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            @Override
            public String parse(String responseBody) {
                return responseBody;
            }


            @Override
            public void onData(String data) {
                try {
                    // The progress dialog is dismissed first, so it closes even when parsing fails
                    // or the code reports an error.
                    ViewUtils2.dismissDialog(progressDialog);
                    JSONObject response = new JSONObject(data);
                    // A missing code defaults to -10, which falls into the generic failure branch.
                    int code  = response.optInt("code",-10);
                    if(code ==0){
                        ViewUtils2.showShortToast(getContext(),"加群成功");
                        // The team is removed before the listener is called, so the size check
                        // sees only the remaining teams; with two teams, joining one passes false,
                        // and joining the last passes true.
                        groupAdapter.removeSelected();
                        if(listener!=null){
                            listener.onJoinSuccess(groupAdapter.getData().size()==0);
                        }
                        dismiss();
                    }else if(code ==-4){
                        // Both the dismissal and the callback happen only when a listener is set.
                        if(listener!=null){
                            dismiss();
                            listener.onAlreadyMember();
                        }
                    }else{
                        ViewUtils2.showShortToast(getContext(),"加群失败");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; no toast is shown and the dialog stays open.
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    public void setListener(GroupJoinListener listener) {
        this.listener = listener;
    }

    public interface GroupJoinListener{
        /**
         * allJoined is true when no teams are left in the list after the successful join.
         */
        void onJoinSuccess(boolean allJoined);
        void onAlreadyMember();
    }
}
