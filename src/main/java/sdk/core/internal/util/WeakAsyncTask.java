/*
 * Runs an AsyncTask on behalf of a target object that it holds only weakly, so a pending task does
 * not keep the target alive. Each of the three steps reads the reference anew and hands the target
 * to its hook only while the target still exists. A target collected partway through skips the
 * remaining hooks.
 */
package sdk.core.internal.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * des：弱引用持有目标对象的 AsyncTask，目标被回收后不再回调
 */
public abstract class WeakAsyncTask<T, Progress, Params, Result> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<T> targetRef;

    public WeakAsyncTask(T target) {
        targetRef = new WeakReference<>(target);
    }

    protected abstract void beforeRun(T target);

    protected abstract Result runInBackground(T target, Params... params);

    protected abstract void afterRun(T target, Result result);

    @Override
    protected final void onPreExecute() {
        T target = targetRef.get();
        if (target != null) {
            beforeRun(target);
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        T target = targetRef.get();
        // A collected target yields a null result, and onPostExecute then skips afterRun as well.
        return target == null ? null : runInBackground(target, params);
    }

    @Override
    protected final void onPostExecute(Result result) {
        T target = targetRef.get();
        if (target != null) {
            afterRun(target, result);
        }
    }
}
