package com.obtezo.location;

/**
 * A unit of work run by an AbstractTaskWorker. info says how it runs: in the background (on the
 * worker's host executor) or in place, and under which tag it is registered.
 */
public abstract class Task {

    public static class TaskInfo {
        public String tag;
        public boolean background;
    }

    public final TaskInfo info = new TaskInfo();

    /**
     * Runs the task; returns whether it was scheduled (ran).
     */
    public abstract boolean schedule();
}
