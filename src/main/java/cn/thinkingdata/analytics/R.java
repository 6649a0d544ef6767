package cn.thinkingdata.analytics;

public final class R {

    public static final class id {
        public static int thinking_analytics_tag_view_fragment_name = 2131230948;
        public static int thinking_analytics_tag_view_id = 2131230949;
        public static int thinking_analytics_tag_view_ignored = 2131230950;
        public static int thinking_analytics_tag_view_onclick_timestamp = 2131230951;
        public static int thinking_analytics_tag_view_properties = 2131230952;
        public static int thinking_analytics_tag_view_value = 2131230953;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131689505;

        private string() {
        }
    }

    private R() {
    }
}
