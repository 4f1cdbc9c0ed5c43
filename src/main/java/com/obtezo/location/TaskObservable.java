package com.obtezo.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a task's observers and passes its results and progress to each of them, in the order
 * they registered.
 */
public class TaskObservable {

    private final List<TaskObserver> observers = new ArrayList<TaskObserver>();

    public synchronized void registerObserver(TaskObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(TaskObserver observer) {
        observers.remove(observer);
    }

    public void onTaskResult(Task task, Object[] extras) {
        for (TaskObserver o : snapshot()) {
            o.onTaskResult(task, extras);
        }
    }

    public void onTaskProgress(Task task, Object[] extras) {
        for (TaskObserver o : snapshot()) {
            o.onTaskProgress(task, extras);
        }
    }

    private synchronized List<TaskObserver> snapshot() {
        return new ArrayList<TaskObserver>(observers);
    }
}
