// Stand-in for Fabric (io.fabric.sdk.android), which starts the crash-reporting kits that report
// to the Fabric service. There is no service here: Fabric.with starts the kits, which log
// locally.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric sInstance;

    private final Context mContext;
    private final List<Kit> mKits;
    private final boolean mDebuggable;

    private Fabric(Context context, List<Kit> kits, boolean debuggable) {
        mContext = context;
        mKits = kits;
        mDebuggable = debuggable;
    }

    /**
     * Starts the kits; only the first call does so.
     */
    public static synchronized Fabric with(Fabric fabric) {
        if (sInstance == null) {
            sInstance = fabric;
            // Kits start at once here on the calling thread, while Fabric does their background
            // work on its own executor.
            for (Kit kit : fabric.mKits) {
                kit.onStart(fabric.mContext, fabric.mDebuggable);
            }
        }
        return sInstance;
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Kit> mKits = new ArrayList<>();
        private boolean mDebuggable;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            mKits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mDebuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(mContext, new ArrayList<>(mKits), mDebuggable);
        }
    }
}
