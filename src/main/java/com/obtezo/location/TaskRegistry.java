/*
 * Contract for registering and removing tasks, checking membership, counting them, and looking
 * them up by tag or all at once.
 */
package com.obtezo.location;

import java.util.Collection;

public interface TaskRegistry {

    public Task register(final Task task);

    public Task unregister(final Task task);

    public Task query(String tag);

    public Collection<Task> queryAll();

    public boolean registered(Task task);

    public int count();
}
