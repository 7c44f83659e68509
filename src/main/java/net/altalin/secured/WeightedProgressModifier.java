/*
 * Splits overall progress into weighted steps given as percentages, and maps progress within the
 * current step onto that step's slice before handing it to the base modifier. Weights become
 * fractions plus a cumulative table, and advanceStep cycles stepIndex through the steps.
 */
package net.altalin.secured;

import net.altalin.util.Log;

public final class WeightedProgressModifier
extends ProgressModifier {
    float[] weights = null;
    float[] cumulativeWeights = null;
    int stepIndex = 0;

    public WeightedProgressModifier(float[] weights) {
        this.weights = weights;
        if (this.weights == null) {
            Log.e(this, "Progress modifier weights cannot be null!");
            return;
        }

        // The table has one extra leading zero: weights {50, 30, 20} become fractions 0.5, 0.3,
        // 0.2 and cumulative {0, 0.5, 0.8, 1.0}. The division rewrites the caller's array in
        // place.
        this.cumulativeWeights = new float[this.weights.length + 1];
        float sum = 0.0f;
        this.cumulativeWeights[0] = sum;
        for (int i = 0; i < this.weights.length; ++i) {
            this.weights[i] = this.weights[i] / 100.0f;
            sum += this.weights[i];
            this.cumulativeWeights[i + 1] = sum;
        }
        // Starting at the last step makes the first advanceStep wrap to step 0 and return true.
        this.stepIndex = weights.length - 1;
    }

    @Override
    public final boolean advanceStep() {
        boolean retVal = true;
        ++this.stepIndex;
        // Returns true only on wrap-around, which is when startProgressAnimation restarts its
        // animator; the inherited alternateCycle flag flips each time.
        if (this.stepIndex == this.weights.length) {
            // a full pass over all steps is done: start over and flip the cycle flag
            this.stepIndex = 0;
            retVal = true;
            Log.i(this, "Count is now: {}", this.stepIndex);
            alternateCycle = !alternateCycle;
        } else {
            Log.i(this, "Count is now: {}", this.stepIndex);
            retVal = false;
        }
        return retVal;
    }

    @Override
    public final float modifyProgress(float currentProgress) {
        // With the table above at step 1, progress 0.5 becomes 0.5 + 0.3 * 0.5 = 0.65.
        float stepStart = this.cumulativeWeights[this.stepIndex];
        float stepEnd = this.cumulativeWeights[this.stepIndex + 1];
        return super.modifyProgress(stepStart + (stepEnd - stepStart) * currentProgress);
    }

    @Override
    public final int getStepCount() {
        return this.weights.length;
    }
}
