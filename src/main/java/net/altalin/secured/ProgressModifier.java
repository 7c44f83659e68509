package net.altalin.secured;

/**
 * Maps the recognizer's progress onto the progress bar: one step, progress shown as it comes.
 */
public class ProgressModifier {

    /** flipped each time all steps have been passed */
    boolean alternateCycle = false;

    public ProgressModifier() {
    }

    /**
     * @return true if a new step of the progress bar starts
     */
    public boolean advanceStep() {
        alternateCycle = !alternateCycle;
        return true;
    }

    public float modifyProgress(float currentProgress) {
        return currentProgress;
    }

    public int getStepCount() {
        return 1;
    }
}
