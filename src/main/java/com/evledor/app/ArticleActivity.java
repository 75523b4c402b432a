package com.evledor.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shows one article; the star keeps it in Store, whose copy stands in when the site can't be reached. */
public class ArticleActivity extends AppCompatActivity {

    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    private int id;
    private Api.Detail detail;
    private TextView title;
    private ImageButton star;
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        id = getIntent().getIntExtra("id", 0);
        title = findViewById(R.id.barTitle);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        web = findViewById(R.id.web);
        star = findViewById(R.id.btnStar);
        star.setOnClickListener(v -> toggleStar());
        showStar();

        pool.execute(() -> {
            Api.Detail d;
            try {
                d = Api.detail(id);
            } catch (Exception e) {
                // Offline or gone: the saved copy, if there is one.
                d = Store.get(this).get(id);
            }
            Api.Detail shown = d;
            runOnUiThread(() -> show(shown));
        });
    }

    private void show(Api.Detail d) {
        detail = d;
        if (d == null) {
            web.loadDataWithBaseURL(null, "<p>加载失败，请稍后重试</p>", "text/html", "utf-8", null);
            return;
        }
        title.setText(d.title);
        String html = "<h2>" + TextUtils.htmlEncode(d.title) + "</h2><p><small>"
                + TextUtils.htmlEncode(d.time + "  " + d.source) + "</small></p>" + d.content;
        web.loadDataWithBaseURL(d.url, html, "text/html", "utf-8", null);
    }

    private void toggleStar() {
        if (detail == null) return;
        Store store = Store.get(this);
        if (store.isSaved(id)) store.remove(id);
        else store.save(detail);
        showStar();
    }

    private void showStar() {
        star.setImageResource(Store.get(this).isSaved(id) ? R.drawable.ic_star_on : R.drawable.ic_star);
    }
}
