package holders;

import executors.ResultTask;

/** Holds the task that a callable's outcome resolves (TaskRunner kind 11). */
public final class TaskHolder {
    public final ResultTask task = new ResultTask();
}
