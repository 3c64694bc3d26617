/*
 * Contract for views that accept a callback run when their shimmer first starts.
 */
package ui.shimmer;

public interface ShimmerAnimatable {
    void setAnimationSetupCallback(ShimmerEffect.OnStartListener onStartListener);
}
