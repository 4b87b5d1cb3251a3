package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: an error with a message.
 */
public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
