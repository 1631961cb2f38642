package com.torneza.ljpermission;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int permission_dialog = 2131886864;
    }

    public static final class string {
        private string() {
        }

        public static final int android_permission_ACCESS_FINE_LOCATION = 2131820580;

        public static final int android_permission_ACCESS_FINE_LOCATION_TITLE = 2131820581;

        public static final int android_permission_CALL_PHONE = 2131820582;

        public static final int android_permission_CALL_PHONE_TITLE = 2131820583;

        public static final int android_permission_CAMERA = 2131820584;

        public static final int android_permission_CAMERA_TITLE = 2131820585;

        public static final int android_permission_RECORD_AUDIO = 2131820586;

        public static final int android_permission_RECORD_AUDIO_TITLE = 2131820587;

        public static final int android_permission_WRITE_EXTERNAL_STORAGE = 2131820588;

        public static final int android_permission_WRITE_EXTERNAL_STORAGE_TITLE = 2131820589;

        public static final int app_name = 2131820591;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_permission_desc = 2131493355;

        public static final int dialog_permission_desc_container = 2131493356;
    }

    public static final class id {
        private id() {
        }

        public static final int bottom_margin_view = 2131296460;

        public static final int tv_desc = 2131297964;

        public static final int tv_title = 2131298100;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bk_dialog_desc = 2131230835;
    }
}
