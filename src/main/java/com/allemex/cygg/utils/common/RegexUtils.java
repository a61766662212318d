package com.allemex.cygg.utils.common;

public final class RegexUtils {

    private RegexUtils() {
    }

    /**
     * An account name or password: 6 to 20 letters, digits or underscores.
     */
    public static boolean isValidUserInfo(String input) {
        // \w matches ASCII letters, digits and underscore. "abc" fails and "secret1" passes.
        return input != null && input.matches("^\\w{6,20}$");
    }
}
