// Stand-in for android.arch.lifecycle's ViewModel (not served): screen data kept in a ViewModelStore,
// told onCleared when the store is cleared.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
