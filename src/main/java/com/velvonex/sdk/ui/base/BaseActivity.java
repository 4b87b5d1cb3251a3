/*
 * Lets an activity pass EventMessage data to a list of observers. onCreate builds the list and
 * registers three statistics observers, and addObserver can add more. notifyObservers hands each
 * observer this activity and the message, and onDestroy empties the list and drops it. Observer
 * calls therefore belong between onCreate and onDestroy.
 */
package com.velvonex.sdk.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.velvonex.sdk.framework.business.AppsFlyerObserver;
import com.velvonex.sdk.framework.business.EventMessage;
import com.velvonex.sdk.framework.business.FacebookEventObserver;
import com.velvonex.sdk.framework.business.VelvonexStatisticsObserver;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base that sends events to the AppsFlyer, Facebook and Velvonex statistics observers
 * registered in onCreate.
 */
public abstract class BaseActivity extends Activity implements IObservable {

    protected static final String ACTION_PARAMS = "action_params";

    private List<IObserver> mObservers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list has to exist before the addObserver calls below, because addObserver calls
        // contains on it.
        mObservers = new ArrayList<IObserver>();
        addObserver(new AppsFlyerObserver());
        addObserver(new FacebookEventObserver());
        addObserver(new VelvonexStatisticsObserver());
    }

    public abstract void initView();

    public abstract void initVariable();

    public abstract void initListener();

    @Override
    public void addObserver(IObserver observer) {
        if (observer == null)
            throw new NullPointerException("observer == null");
        synchronized (this) {
            // The duplicate check uses the observer's equals, so adding the same instance twice
            // leaves one entry.
            if (!mObservers.contains(observer)) mObservers.add(observer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteObservers();
    }

    @Override
    public void deleteObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void deleteObservers() {
        mObservers.clear();
        // After this the field is null, so a later add, remove or notify call on this activity
        // throws NullPointerException.
        mObservers = null;
    }

    @Override
    public void notifyObservers() {
        // Each observer's update receives null as its data.
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage data) {
        IObserver[] arrLocal;

        synchronized (this) {
            int size = mObservers.size();
            arrLocal = new IObserver[size];
            // Copying under the lock lets the observers run outside it, and an update that adds or
            // removes observers does not change the loop in progress; with three registered, size
            // is 3 and all three get the same data.
            mObservers.toArray(arrLocal);
        }

        if (arrLocal != null) {
            for (IObserver observer : arrLocal)
                observer.update(this, data);
        }
    }
}
