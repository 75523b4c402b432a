package com.evledor.app;

import static com.evledor.app.TestSite.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The channel, search and article screens against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void site() throws Exception {
        TestSite.get();
    }

    @Test
    public void channelPagesThroughItsArticlesAndOpensOne() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("classid", 1).putExtra("name", "要闻");
        ChannelActivity a = Robolectric.buildActivity(ChannelActivity.class, start).setup().get();
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 20);
        assertEquals("要闻", ((TextView) a.findViewById(R.id.barTitle)).getText().toString());

        list.setSelection(19);
        waitFor(() -> list.getCount() == 23);
        assertFalse(ReflectionHelpers.<Boolean>getField(a, "hasMore"));
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals(1, ((Api.Item) list.getItemAtPosition(i)).classid);
        }

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((Api.Item) list.getItemAtPosition(0)).id, open.getIntExtra("id", 0));
    }

    @Test
    public void searchFindsTheKeywordAndSaysWhenNothingMatches() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = a.findViewById(R.id.input);
        ListView list = a.findViewById(R.id.list);
        TextView empty = a.findViewById(R.id.empty);

        a.findViewById(R.id.btnGo).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());

        input.setText("芯片");
        a.findViewById(R.id.btnGo).performClick();
        waitFor(() -> list.getCount() == 1);
        assertTrue(((Api.Item) list.getItemAtPosition(0)).title.contains("芯片"));

        input.setText("没有这个词");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
        assertEquals("没有找到与“没有这个词”相关的资讯", empty.getText().toString());

        // A second search tapped while the first page loads is ignored, and later pages stay on
        // the first keyword (all 32 articles say 本报记者).
        input.setText("本报记者");
        a.findViewById(R.id.btnGo).performClick();
        input.setText("芯片");
        a.findViewById(R.id.btnGo).performClick();
        waitFor(() -> list.getCount() == 20);
        list.setSelection(19);
        waitFor(() -> list.getCount() == 32);
    }

    @Test
    public void articleShowsItsTextAndTheStarKeepsIt() throws Exception {
        WebView web = openArticle(3).findViewById(R.id.web);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("口岸通关效率再提升"));

        ArticleActivity a = (ArticleActivity) web.getContext();
        Store store = Store.get(a);
        a.findViewById(R.id.btnStar).performClick();
        assertEquals("口岸通关效率再提升", store.get(3).title);
        a.findViewById(R.id.btnStar).performClick();
        assertFalse(store.isSaved(3));
    }

    @Test
    public void aSavedCopyShowsWhenTheSiteCannotGiveTheArticle() throws Exception {
        Api.Detail d = new Api.Detail();
        d.id = 9999;
        d.title = "离线收藏";
        d.content = "<p>本地保存的正文</p>";
        Store.get(RuntimeEnvironment.getApplication()).save(d);

        WebView web = openArticle(9999).findViewById(R.id.web);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本地保存的正文"));
    }

    private static ArticleActivity openArticle(int id) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("id", id).putExtra("title", "标题");
        return Robolectric.buildActivity(ArticleActivity.class, start).setup().get();
    }
}
