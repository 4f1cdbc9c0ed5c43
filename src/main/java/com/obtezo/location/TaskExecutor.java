package com.obtezo.location;

import java.util.concurrent.Executor;

/**
 * Executors shared by the task workers.
 */
public class TaskExecutor {

    /** Runs a command at once on the calling thread. */
    public static final Executor IMMEDIATE_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };
}
