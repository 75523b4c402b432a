/*
 * Lets the user search articles by keyword and pages results into a ListView, loading the next
 * page as the user scrolls near the end. The Go button, the keyboard search action and the scroll
 * listener all call search(), which uses the loading, page and hasMore fields to allow one request
 * at a time. Each request runs on a background pool, and its results or error are posted back to
 * the UI thread. Tapping a row opens ArticleActivity with that item's id and title.
 */
package com.evledor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 搜索页：按关键词搜索，带无限滚动分页。 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Page size sent to Api.search, and also the threshold for paging: a page shorter than this
     * ends it.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Runs Api.search off the main thread so the list stays responsive while a page loads.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private EditText input;
    private ListView list;
    private TextView empty;
    private ArticleAdapter adapter;

    /**
     * Only the two search triggers change this, and only when no load is running, so a background
     * request always uses the keyword it was started with.
     */
    private String keyword = "";
    /**
     * Last page loaded successfully; 0 means none yet, so the next request asks for page 1.
     */
    private int page = 0;
    private boolean loading = false;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_search);

        input = findViewById(R.id.input);
        list = findViewById(R.id.list);
        empty = findViewById(R.id.empty);
        adapter = new ArticleAdapter(this);
        list.setAdapter(adapter);

        list.setOnItemClickListener((parent, view, pos, id) -> {
            Api.Item it = adapter.getItem(pos);
            Intent i = new Intent(this, ArticleActivity.class);
            i.putExtra("id", it.id);
            i.putExtra("title", it.title);
            startActivity(i);
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 接近列表底部时加载下一页
                if (totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                    search(false);
                }
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnGo).setOnClickListener(v -> {
            // Checked before reassigning keyword so a request already running keeps its keyword.
            if (loading) return;
            keyword = input.getText().toString().trim();
            if (keyword.isEmpty()) {
                Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show();
                return;
            }
            search(true);
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search action even when it is ignored; an empty
                // keyword is dropped here without the button's toast.
                if (loading) return true;
                keyword = input.getText().toString().trim();
                if (!keyword.isEmpty()) search(true);
                return true;
            }
            return false;
        });
        input.requestFocus();
    }

    private void search(boolean reset) {
        // Returns early while a request is in flight, so repeated onScroll calls fire only one
        // request. A new search pressed during a load is ignored too, and its handler leaves the
        // keyword as it was. Paging stops once hasMore is false, and an empty keyword never queries.
        if (loading || (!reset && !hasMore) || keyword.isEmpty()) return;
        loading = true;
        // Clearing the adapter right away stops old results from showing while the new first page
        // loads.
        if (reset) {
            page = 0;
            hasMore = true;
            adapter.setItems(null);
        }
        // Captured so the callback knows which page arrived; page only advances on success, so a
        // failed request is retried on the next scroll.
        final int next = page + 1;
        empty.setVisibility(View.GONE);

        pool.execute(() -> {
            try {
                List<Api.Item> items = Api.search(keyword, next, PAGE_SIZE);
                runOnUiThread(() -> {
                    if (next == 1) adapter.setItems(items); else adapter.addItems(items);
                    page = next;
                    // Example: 20 items keeps hasMore true; 7 items sets it false and stops
                    // further paging.
                    hasMore = items.size() >= PAGE_SIZE;
                    // The not-found text shows only when the whole list is empty, so an empty
                    // later page just stops paging.
                    if (adapter.getCount() == 0) {
                        empty.setText("没有找到与“" + keyword + "”相关的资讯");
                        empty.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    empty.setText("搜索失败，请稍后重试");
                    empty.setVisibility(View.VISIBLE);
                });
            } finally {
                // Posted after the success or failure runnable, and posts run in order, so the
                // list is updated before another search can start.
                runOnUiThread(() -> loading = false);
            }
        });
    }
}
