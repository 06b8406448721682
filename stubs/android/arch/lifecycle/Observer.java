// Stand-in for android.arch.lifecycle's Observer (not served): told each value a LiveData delivers.
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
