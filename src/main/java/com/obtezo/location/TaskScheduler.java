/*
 * Contract for scheduling a task under a tag, immediately or not, with extra arguments, plus
 * rescheduling, unscheduling, cancelling all, lookup by tag and counting.
 */
package com.obtezo.location;

public interface TaskScheduler {

    public void reschedule(Task task);

    public Task schedule(boolean byImmediate, String tag, Task task, Object... atr);

    public void cancelAll();

    public void unschedule(Task task);

    public Task scheduled(String tag);

    public int count();
}
