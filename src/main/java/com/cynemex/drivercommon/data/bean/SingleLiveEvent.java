/*
 * Extends MutableLiveData with a map from each observer's identity hash to a delivered flag.
 * setValue marks every entry undelivered before storing the value, and each wrapper forwards only
 * while its flag is false and then sets it, so a value that LiveData hands again to a newer
 * wrapper is skipped. Nulls are dropped unless isAllowNullValue is set.
 */
package com.cynemex.drivercommon.data.bean;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;

/**
 * Delivers each value once to every observer registered through observeInActivity.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    public CoroutineContext context;

    public SingleLiveEvent(CoroutineContext c) {
        context = c;
    }


    @Override
    public void setValue(T value) {
        // A null value returns early and leaves both the flags and the stored value untouched.
        if (value != null || isAllowNullValue) {
            for (Map.Entry<Integer, Boolean> entry : observers.entrySet()) {
                entry.setValue(false);
            }
            super.setValue(value);
        }
    }

    private final HashMap<Integer, Boolean> observers = new HashMap<Integer, Boolean>();
    protected boolean isAllowNullValue = false;

    public void observeInActivity(@NonNull final AppCompatActivity activity,
                                  @NonNull final Observer<? super T> observer
    ) {
        int id = System.identityHashCode(observer);
        observe(id, activity, observer);
    }

    private void observe(@NonNull Integer id,
                         @NonNull final LifecycleOwner owner,
                         @NonNull final Observer<? super T> observer
    ) {
        // Only a first registration starts at true, so an observer added after a value was set
        // does not get that value, and registering the same observer again keeps its flag.
        if (observers.get(id) == null) {
            observers.put(id, true);
        }
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                Boolean flag = observers.get(id);
                if (!flag) {
                    observers.put(id, true);
                    if (t != null || isAllowNullValue) {
                        observer.onChanged(t);
                    }
                }
            }
        });
    }


    /**
     * Calls super.setValue and skips the flag reset, so wrappers that already delivered stay
     * silent.
     */
    protected void clear() {
        super.setValue(null);
    }
}
