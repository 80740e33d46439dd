package resources;

/**
 * Resource ids the shop screens look up, grouped by kind.
 */
public final class ResourceIds {

    public static final class anim {
        public static final int openEnter = R.anim.open_enter;
        public static final int openExit = R.anim.open_exit;
        public static final int closeEnter = R.anim.close_enter;
        public static final int closeExit = R.anim.close_exit;
    }

    public static final class color {
        public static final int statusBar = R.color.status_bar;
    }

    public static final class LayoutIds {
        public static final int introView = R.layout.intro_view;
        public static final int activityCoupon = R.layout.activity_coupon;
    }

    public static final class ViewIds {
        public static final int introLoadingBar = R.id.intro_loading_bar;
        public static final int introImage = R.id.intro_image;
        public static final int coupon_view = R.id.coupon_view;
    }

    public static final class StringIds {
        public static final int confirmText = R.string.confirm_text;
        public static final int cancelText = R.string.cancel_text;
        public static final int confirmActionText = R.string.confirm_action_text;
        public static final int languageMessage = R.string.language_message;
        public static final int networkErrorMessage = R.string.network_error_message;
        public static final int exitButtonText = R.string.exit_button_text;
        public static final int quitMessage = R.string.quit_message;
        public static final int notificationPermissionTitle = R.string.notification_permission_title;
        public static final int notificationPermissionMessage = R.string.notification_permission_message;
        public static final int securitySettingsMessage = R.string.security_settings_message;
    }

    public static final class IntIds {
        public static final int defaultIntroImage = R.drawable.default_intro_image;
    }
}
