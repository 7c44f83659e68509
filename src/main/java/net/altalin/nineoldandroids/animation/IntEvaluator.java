package net.altalin.nineoldandroids.animation;

/**
 * The platform's {@link android.animation.IntEvaluator} under the name the scanner uses.
 */
public class IntEvaluator extends android.animation.IntEvaluator {
}
