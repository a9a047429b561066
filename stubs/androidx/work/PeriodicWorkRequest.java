// Stand-in for WorkManager's PeriodicWorkRequest: a worker to run again and again, at most once
// per interval (at least 15 minutes), under its constraints, known by its tags.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Unlike WorkManager's PeriodicWorkRequest, this carries no UUID id, flex interval, backoff policy
 * or input data, only worker, interval, constraints and tags.
 */
public final class PeriodicWorkRequest {
    static final long MIN_PERIODIC_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    final Class<? extends Worker> workerClass;
    final long intervalMillis;
    final Constraints constraints;
    final Set<String> tags;

    private PeriodicWorkRequest(Builder builder) {
        workerClass = builder.mWorkerClass;
        intervalMillis = builder.mIntervalMillis;
        constraints = builder.mConstraints;
        Set<String> tags = new LinkedHashSet<>(builder.mTags);
        tags.add(workerClass.getName());
        this.tags = Collections.unmodifiableSet(tags);
    }

    public static final class Builder {
        private final Class<? extends Worker> mWorkerClass;
        private final long mIntervalMillis;
        private Constraints mConstraints = Constraints.NONE;
        private final Set<String> mTags = new LinkedHashSet<>();

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
            mWorkerClass = workerClass;
            mIntervalMillis = Math.max(MIN_PERIODIC_INTERVAL_MILLIS, unit.toMillis(repeatInterval));
        }

        public Builder setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return this;
        }

        public Builder addTag(String tag) {
            mTags.add(tag);
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
