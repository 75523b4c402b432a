package com.evledor.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Rows of articles (layout item_article): title, channel name and time. */
public class ArticleAdapter extends BaseAdapter {

    private final Context ctx;
    private final List<Api.Item> items = new ArrayList<>();
    private int channelId = -1;
    private String channelName;

    public ArticleAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /** Replaces the rows; null clears them. */
    public void setItems(List<? extends Api.Item> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItems(List<? extends Api.Item> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Rows of this channel show the given name as their channel. */
    public void setChannelName(int classid, String name) {
        channelId = classid;
        channelName = name;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Api.Item getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return items.get(pos).id;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_article, parent, false);
        }
        Api.Item it = items.get(pos);
        ((TextView) view.findViewById(R.id.itemTitle)).setText(it.title);
        ((TextView) view.findViewById(R.id.itemChannel))
                .setText(it.classid == channelId ? channelName : it.classname);
        ((TextView) view.findViewById(R.id.itemMeta)).setText(it.time);
        return view;
    }
}
