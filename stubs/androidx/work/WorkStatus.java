// Stand-in for WorkManager's WorkStatus: the state of one piece of enqueued work.
package androidx.work;

public final class WorkStatus {
    /**
     * The library's State also has SUCCEEDED, FAILED and BLOCKED.
     */
    public enum State {
        ENQUEUED,
        RUNNING,
        CANCELLED
    }

    private final State mState;

    WorkStatus(State state) {
        mState = state;
    }

    public State getState() {
        return mState;
    }
}
