package com.velvonex.sdk.iapi.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity's lifecycle, passed on to the SDK.
 */
public interface IAppStatus {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Receives the request and result codes as the host received them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
