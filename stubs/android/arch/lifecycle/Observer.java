// Small working replacement for android.arch.lifecycle:livedata-core 1.0.0, which no registry serves.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
