package com.velvonex.sdk.iapi.common;

import android.os.Bundle;

/**
 * Lets a fragment ask its host to swap the visible fragment.
 */
public interface IFragmentChange {
    /**
     * 修改不同menu的fragment
     * @param menuIndex 分别对应界面上哪个Fragment
     * @param extras 携带的信息
     */
    void onFragmentChange(int menuIndex, Bundle extras);
}
