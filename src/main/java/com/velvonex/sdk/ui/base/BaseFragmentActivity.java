/*
 * Gives a support FragmentActivity an observer list that passes EventMessage data to listeners.
 * onCreate creates the list and adds three statistics observers. notifyObservers passes the
 * activity and a message to each one, and onDestroy clears the list and sets it to null. All
 * observer calls must fall between onCreate and onDestroy.
 */
package com.velvonex.sdk.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvonex.sdk.framework.business.AppsFlyerObserver;
import com.velvonex.sdk.framework.business.EventMessage;
import com.velvonex.sdk.framework.business.FacebookEventObserver;
import com.velvonex.sdk.framework.business.VelvonexStatisticsObserver;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements IObservable {

    protected static final String ACTION_PARAMS = "action_params";

    private List<IObserver> mObservers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addObserver reads this list, so it must be created before the three registrations that
        // follow.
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
            // contains relies on equals, so a repeated instance is stored once.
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
        // Any add, remove or notify call made after this throws NullPointerException on the null
        // field.
        mObservers = null;
    }

    @Override
    public void notifyObservers() {
        // Observers receive null as the message.
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage data) {
        IObserver[] arrLocal;

        synchronized (this) {
            int size = mObservers.size();
            arrLocal = new IObserver[size];
            // The snapshot is taken under the lock and the updates run outside it, so an observer
            // that changes the list during update does not affect this pass.
            mObservers.toArray(arrLocal);
        }

        if (arrLocal != null) {
            for (IObserver observer : arrLocal)
                observer.update(this, data);
        }
    }
}
