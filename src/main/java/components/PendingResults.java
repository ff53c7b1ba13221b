package components;

import inject.Result;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of results (TaskRunner kind 9). Until values exists, added results wait unresolved in
 * waiting; once it does, each added result is resolved into values. Guarded by this object.
 */
public final class PendingResults {
    public Set<Object> values;
    public final Set<Result> waiting = new HashSet<>();
}
