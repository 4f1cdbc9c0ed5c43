/*
 * Runs a Task's schedule() on an executor chosen per task and reports whether it was scheduled to
 * an optional ExecuteCallback. Only tasks whose info.background is true ask the subclass's
 * getTaskHost; a null host, or a task that is not background, falls back to
 * TaskExecutor.IMMEDIATE_EXECUTOR.
 */
package com.obtezo.location;

import java.util.concurrent.Executor;

public abstract class AbstractTaskWorker {

	private ExecuteCallback executeCallback;

	public void setExecuteCallback(ExecuteCallback executeCallback) {
		this.executeCallback = executeCallback;
	}

	public void execute(final Task task) {
		final Executor executor = getExecutor(task);
		executor.execute(getRunnable(task));
	}

	private final Executor getExecutor(final Task task) {
		if (task.info.background) {
			final Executor taskHost = getTaskHost(task);
			if (taskHost != null) {
				return taskHost;
			}
		}
		// no host for background tasks: run in place
		return TaskExecutor.IMMEDIATE_EXECUTOR;
	}

	private final Runnable getRunnable(final Task task) {
		return new Runnable() {

			@Override
			public void run() {
				final boolean scheduled = task.schedule();
				// The callback field is read when the runnable runs, not when execute is called,
				// so a callback set in between still receives the result.
				if (executeCallback != null) {
					executeCallback.onExecuted(task, scheduled);
				}
			}
		};
	}

	protected abstract Executor getTaskHost(Task task);

	public static interface ExecuteCallback {

		public void onExecuted(Task task, boolean scheduled);
	}
}
