package com.selletix.android.pu.Base;

import java.util.Observable;

/**
 * Holds a value and tells its observers, with the value as the argument, each time it is set.
 */
public class PUObservable<T> extends Observable {
    private T mValue;

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
        setChanged();
        notifyObservers(value);
    }
}
