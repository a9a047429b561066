// Stand-in for WorkManager's Constraints: what must hold for work to run (here, the network).
package androidx.work;

public final class Constraints {
    /**
     * Holds only the network type; real Constraints also cover charging, battery and storage.
     */
    final NetworkType requiredNetworkType;

    private Constraints(NetworkType requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }

    static final Constraints NONE = new Constraints(NetworkType.NOT_REQUIRED);

    public static final class Builder {
        private NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            mRequiredNetworkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(mRequiredNetworkType);
        }
    }
}
