// Small working replacement for android.arch.lifecycle:livedata-core 1.0.0, which no registry serves:
// a value holder whose observers get each new value on the main thread while their owner is started,
// and are dropped when it is destroyed.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<T>, Binding> observers = new LinkedHashMap<>();
    private T data;
    private int version;

    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<T> observer;
        int seen;

        Binding(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        boolean active() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        void deliver() {
            if (version > 0 && seen < version && active()) {
                seen = version;
                observer.onChanged(data);
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                deliver();
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<T> observer) {
        // Unlike the library, which throws for an observer already bound to another owner, this
        // stub ignores a repeat.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) {
            return;
        }
        Binding binding = new Binding(owner, observer);
        observers.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    public void removeObserver(Observer<T> observer) {
        Binding binding = observers.remove(observer);
        if (binding != null) {
            binding.owner.getLifecycle().removeObserver(binding);
        }
    }

    public T getValue() {
        return data;
    }

    protected void postValue(final T value) {
        // This stub sets every posted value, while the library keeps only the last one pending.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /**
     * This stub has no main-thread check, unlike the library's setValue.
     */
    protected void setValue(T value) {
        data = value;
        version++;
        for (Binding binding : observers.values().toArray(new LiveData.Binding[0])) {
            binding.deliver();
        }
    }
}
