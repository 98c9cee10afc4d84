/*
 * Callers implement onResult, and onComplete forwards to it, so either name delivers the same
 * result.
 */
package app.ads;

/** Result of an ad shown by the platform: true when it was shown (for a rewarded ad: when the reward was earned). */
public interface AdCallback {
    void onResult(boolean result);

    default void onComplete(boolean result) {
        onResult(result);
    }
}
