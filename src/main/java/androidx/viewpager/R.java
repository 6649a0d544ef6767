package androidx.viewpager;

public final class R {

    public static final class attr {
        public static int alpha = 2130903084;
        public static int font = 2130903187;
        public static int fontProviderAuthority = 2130903189;
        public static int fontProviderCerts = 2130903190;
        public static int fontProviderFetchStrategy = 2130903192;
        public static int fontProviderFetchTimeout = 2130903193;
        public static int fontProviderPackage = 2130903194;
        public static int fontProviderQuery = 2130903195;
        public static int fontStyle = 2130903197;
        public static int fontVariationSettings = 2130903198;
        public static int fontWeight = 2130903199;
        public static int ttcIndex = 2130903338;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034220;
        public static int notification_icon_bg_color = 2131034221;
        public static int ripple_material_light = 2131034231;
        public static int secondary_text_default_material_light = 2131034233;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099742;
        public static int compat_button_inset_vertical_material = 2131099743;
        public static int compat_button_padding_horizontal_material = 2131099744;
        public static int compat_button_padding_vertical_material = 2131099745;
        public static int compat_control_corner_material = 2131099746;
        public static int compat_notification_large_icon_max_height = 2131099747;
        public static int compat_notification_large_icon_max_width = 2131099748;
        public static int notification_action_icon_size = 2131099759;
        public static int notification_action_text_size = 2131099760;
        public static int notification_big_circle_margin = 2131099761;
        public static int notification_content_margin_start = 2131099762;
        public static int notification_large_icon_height = 2131099763;
        public static int notification_large_icon_width = 2131099764;
        public static int notification_main_column_padding_top = 2131099765;
        public static int notification_media_narrow_margin = 2131099766;
        public static int notification_right_icon_size = 2131099767;
        public static int notification_right_side_padding_top = 2131099768;
        public static int notification_small_icon_background_padding = 2131099769;
        public static int notification_small_icon_size_as_large = 2131099770;
        public static int notification_subtext_size = 2131099771;
        public static int notification_top_pad = 2131099772;
        public static int notification_top_pad_large_text = 2131099773;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131165363;
        public static int notification_bg = 2131165364;
        public static int notification_bg_low = 2131165365;
        public static int notification_bg_low_normal = 2131165366;
        public static int notification_bg_low_pressed = 2131165367;
        public static int notification_bg_normal = 2131165368;
        public static int notification_bg_normal_pressed = 2131165369;
        public static int notification_icon_background = 2131165370;
        public static int notification_template_icon_bg = 2131165372;
        public static int notification_template_icon_low_bg = 2131165373;
        public static int notification_tile_bg = 2131165374;
        public static int notify_panel_notification_icon_bg = 2131165375;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131230766;
        public static int action_divider = 2131230768;
        public static int action_image = 2131230769;
        public static int action_text = 2131230776;
        public static int actions = 2131230777;
        public static int async = 2131230807;
        public static int blocking = 2131230814;
        public static int chronometer = 2131230825;
        public static int forever = 2131230843;
        public static int icon = 2131230849;
        public static int icon_group = 2131230850;
        public static int info = 2131230856;
        public static int italic = 2131230859;
        public static int line1 = 2131230862;
        public static int line3 = 2131230863;
        public static int normal = 2131230880;
        public static int notification_background = 2131230881;
        public static int notification_main_column = 2131230882;
        public static int notification_main_column_container = 2131230883;
        public static int right_icon = 2131230896;
        public static int right_side = 2131230897;
        public static int tag_transition_group = 2131230939;
        public static int tag_unhandled_key_event_manager = 2131230940;
        public static int tag_unhandled_key_listeners = 2131230941;
        public static int text = 2131230943;
        public static int text2 = 2131230944;
        public static int time = 2131230954;
        public static int title = 2131230955;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131296261;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131427384;
        public static int notification_action_tombstone = 2131427385;
        public static int notification_template_custom_big = 2131427386;
        public static int notification_template_icon_group = 2131427387;
        public static int notification_template_part_chronometer = 2131427388;
        public static int notification_template_part_time = 2131427389;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131689586;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131755251;
        public static int TextAppearance_Compat_Notification_Info = 2131755252;
        public static int TextAppearance_Compat_Notification_Line2 = 2131755253;
        public static int TextAppearance_Compat_Notification_Time = 2131755254;
        public static int TextAppearance_Compat_Notification_Title = 2131755255;
        public static int Widget_Compat_NotificationActionContainer = 2131755366;
        public static int Widget_Compat_NotificationActionText = 2131755367;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903084, 2130903217};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194, 2130903195, 2130903196};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903187, 2130903197, 2130903198, 2130903199, 2130903338};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {
        }
    }

    private R() {
    }
}
