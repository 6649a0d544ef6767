package com.selviren.game.picsort;

public final class R {

    public static final class color {
        public static int colorAccent = 2131034184;
        public static int colorPrimary = 2131034185;
        public static int colorPrimaryDark = 2131034186;

        private color() {
        }
    }

    public static final class drawable {
        public static int xyapp_icon = 2131165381;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131689505;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689524;
        public static int com_google_firebase_crashlytics_version_control_info = 2131689525;
        public static int game_view_content_description = 2131689557;
        public static int gcm_defaultSenderId = 2131689558;
        public static int google_api_key = 2131689559;
        public static int google_app_id = 2131689560;
        public static int google_crash_reporting_api_key = 2131689561;
        public static int google_storage_bucket = 2131689562;
        public static int project_id = 2131689577;

        private string() {
        }
    }

    public static final class xml {
        public static int xyyou_network_config = 2131886082;

        private xml() {
        }
    }

    private R() {
    }
}
