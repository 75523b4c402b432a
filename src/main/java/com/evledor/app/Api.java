package com.evledor.app;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for the site's news API (news_app_api.php). Every call blocks, so callers run it off the
 * main thread. An error status or a body without "data" throws.
 */
final class Api {
    private static final String API = MemberClient.SITE + "/news_app_api.php?act=";

    private Api() {}

    /** One row of a list. A channel is an Item with only classid and classname. */
    static class Item {
        int id;
        int classid;
        String classname;
        String title;
        String time;
    }

    /** A whole article: the columns that Store keeps. */
    static class Detail extends Item {
        String source;
        String content;
        String url;
    }

    /** The logged-in member, as MemberClient.member() reads it. */
    static class Member {
        boolean loggedIn;
        String username;
        String group;
        int points;
        double balance;
        String email;
        String regTime;
        int loginNum;
    }

    static List<Item> channels() throws Exception {
        JSONArray a = (JSONArray) data("channels");
        List<Item> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            Item c = new Item();
            c.classid = a.getJSONObject(i).getInt("classid");
            c.classname = a.getJSONObject(i).getString("classname");
            list.add(c);
        }
        return list;
    }

    static List<Item> list(int classid, int page, int size) throws Exception {
        return items("list&classid=" + classid + "&page=" + page + "&size=" + size);
    }

    static List<Item> search(String keyword, int page, int size) throws Exception {
        return items("search&keyword=" + URLEncoder.encode(keyword, "UTF-8")
                + "&page=" + page + "&size=" + size);
    }

    /** The newest n articles of every channel, newest first. */
    static List<Item> latest(int n) throws Exception {
        return items("latest&size=" + n);
    }

    static Detail detail(int id) throws Exception {
        JSONObject o = (JSONObject) data("detail&id=" + id);
        Detail d = read(o, new Detail());
        d.source = o.optString("source");
        d.content = o.optString("content");
        d.url = o.optString("url");
        return d;
    }

    private static List<Item> items(String query) throws Exception {
        JSONArray a = (JSONArray) data(query);
        List<Item> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(read(a.getJSONObject(i), new Item()));
        return list;
    }

    private static <T extends Item> T read(JSONObject o, T it) throws Exception {
        it.id = o.getInt("id");
        it.classid = o.optInt("classid");
        it.classname = o.optString("classname");
        it.title = o.optString("title");
        it.time = o.optString("time");
        return it;
    }

    private static Object data(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + query).openConnection();
        c.setConnectTimeout(12000);
        c.setReadTimeout(20000);
        c.setRequestProperty("Accept", "application/json");
        try {
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + query);
            }
            return new JSONObject(MemberClient.read(c)).get("data");
        } finally {
            c.disconnect();
        }
    }
}
