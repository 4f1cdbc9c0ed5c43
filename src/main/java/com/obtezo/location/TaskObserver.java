/*
 * The two callbacks an observed task reports through, each carrying the task and an untyped extras
 * array.
 */
package com.obtezo.location;

public interface TaskObserver {

    public void onTaskResult(Task task, Object[] extras);

    public void onTaskProgress(Task task, Object[] extras);
}
