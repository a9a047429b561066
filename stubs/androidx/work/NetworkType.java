// Stand-in for WorkManager's NetworkType: the network a piece of work needs.
package androidx.work;

/**
 * The library's enum also has UNMETERED, NOT_ROAMING and METERED.
 */
public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED
}
