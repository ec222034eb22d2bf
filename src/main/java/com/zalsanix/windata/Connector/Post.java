package com.zalsanix.windata.Connector;

import org.json.JSONObject;

/**
 * One post (song), or a header or ad row of a list, told apart by its view type.
 */
public class Post {

    public String pid = "", song = "", artist = "", pic = "";
    public int typeView;

    public Post() {
    }

    public Post(JSONObject obj) {
        pid = obj.optString("pid");
        song = obj.optString("song");
        artist = obj.optString("artist");
        pic = obj.optString("pic");
    }

    public Post setTypeView(int type) {
        typeView = type;
        return this;
    }
}
