package com.zenranex.moregame;

public final class R {
    public static final class string {
        public static final int app_name = 2131099679;
        public static final int common_google_play_services_unknown_issue = 2131099669;
    }

    public static final class attr {
        public static final int borderRadius = 2130771968;
        public static final int type = 2130771969;
        public static final int adSize = 2130771970;
        public static final int adSizes = 2130771971;
        public static final int adUnitId = 2130771972;
    }

    public static final class id {
        public static final int circle = 2131296257;
        public static final int round = 2131296258;
        public static final int normal = 2131296264;
        public static final int title = 2131296331;
        public static final int new_guide_image = 2131296314;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int CustomDialog = 2131427330;
        public static final int Theme_IAPTheme = 2131427345;
    }

    public static final class drawable {
        public static final int ad_img = 2130837504;
        public static final int bg_4 = 2130837505;
        public static final int bg_white = 2130837506;
        public static final int bgborde = 2130837507;
        public static final int btn1_03 = 2130837508;
        public static final int close = 2130837514;
        public static final int close_new = 2130837515;
        public static final int ic_launcher = 2130837560;
        public static final int icon = 2130837565;
        public static final int img_btn_s = 2130837566;
        public static final int left_to = 2130837567;
        public static final int load_fail = 2130837568;
        public static final int noad = 2130837578;
        public static final int notask = 2130837579;
        public static final int right_to = 2130837582;
        public static final int s3_03 = 2130837583;
        public static final int s3_03_new = 2130837584;
        public static final int s3_06 = 2130837585;
        public static final int s3_06_new = 2130837586;
        public static final int s3_09 = 2130837587;
        public static final int s3_09_new = 2130837588;
        public static final int shape_corner = 2130837589;
        public static final int sign_close = 2130837591;
    }

    public static final class styleable {
        public static final int[] RoundImageView = {2130771968, 2130771969};
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_type = 1;
        public static final int[] AdsAttrs = {2130771970, 2130771971, 2130771972};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class bool {
    }

    public static final class layout {
        public static final int item_new_guide_image = 2130903043;
        public static final int item_upload_view = 2130903044;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361792;
    }
}
