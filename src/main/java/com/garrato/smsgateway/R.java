package com.garrato.smsgateway;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_bg = 2131165354;
        public static int ic_launcher_fg = 2131165355;

        public static int tql_logo = 2131165458;
        public static int ic_brand_logo = 2131165338;

        public static int ic_back = 2131165336;

        public static int bg_divider = 2131165305;
        public static int bg_hero = 2131165306;
        public static int bg_icon_failed = 2131165307;
        public static int bg_icon_info = 2131165308;
        public static int bg_icon_pending = 2131165309;
        public static int bg_icon_success = 2131165310;
        public static int bg_input = 2131165311;
        public static int bg_logo_tile = 2131165312;
        public static int bg_pill_failed = 2131165313;
        public static int bg_pill_info = 2131165314;
        public static int bg_pill_pending = 2131165315;
        public static int bg_pill_selected = 2131165316;
        public static int bg_pill_success = 2131165317;
        public static int bg_pill_unselected = 2131165318;
        public static int bg_qr_panel = 2131165319;
        public static int bg_ripple_row = 2131165320;

        public static int ic_android = 2131165334;
        public static int ic_battery = 2131165337;
        public static int ic_check_circle = 2131165345;
        public static int ic_chevron = 2131165346;
        public static int ic_copy = 2131165349;
        public static int ic_delete = 2131165350;
        public static int ic_home = 2131165351;
        public static int ic_info = 2131165352;
        public static int ic_link = 2131165356;
        public static int ic_list = 2131165357;
        public static int ic_lock = 2131165358;
        public static int ic_logout = 2131165359;
        public static int ic_logs = 2131165360;
        public static int ic_mail = 2131165364;
        public static int ic_menu = 2131165365;
        public static int ic_pending = 2131165370;
        public static int ic_phone = 2131165371;
        public static int ic_qr = 2131165372;
        public static int ic_retry = 2131165373;
        public static int ic_send = 2131165375;
        public static int ic_settings = 2131165376;
        public static int ic_sms = 2131165377;
        public static int ic_stats = 2131165378;
        public static int ic_sync = 2131165379;
        public static int ic_warning = 2131165380;
        public static int ic_wifi = 2131165381;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class color {
        private color() {}

        public static int navy = 2131034870;
        public static int navy_dark = 2131034871;
        public static int navy_soft = 2131034872;
        public static int green = 2131034208;
        public static int green_light = 2131034210;
        public static int bg = 2131034145;
        public static int card = 2131034156;
        public static int white = 2131034909;
        public static int field_bg = 2131034205;
        public static int text_primary = 2131034905;
        public static int text_secondary = 2131034906;
        public static int stroke = 2131034897;
        public static int status_success = 2131034895;
        public static int status_success_bg = 2131034896;
        public static int status_pending = 2131034893;
        public static int status_pending_bg = 2131034894;
        public static int status_failed = 2131034889;
        public static int status_failed_bg = 2131034890;
        public static int status_info = 2131034891;
        public static int status_info_bg = 2131034892;
        public static int text_on_navy_muted = 2131034904;
        public static int nav_item = 2131034869;
        public static int nav_active = 2131034867;
        public static int nav_inactive = 2131034868;

        public static int green_dark = 2131034209;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {}

        public static int Theme_GarraTo = 2131821182;

        public static int GarraTo_Card = 2131820857;

        public static int GarraTo_Text = 2131820859;
        public static int GarraTo_Text_Caption = 2131820860;
        public static int GarraTo_Text_Section = 2131820861;
        public static int GarraTo_Text_Stat = 2131820862;
        public static int GarraTo_Text_Title = 2131820863;

        public static int GarraTo_Input = 2131820858;

        public static int GarraTo_Button = 2131820854;
        public static int GarraTo_Button_Danger = 2131820855;
        public static int GarraTo_Button_Outline = 2131820856;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int drawer_menu = 2131427373;
        public static int screen_dashboard = 2131427436;
        public static int screen_connection = 2131427435;
        public static int screen_logs = 2131427437;
        public static int screen_settings = 2131427438;
        public static int screen_stats = 2131427439;
        public static int screen_about = 2131427434;
        public static int item_log = 2131427376;
    }

    public static final class id {
        private id() {}

        public static int drawer = 2131230879;
        public static int btnMenu = 2131230814;
        public static int appBar = 2131230794;

        public static int secConnect = 2131231129;
        public static int pbConn = 2131231079;
        public static int tvConnTitle = 2131231222;
        public static int tvConnSub = 2131231221;
        public static int secConnected = 2131231130;
        public static int btnConnect = 2131230811;
        public static int btnDisconnect = 2131230812;
        public static int btnTest = 2131230819;
        public static int btnScan = 2131230818;
        public static int etBase = 2131230894;
        public static int etEmail = 2131230896;
        public static int etDeviceKey = 2131230895;

        public static int menuExit = 2131230988;
        public static int menuAbout = 2131230985;
        public static int menuSettings = 2131230990;
        public static int menuLogs = 2131230989;
        public static int menuConnection = 2131230986;
        public static int menuStats = 2131230991;
        public static int menuDashboard = 2131230987;
        public static int btnDrawerClose = 2131230813;
        public static int tvDrawerVersion = 2131231233;

        public static int navHome = 2131231029;
        public static int navHomeIcon = 2131231030;
        public static int navHomeLabel = 2131231031;
        public static int navConnection = 2131231026;
        public static int navConnectionIcon = 2131231027;
        public static int navConnectionLabel = 2131231028;
        public static int navLogs = 2131231032;
        public static int navLogsIcon = 2131231033;
        public static int navLogsLabel = 2131231034;
        public static int navSettings = 2131231035;
        public static int navSettingsIcon = 2131231036;
        public static int navSettingsLabel = 2131231037;

        public static int screenDashboard = 2131231110;
        public static int tvDashStatusTitle = 2131231228;
        public static int tvDashStatusSub = 2131231227;
        public static int tvDashServer = 2131231226;
        public static int tvDashDevice = 2131231223;
        public static int tvDashNet = 2131231225;
        public static int tvDashLastSync = 2131231224;
        public static int tvDashSyncBadge = 2131231229;
        public static int tvTodaySent = 2131231249;
        public static int ivDashStatus = 2131230942;
        public static int tvQueueInfo = 2131231245;
        public static int tvForwardSub = 2131231238;
        public static int llRecent = 2131230959;
        public static int tvRecentEmpty = 2131231246;
        public static int tvSeeAll = 2131231247;

        public static int screenConnection = 2131231109;
        public static int ivConnStatus = 2131230941;
        public static int tvConnMsg = 2131231220;

        public static int screenSettings = 2131231112;
        public static int tvPermSms = 2131231244;
        public static int btnPerm = 2131230815;
        public static int tvPermBattery = 2131231243;
        public static int btnBattery = 2131230809;
        public static int swEnabled = 2131231166;
        public static int tvDevModel = 2131231232;
        public static int tvDevAndroid = 2131231230;
        public static int tvDevApp = 2131231231;

        public static int screenLogs = 2131231111;
        public static int llLogs = 2131230958;
        public static int tvLogsEmpty = 2131231242;
        public static int tvFilterAll = 2131231234;
        public static int tvFilterSuccess = 2131231237;
        public static int tvFilterPending = 2131231236;
        public static int tvFilterFailed = 2131231235;
        public static int sPending = 2131231100;
        public static int sSent = 2131231101;
        public static int sFailed = 2131231099;
        public static int sTotal = 2131231102;
        public static int btnRetry2 = 2131230817;
        public static int btnClearServer = 2131230810;

        public static int screenStats = 2131231113;
        public static int dTotal = 2131230854;
        public static int dSent = 2131230853;
        public static int dPending = 2131230852;
        public static int dFailed = 2131230851;
        public static int btnRetry = 2131230816;

        public static int screenAbout = 2131231108;
        public static int tvAboutServer = 2131231218;
        public static int tvAboutVersion = 2131231219;
        public static int tvAboutPackage = 2131231217;

        public static int ivLogIcon = 2131230943;
        public static int tvLogTitle = 2131231241;
        public static int tvLogDetail = 2131231239;
        public static int tvLogTime = 2131231240;

        public static int tvTitle = 2131231248;

        public static int ivPermSms = 2131230945;
        public static int ivPermBattery = 2131230944;

        public static int swEnabled2 = 2131231167;
    }
}
