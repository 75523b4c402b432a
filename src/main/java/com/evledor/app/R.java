package com.evledor.app;

public final class R {
    private R() {}
    public static final class attr {
        public static int ooowAccent = 2130903226;
        public static int ooowBar = 2130903227;
        public static int ooowBg = 2130903228;
        public static int ooowLine = 2130903229;
        public static int ooowSub = 2130903230;
        public static int ooowSurface = 2130903231;
        public static int ooowText = 2130903232;
        private attr() {}
    }
    public static final class bool {
        public static int light_status_bar = 2130968578;
        private bool() {}
    }
    public static final class color {
        public static int bar = 2131034145;
        public static int bg = 2131034146;
        public static int brand_red = 2131034147;
        public static int icon_bg = 2131034168;
        public static int input_bg = 2131034169;
        public static int input_line = 2131034170;
        public static int line = 2131034171;
        public static int logo_ink = 2131034172;
        public static int logo_red = 2131034173;
        public static int nav_pill = 2131034186;
        public static int navy = 2131034187;
        public static int profile_label = 2131034198;
        public static int profile_line = 2131034199;
        public static int surface = 2131034206;
        public static int text_main = 2131034213;
        public static int text_sub = 2131034214;
        public static int thumb_bg = 2131034215;
        public static int white = 2131034218;
        private color() {}
    }
    public static final class drawable {
        public static int bg_avatar = 2131165263;
        public static int bg_btn_primary = 2131165264;
        public static int bg_card = 2131165265;
        public static int bg_hero_card = 2131165266;
        public static int bg_hero_scrim = 2131165267;
        public static int bg_input = 2131165268;
        public static int bg_nav_pill = 2131165269;
        public static int bg_profile_hero = 2131165270;
        public static int bg_tag_red = 2131165271;
        public static int bg_thumb = 2131165272;
        public static int divider_inset = 2131165281;
        public static int divider_line = 2131165282;
        public static int ic_arrow_right = 2131165283;
        public static int ic_back = 2131165284;
        public static int ic_bookmark = 2131165285;
        public static int ic_channels = 2131165292;
        public static int ic_home = 2131165293;
        public static int ic_launcher_foreground = 2131165294;
        public static int ic_launcher_mono = 2131165295;
        public static int ic_logo_mark = 2131165296;
        public static int ic_logo_mark_light = 2131165297;
        public static int ic_more = 2131165298;
        public static int ic_notify = 2131165299;
        public static int ic_search = 2131165300;
        public static int ic_share = 2131165301;
        public static int ic_star = 2131165302;
        public static int ic_star_on = 2131165303;
        public static int ic_theme = 2131165304;
        public static int ic_user = 2131165305;
        private drawable() {}
    }
    public static final class id {
        public static int avatar = 2131230782;
        public static int barTitle = 2131230783;
        public static int bookmarkEmpty = 2131230786;
        public static int bookmarkList = 2131230787;
        public static int bookmarkSection = 2131230788;
        public static int btnAccount = 2131230790;
        public static int btnBack = 2131230791;
        public static int btnGo = 2131230792;
        public static int btnMore = 2131230793;
        public static int btnSearch = 2131230794;
        public static int btnShare = 2131230795;
        public static int btnStar = 2131230796;
        public static int btnTheme = 2131230797;
        public static int captchaImage = 2131230799;
        public static int channelCode = 2131230801;
        public static int channelList = 2131230802;
        public static int channelName = 2131230803;
        public static int channelSection = 2131230804;
        public static int dateline = 2131230813;
        public static int empty = 2131230820;
        public static int heroImage = 2131230827;
        public static int heroLogo = 2131230828;
        public static int heroMeta = 2131230829;
        public static int heroTag = 2131230830;
        public static int heroTitle = 2131230831;
        public static int homeEmpty = 2131230835;
        public static int homeList = 2131230836;
        public static int homeSection = 2131230837;
        public static int input = 2131230843;
        public static int itemChannel = 2131230845;
        public static int itemMeta = 2131230846;
        public static int itemSummary = 2131230847;
        public static int itemThumb = 2131230848;
        public static int itemTitle = 2131230849;
        public static int keepLogin = 2131230850;
        public static int kicker = 2131230851;
        public static int linkForgot = 2131230854;
        public static int linkRegister = 2131230855;
        public static int list = 2131230856;
        public static int loading = 2131230859;
        public static int loginCard = 2131230860;
        public static int loginError = 2131230861;
        public static int loginKey = 2131230862;
        public static int loginPass = 2131230863;
        public static int loginSubmit = 2131230864;
        public static int loginUser = 2131230865;
        public static int logoMark = 2131230866;
        public static int memberBenefits = 2131230867;
        public static int memberInfo = 2131230868;
        public static int memberLogout = 2131230869;
        public static int memberMenu = 2131230870;
        public static int memberSaved = 2131230871;
        public static int memberWeb = 2131230872;
        public static int navBookmarks = 2131230876;
        public static int navBookmarksIcon = 2131230877;
        public static int navBookmarksLabel = 2131230878;
        public static int navChannels = 2131230879;
        public static int navChannelsIcon = 2131230880;
        public static int navChannelsLabel = 2131230881;
        public static int navHome = 2131230882;
        public static int navHomeIcon = 2131230883;
        public static int navHomeLabel = 2131230884;
        public static int navProfile = 2131230885;
        public static int navProfileIcon = 2131230886;
        public static int navProfileLabel = 2131230887;
        public static int profileCard = 2131230897;
        public static int profileName = 2131230898;
        public static int profilePoints = 2131230899;
        public static int profileSaved = 2131230900;
        public static int profileSection = 2131230901;
        public static int profileStatus = 2131230902;
        public static int profileTier = 2131230903;
        public static int statPointsBox = 2131230935;
        public static int statSavedBox = 2131230936;
        public static int statTierBox = 2131230937;
        public static int swipe = 2131230940;
        public static int switchNight = 2131230941;
        public static int switchNotify = 2131230942;
        public static int tabs = 2131230944;
        public static int title = 2131230963;
        public static int version = 2131230972;
        public static int web = 2131230978;
        private id() {}
    }
    public static final class layout {
        public static int activity_article = 2131427356;
        public static int activity_channel = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_search = 2131427359;
        public static int item_article = 2131427363;
        public static int item_channel = 2131427364;
        public static int item_channel_card = 2131427365;
        public static int item_hero = 2131427366;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        private mipmap() {}
    }
    public static final class string {
        public static int about = 2131558427;
        public static int all_channels = 2131558428;
        public static int all_channels_desc = 2131558429;
        public static int all_channels_en = 2131558430;
        public static int app_name = 2131558432;
        public static int brand_kicker = 2131558433;
        public static int channel_news = 2131558441;
        public static int channel_news_desc = 2131558442;
        public static int daily_notify = 2131558443;
        public static int dateline_live = 2131558444;
        public static int empty_bookmarks = 2131558445;
        public static int empty_home = 2131558446;
        public static int favorite = 2131558447;
        public static int footer_brand = 2131558448;
        public static int hero_tag = 2131558449;
        public static int home_title = 2131558450;
        public static int kicker_account = 2131558451;
        public static int kicker_channels = 2131558452;
        public static int kicker_saved = 2131558453;
        public static int latest = 2131558454;
        public static int latest_en = 2131558455;
        public static int live_update = 2131558456;
        public static int load_fail = 2131558457;
        public static int logout = 2131558458;
        public static int more = 2131558459;
        public static int new_articles = 2131558460;
        public static int night_mode = 2131558461;
        public static int profile_center = 2131558462;
        public static int profile_login = 2131558463;
        public static int profile_sub_guest = 2131558464;
        public static int saved_desc = 2131558465;
        public static int saved_en = 2131558466;
        public static int saved_title = 2131558467;
        public static int search = 2131558468;
        public static int search_hint = 2131558469;
        public static int share = 2131558471;
        public static int stat_points = 2131558472;
        public static int stat_saved = 2131558473;
        public static int stat_tier = 2131558474;
        public static int tab_bookmarks = 2131558476;
        public static int tab_channels = 2131558477;
        public static int tab_home = 2131558478;
        public static int tab_profile = 2131558479;
        public static int tier_guest = 2131558480;
        public static int version = 2131558481;
        private string() {}
    }
    public static final class style {
        public static int AppTheme = 2131623941;
        public static int Masthead = 2131624098;
        public static int MastheadKicker = 2131624099;
        public static int MastheadTitle = 2131624100;
        public static int NavIcon = 2131624101;
        public static int NavItem = 2131624102;
        public static int NavLabel = 2131624103;
        public static int NavPill = 2131624104;
        public static int PageDesc = 2131624105;
        public static int PageKicker = 2131624106;
        public static int PageTitle = 2131624107;
        public static int TopBar = 2131624222;
        public static int TopBarButton = 2131624223;
        public static int TopBarTitle = 2131624224;
        private style() {}
    }
}
