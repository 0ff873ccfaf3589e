package com.selsarix.smartscreen.repository.callback;

/**
 * The result of a repository request, delivered on the main thread: onStart, then onSuccess or
 * onFailed.
 */
public interface RepositoryCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailed(Throwable e);

    /**
     * Empty hooks, to override only the ones needed.
     */
    class Default<T> implements RepositoryCallback<T> {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(T data) {
        }

        @Override
        public void onFailed(Throwable e) {
        }
    }
}
