/*
 * Groups fixed values into nested holder classes: preference key strings, a payment request code,
 * network result values, login type numbers, binder action, result and field names, and string
 * names for dialog animations and layouts. None of the classes holds state, so callers read each
 * field directly and values stay the same at runtime.
 */
package com.allemex.cygg.utils.constant;

public class Gcc {

    public static final class sp {
        public static final String lastLoginUser = "last_login_user";
        public static final String cacheUser = "local_cache_user";

        public static final String touristLogin = "tourist_login";
    }

    public static final class pay {
        /**
         * 0x270F is 9999 in decimal.
         */
        public static final int PAY_REQUEST_CODE = 0x270F;
    }

    public static final class net {
        /**
         * success is the String "200" while failed_code is an int, so comparisons must use the
         * matching type.
         */
        public static final String success = "200";
        public static final int failed_code = -100;
    }


    public static final class login {

        /**
         * The three login types are distinct values 0, 1 and 2, so a new type needs an unused
         * number.
         */
        public static final int TYPE_USER = 0;

        public static final int TYPE_TOURIST = 1;

        public static final int TYPE_FACEBOOK = 2;

    }

    public static final class binder {
        public static final int ACTION_PAY_GOOGLE = 10000;
        /**
         * The result codes -1 and 1 differ from the action code 10000.
         */
        public static final int CODE_FAILED = -1;
        public static final int CODE_SUCCESS = 1;
        public static final String action = "action";
        public static final String message = "message";

        public static final String payload = "payload";

        public static final String appId = "appId";
        public static final String appKey = "appKey";
        public static final String uid = "uid";
        public static final String role = "role";
        public static final String product = "product";
        public static final String googlePayId = "googlePayId";
        public static final String googlePublicKey = "googlePublicKey";
    }

    public static final class anim {
        public static final String enter_dialog = "dialog_enter_anim";
        public static final String exit_dialog = "dialog_exit_anim";
    }


    public static final class layout {
        public static final String layout_background = "gcc_container_background";

        public static final String layout_login = "gcc_dialog_login";

        public static final String layout_pay = "gcc_dialog_pay";
    }

}
