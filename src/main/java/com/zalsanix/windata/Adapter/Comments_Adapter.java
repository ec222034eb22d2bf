/*
 * Binds a JSON array of comments to RecyclerView rows, one object per position. Each row shows the
 * commenter's name and text, plus a reply card with the reply's name and text when reply_text is
 * present. Holders set the light typeface on both content views once when created, so binding only
 * fills in text and toggles the reply card.
 */
package com.zalsanix.windata.Adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsanix.windata.Font.Fonts;
import com.zalsanix.windata.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comments_Adapter extends RecyclerView.Adapter<Comments_Adapter.MyViewHolder> {

    Activity act;
    /**
     * Held by reference, not copied; getItemCount reads its length on each call, so changes to the
     * array show once the adapter is notified.
     */
    JSONArray items;

    public Comments_Adapter(Activity activity, JSONArray jsonArray) {
        act = activity;
        items = jsonArray;
    }

    @Override
    public Comments_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        return new Comments_Adapter.MyViewHolder(act.getLayoutInflater().inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Comments_Adapter.MyViewHolder holder, final int position) {
        try
        {
            // A JSONException from a missing key or a non-object entry is caught below and
            // printed, so one malformed comment does not crash the list.
            JSONObject comment_item = items.getJSONObject(position);
            holder.text_view_name_item_comment.setText(comment_item.getString("name"));
            holder.text_view_content_item_comment.setText(comment_item.getString("text"));
            // org.json returns the literal string "null" for a JSON null. A comment with no reply
            // therefore compares equal to "null" and hides the reply card.
            if (!comment_item.getString("reply_text").equals("null"))
            {
                // Visibility is set in both branches because a recycled holder may still show the
                // card from an earlier row.
                holder.card_view_reply.setVisibility(View.VISIBLE);
                holder.text_view_name_item_comment_reply.setText(comment_item.getString("reply_name"));
                holder.text_view_content_item_comment_reply.setText(comment_item.getString("reply_text"));
            }
            else
                holder.card_view_reply.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    /**
     * Non-static inner class, so the constructor can use the adapter's act to load the font.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_view_name_item_comment;
        TextView text_view_content_item_comment;
        CardView card_view_reply;
        TextView text_view_name_item_comment_reply;
        TextView text_view_content_item_comment_reply;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_view_name_item_comment = itemView.findViewById(R.id.text_view_name_item_comment);
            text_view_content_item_comment = itemView.findViewById(R.id.text_view_content_item_comment);
            card_view_reply =  itemView.findViewById(R.id.card_view_reply);
            text_view_name_item_comment_reply =  itemView.findViewById(R.id.text_view_name_item_comment_reply);
            text_view_content_item_comment_reply =  itemView.findViewById(R.id.text_view_content_item_comment_reply);
            Typeface dana_font = Fonts.Dana_light(act);
            text_view_content_item_comment.setTypeface(dana_font);
            text_view_content_item_comment_reply.setTypeface(dana_font);
        }
    }

}
