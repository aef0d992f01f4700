/*
 * Keeps two ordered lists of Runnables, a run list and a wait list, behind one private lock so
 * several threads can add, peek, pop and remove entries. Each method holds the lock only for its
 * own list operation, so a sequence of calls such as peek then remove is not atomic. Only runTask
 * executes anything, and it runs the given task on the calling thread.
 */
package com.selmero.reader.util;

import java.util.ArrayList;
import java.util.List;

public class RunTaskUtil {
    private final List<Runnable> runTask = new ArrayList<>();
    private final List<Runnable> waitTask = new ArrayList<>();
    /**
     * A zero-length array used only as the monitor; because it is private, outside code cannot
     * lock on it and stall these methods.
     */
    private final Object[] mLock = new Object[0];

    /**
     * Duplicates are kept, so adding the same Runnable twice makes it appear twice.
     */
    public void addRunTask(Runnable runnable) {
        synchronized (mLock) {
            runTask.add(runnable);
        }
    }

    public void addWaitTask(Runnable runnable) {
        synchronized (mLock) {
            waitTask.add(runnable);
        }
    }

    public boolean containsRunTask(Runnable runnable) {
        synchronized (mLock) {
            return runTask.contains(runnable);
        }
    }

    public boolean containsWaitTask(Runnable runnable) {
        synchronized (mLock) {
            return waitTask.contains(runnable);
        }
    }

    /**
     * Returns null when the list is empty. The emptiness check holds the lock too, so another
     * thread can't empty the list between the check and get(0).
     */
    public Runnable firstRunTask() {
        synchronized (mLock) {
            if (runTask.isEmpty()) {
                return null;
            } else {
                return runTask.get(0);
            }
        }
    }

    public Runnable firstWaitTask() {
        synchronized (mLock) {
            if (waitTask.isEmpty()) {
                return null;
            } else {
                return waitTask.get(0);
            }
        }
    }

    /**
     * Removes and returns the head, or returns null when the list is empty. Like firstRunTask it
     * checks under the lock.
     */
    public Runnable removeRunFirstTask() {
        synchronized (mLock) {
            if (runTask.isEmpty()) {
                return null;
            } else {
                return runTask.remove(0);
            }
        }
    }

    /**
     * List.remove(Object) drops only the first equal entry, so a task added twice needs two calls;
     * an absent task is ignored.
     */
    public void removeRunTask(Runnable runnable) {
        synchronized (mLock) {
            runTask.remove(runnable);
        }
    }

    public Runnable removeWaitFirstTask() {
        synchronized (mLock) {
            if (waitTask.isEmpty()) {
                return null;
            } else {
                return waitTask.remove(0);
            }
        }
    }

    public void removeWaitTask(Runnable runnable) {
        synchronized (mLock) {
            waitTask.remove(runnable);
        }
    }

    public boolean runEmpty() {
        synchronized (mLock) {
            return runTask.isEmpty();
        }
    }

    /**
     * Runs the task unless it is in the run list. The check holds the lock but the run does not,
     * so the list can change before or while the task executes.
     */
    public void runTask(Runnable runnable) {
        if (!containsRunTask(runnable)) {
            runnable.run();
        }
    }

    public boolean waitEmpty() {
        synchronized (mLock) {
            return waitTask.isEmpty();
        }
    }
}
