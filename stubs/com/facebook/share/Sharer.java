package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer: holds the result type of a share.
 */
public interface Sharer {

    /** The result of a finished share. */
    final class Result {
    }
}
