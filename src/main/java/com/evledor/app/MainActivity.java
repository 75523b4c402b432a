package com.evledor.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The launcher: channels, bookmarks and the member profile with settings, switched by the bottom bar. */
public class MainActivity extends AppCompatActivity {

    /** One thread, so the member calls that share MemberClient's cookie jar run in order. */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    private MemberClient member;
    private ArticleAdapter bookmarks;
    private View[] sections;
    private TextView bookmarkEmpty;
    private View loginCard;
    private EditText loginUser;
    private EditText loginPass;
    private EditText loginKey;
    private ImageView captchaImage;
    private CheckBox keepLogin;
    private TextView loginError;
    private TextView memberInfo;
    private View memberLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Prefs.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Prefs.notifyEnabled(this)) NewsJobService.schedule(this);
        member = new MemberClient();

        sections = new View[]{findViewById(R.id.channelList), findViewById(R.id.bookmarkSection),
                findViewById(R.id.profileSection)};
        int[] nav = {R.id.navChannels, R.id.navBookmarks, R.id.navProfile};
        for (int i = 0; i < nav.length; i++) {
            int section = i;
            findViewById(nav[i]).setOnClickListener(v -> showSection(section));
        }
        findViewById(R.id.btnSearch).setOnClickListener(
                v -> startActivity(new Intent(this, SearchActivity.class)));

        loadChannels();

        bookmarkEmpty = findViewById(R.id.bookmarkEmpty);
        bookmarks = new ArticleAdapter(this);
        ListView bookmarkList = findViewById(R.id.bookmarkList);
        bookmarkList.setAdapter(bookmarks);
        bookmarkList.setOnItemClickListener((p, v, pos, id) -> {
            Api.Item it = bookmarks.getItem(pos);
            startActivity(new Intent(this, ArticleActivity.class)
                    .putExtra("id", it.id)
                    .putExtra("title", it.title));
        });

        loginCard = findViewById(R.id.loginCard);
        loginUser = findViewById(R.id.loginUser);
        loginPass = findViewById(R.id.loginPass);
        loginKey = findViewById(R.id.loginKey);
        captchaImage = findViewById(R.id.captchaImage);
        keepLogin = findViewById(R.id.keepLogin);
        loginError = findViewById(R.id.loginError);
        memberInfo = findViewById(R.id.memberInfo);
        memberLogout = findViewById(R.id.memberLogout);
        captchaImage.setOnClickListener(v -> loadCaptcha());
        findViewById(R.id.loginSubmit).setOnClickListener(v -> login());
        memberLogout.setOnClickListener(v -> {
            member.logout();
            refreshMember();
        });
        refreshMember();

        CompoundButton night = findViewById(R.id.switchNight);
        night.setChecked(Prefs.isNight(this));
        night.setOnCheckedChangeListener((b, on) ->
                Prefs.setTheme(this, on ? Prefs.THEME_DARK : Prefs.THEME_LIGHT));
        CompoundButton notify = findViewById(R.id.switchNotify);
        notify.setChecked(Prefs.notifyEnabled(this));
        notify.setOnCheckedChangeListener((b, on) -> {
            Prefs.setNotify(this, on);
            if (on) NewsJobService.schedule(this);
            else NewsJobService.cancel(this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bookmarks.setItems(Store.get(this).all());
        bookmarkEmpty.setVisibility(bookmarks.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showSection(int shown) {
        for (int i = 0; i < sections.length; i++) {
            sections[i].setVisibility(i == shown ? View.VISIBLE : View.GONE);
        }
    }

    private void loadChannels() {
        ListView list = findViewById(R.id.channelList);
        pool.execute(() -> {
            try {
                List<Api.Item> channels = Api.channels();
                List<String> names = new ArrayList<>();
                for (Api.Item c : channels) names.add(c.classname);
                runOnUiThread(() -> {
                    list.setAdapter(new ArrayAdapter<>(this, R.layout.item_channel,
                            R.id.channelName, names));
                    list.setOnItemClickListener((p, v, pos, id) -> startActivity(
                            new Intent(this, ChannelActivity.class)
                                    .putExtra("classid", channels.get(pos).classid)
                                    .putExtra("name", channels.get(pos).classname)));
                });
            } catch (Exception e) {
                runOnUiThread(() ->
                        Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show());
            }
        });
    }

    /** Shows the member when the session is logged in, otherwise the login card. */
    private void refreshMember() {
        pool.execute(() -> {
            Api.Member m;
            try {
                m = member.member();
            } catch (Exception e) {
                m = new Api.Member();
            }
            Api.Member shown = m;
            runOnUiThread(() -> showMember(shown));
        });
    }

    private void showMember(Api.Member m) {
        loginCard.setVisibility(m.loggedIn ? View.GONE : View.VISIBLE);
        memberInfo.setVisibility(m.loggedIn ? View.VISIBLE : View.GONE);
        memberLogout.setVisibility(m.loggedIn ? View.VISIBLE : View.GONE);
        if (m.loggedIn) {
            memberInfo.setText(m.username + "\n" + m.group + " · 积分 " + m.points);
        } else {
            loadCaptcha();
        }
    }

    private void loadCaptcha() {
        pool.execute(() -> {
            try {
                Bitmap b = member.captcha();
                runOnUiThread(() -> captchaImage.setImageBitmap(b));
            } catch (Exception ignored) {
                // The image stays empty; a tap tries again.
            }
        });
    }

    /** A failed login shows the server's message and a new captcha, since each code is used once. */
    private void login() {
        String user = loginUser.getText().toString().trim();
        String pass = loginPass.getText().toString();
        String key = loginKey.getText().toString().trim();
        boolean remember = keepLogin.isChecked();
        pool.execute(() -> {
            try {
                String html = member.login(user, pass, key, remember);
                Api.Member m = member.member();
                runOnUiThread(() -> {
                    loginError.setText(m.loggedIn ? "" : MemberClient.message(html));
                    loginKey.setText("");
                    showMember(m);
                });
            } catch (Exception e) {
                runOnUiThread(() -> loginError.setText("网络异常，请稍后重试"));
            }
        });
    }
}
