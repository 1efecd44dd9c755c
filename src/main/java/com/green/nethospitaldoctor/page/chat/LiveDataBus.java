/*
 * App-wide event bus on LiveData: one MutableLiveData per key, made on first use. The typed form
 * returns the same LiveData as the untyped one for that key. An observer is handed only the values
 * set after it started observing, not the key's last value from before.
 */
package com.green.nethospitaldoctor.page.chat;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            bus.put(key, liveData);
        }
        return liveData;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }

    /** Counts the values set, so that each observer skips those set before it started observing. */
    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int sets;

        @Override
        public void setValue(T value) {
            sets++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            int seen = sets;
            super.observe(owner, value -> {
                if (sets > seen) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
