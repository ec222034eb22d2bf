/*
 * Binds a mixed list of Posts, choosing each row's layout by the Post's typeView. Types 2 and 3
 * get a one-line label row, and any other type gets a result cell with the song text and a 150×150
 * centre-cropped cover. The holder tells the two apart only by whether an R.id.song view was
 * found, and onBindViewHolder uses that to skip label rows. A click on a result cell reads the pid
 * kept in the cell's tag and opens SingleActivity for it.
 */
package com.zalsanix.windata.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalsanix.windata.Activity.SingleActivity;
import com.zalsanix.windata.Connector.Post;
import com.zalsanix.windata.Font.Fonts;
import com.zalsanix.windata.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Search results: a header row (type 3), an ad row (type 2, a stand-in for an ad banner) and result
 * cells that open their post.
 */
public class SP_Adapter extends RecyclerView.Adapter<SP_Adapter.MyViewHolder> {

    Activity act;
    List<Post> items;
    Typeface dana_light;

    public SP_Adapter(Activity activity, List<Post> posts, boolean first, boolean second) {
        act = activity;
        items = posts;
        // The typeface is loaded once per adapter and shared by every result holder.
        dana_light = Fonts.Dana_light(act);
    }

    @Override
    public int getItemViewType(int position) {
        // A parsed Post has typeView 0, which selects a result cell.
        return items.get(position).typeView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2 || viewType == 3) {
            // The cast requires the root of sp_row to be a TextView.
            TextView row = (TextView) act.getLayoutInflater().inflate(R.layout.sp_row, parent, false);
            row.setText(viewType == 3 ? "نتایج جستجو" : "تبلیغ");
            return new MyViewHolder(row);
        }
        return new MyViewHolder(act.getLayoutInflater().inflate(R.layout.sp_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Post item = items.get(position);
        // Label rows hold no song view and so have nothing to bind. This depends on sp_row having
        // no view with the id song.
        if (holder.song == null)
            return;

        holder.song.setText(item.song);
        // The click handler reads the pid back from this tag. A post parsed without "pid" carries
        // "", which is sent as it is.
        holder.itemView.setTag(item.pid);
        // null clears a recycled cell whose post has no picture
        Picasso.get().load(item.pic.isEmpty() ? null : item.pic).resize(150, 150).centerCrop().into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.startActivity(new Intent(act, SingleActivity.class).putExtra("pid", view.getTag().toString()));
                act.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView song;
        ImageView cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            song = itemView.findViewById(R.id.song);
            cover = itemView.findViewById(R.id.cover);
            // Only result cells have a song view, so only they get the light typeface.
            if (song != null)
                song.setTypeface(dana_light);
        }
    }
}
