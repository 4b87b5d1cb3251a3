/*
 * Receives updates from an IObservable along with the EventMessage sent.
 */
package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.framework.business.EventMessage;

public interface IObserver {
    void update(IObservable observable, EventMessage eventMessage);
}
