/*
 * Shows teams as rows with a circular avatar, name and member count, and tracks one selected row
 * by its index. A tap stores the row's adapter position and redraws every row, so each row works
 * out its selected state again in convert. removeSelected and getSelectedTeam both use that same
 * index, so the selection follows a position in the list and not a particular team.
 */
package com.telnovia.live.room.team.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.R;
import com.telnovia.live.entity.Team;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<Team, BaseViewHolder> {
    /**
     * Index into getData() of the selected row; it starts at the first row.
     */
    private int selectedPosition = 0;

    public GroupAdapter(List<Team> data) {
        super(R.layout.live_item_add_group, data);
    }

    /**
     * Removes the selected row only while its index is in range. The index is kept, so the next
     * team moves up into the selection; when the last row is removed, the new last row is selected.
     */
    public void removeSelected() {
        if (getData().size() > selectedPosition) {
            remove(selectedPosition);
            if (selectedPosition >= getData().size() && selectedPosition > 0) {
                selectedPosition--;
                // When the index is pulled back, the rows are redrawn so the new last row shows as
                // selected; for example, with 3 teams and index 2, one removal leaves 2 teams and
                // the index becomes 1.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, Team item) {

        holder.itemView.setSelected(selectedPosition == holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays correct after rows above it are removed.
                selectedPosition = holder.getAdapterPosition();
                // Redrawing every row is what clears the selected state of the row that was
                // selected before.
                notifyDataSetChanged();
            }
        });

        ImageView imageview = holder.getView(R.id.iv_group_avatar);
        // The circle-cropped default head image is the thumbnail shown while the team icon loads.
        Glide.with(mContext)
             .load(item.getTeamIcon())
             .apply(RequestOptions.circleCropTransform())
             .thumbnail(Glide.with(mContext).load(R.drawable.ic_user_headimg_default).apply(RequestOptions.circleCropTransform())).
                into(imageview);

        holder.setText(R.id.tv_group_name, item.getTeamName());
        holder.setText(R.id.tv_membership, mContext.getString(R.string.live_membership, item.getTeamMemberCount() + ""));
    }


    public Team getSelectedTeam() {
        // Returns whichever team now sits at the stored index, so after removeSelected this is the
        // row that moved up.
        return getData().get(selectedPosition);
    }
}
