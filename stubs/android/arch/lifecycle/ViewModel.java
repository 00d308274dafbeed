// Small working replacement for android.arch.lifecycle:viewmodel 1.0.0, which no registry serves:
// only the members this app calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
