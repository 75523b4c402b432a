/*
 * Logs a member in over HttpURLConnection and keeps session cookies in two stores: an ordered map
 * sent as the Cookie header, and WebView's CookieManager, which seeds the map at construction.
 * Every request goes through open(), and Set-Cookie headers pass through saveCookies() into both
 * stores. A login calls captcha() first, which loads the login page and then the captcha image.
 * login() then posts the form with the user's answer. member() reads account state as JSON, and
 * message() pulls the notice text out of returned HTML.
 */
package com.evledor.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * HTTP client for member login. Cookies are kept in a local jar and mirrored
 * into WebView's CookieManager so both share the same session.
 */
final class MemberClient {
    /** The site's address; the system property evledor.site points the app at another server. */
    static final String SITE = System.getProperty("evledor.site", "https://portal.example");
    private static final String LOGIN_PAGE = SITE + "/e/member/login/";
    private static final String CAPTCHA = SITE + "/e/ShowKey/index.php?v=login&t=";
    private static final String DOACTION = SITE + "/e/member/doaction.php";
    private static final String MEMBER_API = SITE + "/news_app_api.php?act=member";
    private static final Pattern MESSAGE =
            Pattern.compile("class=\"ooow-msg-text\">([^<]+)</p>");

    /**
     * Keeps insertion order, so the Cookie header lists names in first-seen order. A repeated name
     * replaces its value in place.
     */
    private final Map<String, String> jar = new LinkedHashMap<>();
    private final CookieManager web = CookieManager.getInstance();

    MemberClient() {
        try {
            web.setAcceptCookie(true);
            // CookieManager returns one "a=b; c=d" string, which is split on ';' with each pair
            // trimmed into the map. Any exception is ignored, and the client starts with whatever
            // pairs were read.
            String saved = web.getCookie(SITE);
            if (saved != null) {
                for (String part : saved.split(";")) putPair(part);
            }
        } catch (Exception ignored) {
        }
    }

    private void putPair(String pair) {
        int e = pair.indexOf('=');
        // Skips fragments with no '=' or with an empty name. For example, " sid = x " becomes sid
        // -> x.
        if (e <= 0) return;
        jar.put(pair.substring(0, e).trim(), pair.substring(e + 1).trim());
    }

    private String cookieHeader() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : jar.entrySet()) {
            if (b.length() > 0) b.append("; ");
            b.append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }

    private HttpURLConnection open(String u) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        c.setConnectTimeout(12000);
        c.setReadTimeout(20000);
        c.setUseCaches(false);
        // A 3xx response comes back as is, so its own Set-Cookie headers reach saveCookies.
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 14) OOOWNews/2.0");
        c.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.9");
        if (!jar.isEmpty()) c.setRequestProperty("Cookie", cookieHeader());
        return c;
    }

    private void saveCookies(HttpURLConnection c) {
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            // The status line's entry has a null key, and header names are compared without regard
            // to case.
            if (h.getKey() == null || !"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
            for (String raw : h.getValue()) {
                if (raw == null) continue;
                // Only the name=value part before the first ';' goes into the map. The full
                // header, attributes included, is handed to WebView.
                putPair(raw.split(";", 2)[0]);
                try { web.setCookie(SITE, raw); } catch (Exception ignored) {}
            }
        }
    }

    static String read(HttpURLConnection c) throws Exception {
        // A status of 400 or above is read from the error stream, so the server's page still comes
        // back. A missing stream gives an empty string.
        InputStream s = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        if (s == null) return "";
        BufferedReader r = new BufferedReader(new InputStreamReader(s, StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = r.read(buf)) > 0; ) b.append(buf, 0, n);
        r.close();
        return b.toString();
    }

    Bitmap captcha() throws Exception {
        HttpURLConnection page = open(LOGIN_PAGE);
        try {
            // getResponseCode() sends the request so the page's Set-Cookie headers can be stored.
            // Those cookies then go out with the captcha request.
            page.getResponseCode();
            saveCookies(page);
        } finally {
            page.disconnect();
        }

        // The timestamp makes each captcha URL distinct.
        HttpURLConnection c = open(CAPTCHA + System.currentTimeMillis());
        try {
            saveCookies(c);
            try (InputStream in = c.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            c.disconnect();
        }
    }

    String login(String username, String password, String captcha, boolean remember)
            throws Exception {
        HttpURLConnection c = open(DOACTION);
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            c.setRequestProperty("Referer", LOGIN_PAGE);
            String body = "enews=login&ecmsfrom=&tobind=0"
                    + "&username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&lifetime=" + (remember ? "315360000" : "0")
                    + "&key=" + URLEncoder.encode(captcha, "UTF-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The raw HTML is returned so message() can extract the notice. flush() in finally
            // persists WebView's cookies even when the request throws.
            String html = read(c);
            saveCookies(c);
            return html;
        } finally {
            c.disconnect();
            web.flush();
        }
    }

    Api.Member member() throws Exception {
        HttpURLConnection c = open(MEMBER_API);
        c.setRequestProperty("Accept", "application/json");
        try {
            // Fields missing from data fall back to false, an empty string or 0. A missing data
            // object or a non-JSON body throws.
            JSONObject d = new JSONObject(read(c)).getJSONObject("data");
            Api.Member m = new Api.Member();
            m.loggedIn = d.optBoolean("logged_in", false);
            m.username = d.optString("username");
            m.group = d.optString("groupname");
            m.points = d.optInt("points");
            m.balance = d.optDouble("balance", 0);
            m.email = d.optString("email");
            m.regTime = d.optString("registertime");
            m.loginNum = d.optInt("loginnum");
            saveCookies(c);
            return m;
        } finally {
            c.disconnect();
        }
    }

    void logout() {
        // Both stores are cleared, so neither this client nor a WebView still sends the old
        // session.
        jar.clear();
        try {
            web.removeAllCookies(null);
            web.flush();
        } catch (Exception ignored) {
        }
    }

    static String message(String html) {
        if (html == null) return "";
        Matcher m = MESSAGE.matcher(html);
        // Returns the first match's trimmed text. It returns an empty string for null input or
        // when nothing matches.
        return m.find() ? m.group(1).trim() : "";
    }
}
