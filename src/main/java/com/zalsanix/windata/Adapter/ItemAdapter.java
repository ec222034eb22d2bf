/*
 * Binds a list of Post items to rows showing artist, song and a circular cover, and opens
 * SingleActivity for the tapped post. The two typefaces are loaded once in the constructor and
 * applied by each holder as it is created. Binding fills the text, loads the cover with Picasso
 * and stores the post id in the row's tag for the click listener.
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
import com.zalsanix.windata.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> {

    Activity act;
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    List<Post> items;
    Typeface dana_light, dana_bold;

    public ItemAdapter(Activity activity, List<Post> posts) {
        act = activity;
        items = posts;
        dana_light = Fonts.Dana_light(act);
        dana_bold = Fonts.Dana_bold(act);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(act.getLayoutInflater().inflate(R.layout.item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Post item = items.get(position);

        holder.artist.setText(item.artist);
        holder.song.setText(item.song);
        // The click listener reads the id back from this tag, so it opens the post currently bound
        // to the row, not the one bound when the listener was made.
        holder.itemView.setTag(item.pid);

        // A null path cancels a recycled row's pending load and clears its cover.
        Picasso.get().load(item.pic.isEmpty() ? null : item.pic).transform(new CircleTransform()).resize(150,150).centerCrop().into(holder.cover);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.startActivity(new Intent(act, SingleActivity.class).putExtra("pid", view.getTag().toString()));
                // Plays the enter/exit animation pair when the new screen opens.
                act.overridePendingTransition(R.anim.enter,R.anim.exit);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView song, artist;
        ImageView cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            song = itemView.findViewById(R.id.song);
            artist = itemView.findViewById(R.id.artist);
            cover = itemView.findViewById(R.id.cover);

            song.setTypeface(dana_light);
            artist.setTypeface(dana_bold);
        }
    }

}
