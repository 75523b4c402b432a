/*
 * Shows one channel's articles and fetches them page by page on a background pool. The first load,
 * pull-to-refresh and scrolling near the bottom all call load(), which posts its results back to
 * the UI thread. The fields page, loading and hasMore are changed only on the UI thread, so
 * requests don't overlap and paging stops once a short page arrives. Tapping a row opens
 * ArticleActivity with that row's id and title.
 */
package com.evledor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Lists the articles of one channel, with pull-to-refresh and page load-more. */
public class ChannelActivity extends AppCompatActivity {

    private static final int PAGE_SIZE = 20;

    private int classid;
    private ArticleAdapter adapter;
    private SwipeRefreshLayout swipe;
    private TextView empty;

    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Number of the last page applied to the adapter. 0 means none has been applied yet, so the
     * next request asks for page 1.
     */
    private int page = 0;
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        classid = getIntent().getIntExtra("classid", 0);
        String name = getIntent().getStringExtra("name");
        if (name == null || name.isEmpty()) name = "频道";

        TextView title = findViewById(R.id.barTitle);
        title.setText(name);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        swipe = findViewById(R.id.swipe);
        empty = findViewById(R.id.empty);
        ListView list = findViewById(R.id.list);

        adapter = new ArticleAdapter(this);
        adapter.setChannelName(classid, name);
        list.setAdapter(adapter);

        list.setOnItemClickListener((p, v, pos, id) -> {
            Api.Item it = adapter.getItem(pos);
            Intent i = new Intent(this, ArticleActivity.class);
            i.putExtra("id", it.id);
            i.putExtra("title", it.title);
            startActivity(i);
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is within three rows of the end. With 20 rows,
                // the first visible at 10 and 8 visible, 18 >= 17 loads the next page. The guards
                // in load() absorb the repeated calls made while scrolling.
                if (totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                    load(false);
                }
            }
        });

        swipe.setOnRefreshListener(() -> load(true));

        load(true);
    }

    private void load(boolean reset) {
        // A reset requested while a request is running is dropped here. The running request's
        // finally step still clears the refresh spinner.
        if (loading) return;
        if (!reset && !hasMore) return;
        loading = true;
        if (reset) { page = 0; hasMore = true; }
        // Copied into a local so the background task and the UI callbacks all see a fixed page
        // number. page itself changes only on success, so a failed reset leaves it at 0 and the
        // next request fetches page 1 again.
        int next = page + 1;

        pool.execute(() -> {
            try {
                List<Api.Item> pageData = Api.list(classid, next, PAGE_SIZE);
                runOnUiThread(() -> {
                    if (next == 1) adapter.setItems(pageData);
                    else adapter.addItems(pageData);
                    page = next;
                    // A full page means more may follow. 20 items keeps paging on, while 13 stops
                    // it until the next reset.
                    hasMore = pageData.size() >= PAGE_SIZE;
                    empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (next == 1) {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText("加载失败，下拉重试");
                    }
                    Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                });
            } finally {
                // Posted after the success or failure runnable, so the UI thread applies the data
                // before it clears loading and the spinner.
                runOnUiThread(() -> {
                    loading = false;
                    swipe.setRefreshing(false);
                });
            }
        });
    }
}
