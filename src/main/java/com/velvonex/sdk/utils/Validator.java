package com.velvonex.sdk.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the registration page.
 */
public class Validator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean validateEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    /**
     * 6 to 16 characters, as the string velvonex_password_length_limit tells the user.
     */
    public static boolean validatePassword(String password) {
        // Counts UTF-16 units, so some emoji count as two characters.
        return password.length() >= 6 && password.length() <= 16;
    }
}
