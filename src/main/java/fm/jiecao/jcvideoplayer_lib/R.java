package fm.jiecao.jcvideoplayer_lib;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class layout {
        public static final int video_control_view=0x7f0400a2;
        public static final int activity_fullscreen=0x7f04001c;
    }
    public static final class string {
        public static final int app_name=0x7f09007e;
    }
    public static final class id {
        public static final int progress=0x7f1000e6;
        public static final int loading=0x7f10013b;
        public static final int total=0x7f100248;
        public static final int title=0x7f1000b5;
        public static final int current=0x7f100247;
        public static final int thumb=0x7f100245;
        public static final int jcvideoplayer=0x7f1000dd;
        public static final int cover=0x7f100244;
        public static final int bottom_progressbar=0x7f10024a;
        public static final int parentview=0x7f100243;
        public static final int fullscreen=0x7f100249;
        public static final int title_container=0x7f10024b;
        public static final int bottom_control=0x7f100246;
        public static final int back=0x7f10024c;
        public static final int start=0x7f10001b;
    }
    public static final class dimen {
        public static final int activity_vertical_margin=0x7f0a005f;
        public static final int media_controller_view_height=0x7f0a00cd;
    }
    public static final class color {
        public static final int default_bg=0x7f0f0050;
        public static final int black_a10_color=0x7f0f0018;
        public static final int biz_audio_progress_second=0x7f0f0015;
        public static final int white_fafaf8=0x7f0f00bf;
        public static final int biz_audio_progress_bg=0x7f0f0013;
        public static final int biz_audio_progress_first=0x7f0f0014;
    }
    public static final class drawable {
        public static final int biz_video_expand=0x7f020065;
        public static final int seek_progress=0x7f0201ec;
        public static final int video_progress=0x7f020206;
        public static final int video_loading_icon=0x7f020204;
        public static final int video_loading=0x7f020203;
        public static final int title_gradient_bg=0x7f0201fe;
        public static final int new_play_video_press=0x7f02019a;
        public static final int new_play_video=0x7f020199;
        public static final int new_play_error_press=0x7f020198;
        public static final int new_play_error=0x7f020197;
        public static final int new_pause_video_press=0x7f020196;
        public static final int ic_back_white=0x7f0200c3;
        public static final int seek_thumb=0x7f0201ed;
        public static final int seek_thumb_normal=0x7f0201ee;
        public static final int seek_thumb_press=0x7f0201ef;
        public static final int click_video_pause_selector=0x7f02009d;
        public static final int click_video_error_selector=0x7f02009c;
        public static final int new_pause_video=0x7f020195;
        public static final int click_video_play_selector=0x7f02009e;
        public static final int enlarge_video=0x7f0200bd;
        public static final int shrink_video=0x7f0201f7;
    }
}
