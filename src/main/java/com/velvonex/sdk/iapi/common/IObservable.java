/*
 * Observer subject: registers and removes IObserver instances and notifies them, optionally
 * passing an EventMessage.
 */
package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.framework.business.EventMessage;

public interface IObservable {
    void addObserver(IObserver iObserver);

    void deleteObserver(IObserver iObserver);

    void deleteObservers();

    void notifyObservers();

    void notifyObservers(EventMessage eventMessage);
}
