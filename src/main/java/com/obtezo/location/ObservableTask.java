/*
 * A Task that owns its own TaskObservable, so observers register per task instance; subclasses
 * report through the final notify methods, which pass this task as the source along with the given
 * extras.
 */
package com.obtezo.location;

public abstract class ObservableTask extends Task {

    private TaskObservable observable = new TaskObservable();

    public void registerObserver(TaskObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(TaskObserver observer) {
        observable.unregisterObserver(observer);
    }

    protected final void notifyTaskResult(Object[] extras) {
        observable.onTaskResult(this, extras);
    }

    protected final void notifyTaskProgress(Object[] extras) {
        observable.onTaskProgress(this, extras);
    }
}
