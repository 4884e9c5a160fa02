package com.alrorio.americansnipertransitionprovider;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int alpha = 2130771968;
    }
    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130837529;
        public static final int notification_icon_bg_color = 2130837530;
        public static final int ripple_material_light = 2130837531;
        public static final int secondary_text_default_material_light = 2130837532;
    }
    public static final class dimen {
        private dimen() {}

        public static final int notification_action_icon_size = 2130903061;
        public static final int notification_action_text_size = 2130903062;
        public static final int notification_big_circle_margin = 2130903063;
        public static final int notification_content_margin_start = 2130903064;
        public static final int notification_large_icon_height = 2130903065;
        public static final int notification_large_icon_width = 2130903066;
        public static final int notification_main_column_padding_top = 2130903067;
        public static final int notification_media_narrow_margin = 2130903068;
        public static final int notification_right_icon_size = 2130903069;
        public static final int notification_right_side_padding_top = 2130903070;
        public static final int notification_small_icon_background_padding = 2130903071;
        public static final int notification_small_icon_size_as_large = 2130903072;
        public static final int notification_subtext_size = 2130903073;
        public static final int notification_top_pad = 2130903074;
        public static final int notification_top_pad_large_text = 2130903075;
    }
    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2130968645;
        public static final int notification_bg = 2130968646;
        public static final int notification_bg_low = 2130968647;
        public static final int notification_bg_low_normal = 2130968648;
        public static final int notification_bg_low_pressed = 2130968649;
        public static final int notification_bg_normal = 2130968650;
        public static final int notification_bg_normal_pressed = 2130968651;
        public static final int notification_icon_background = 2130968652;
        public static final int notification_template_icon_bg = 2130968653;
        public static final int notification_template_icon_low_bg = 2130968654;
        public static final int notification_tile_bg = 2130968655;
        public static final int notify_panel_notification_icon_bg = 2130968656;
    }
    public static final class id {
        private id() {}

        public static final int action_container = 2131034148;
        public static final int action_divider = 2131034149;
        public static final int action_image = 2131034150;
        public static final int action_text = 2131034152;
        public static final int actions = 2131034153;
        public static final int bottom = 2131034167;
        public static final int chronometer = 2131034171;
        public static final int end = 2131034178;
        public static final int icon = 2131034183;
        public static final int icon_group = 2131034184;
        public static final int info = 2131034187;
        public static final int line1 = 2131034194;
        public static final int line3 = 2131034195;
        public static final int none = 2131034209;
        public static final int normal = 2131034210;
        public static final int notification_background = 2131034211;
        public static final int notification_main_column = 2131034212;
        public static final int notification_main_column_container = 2131034213;
        public static final int right_icon = 2131034220;
        public static final int right_side = 2131034221;
        public static final int text = 2131034234;
        public static final int text2 = 2131034235;
        public static final int time = 2131034236;
        public static final int title = 2131034237;
        public static final int top = 2131034238;
    }
    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131099658;
    }
    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131165200;
        public static final int notification_action_tombstone = 2131165201;
        public static final int notification_template_custom_big = 2131165202;
        public static final int notification_template_icon_group = 2131165203;
        public static final int notification_template_part_chronometer = 2131165204;
        public static final int notification_template_part_time = 2131165205;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 2131361793;
        public static final int status_bar_notification_info_overflow = 2131361842;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] ColorStateListItem = { 16843173, 16843551, 2130771968 };
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
    }
}
