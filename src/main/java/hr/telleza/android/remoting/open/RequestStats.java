/*
 * Carries per-request metrics that StatsInterceptor sets and toArray flattens into the stats slot
 * of OpenRequest's body. The array order label, elapsed, firstSuccessDelay, retryCount differs
 * from the field order and is the order the receiver reads.
 */
package hr.telleza.android.remoting.open;

public final class RequestStats {

    private Long elapsed;
    private Long firstSuccessDelay;
    private Integer retryCount;
    private String label;

    public final void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public final void setElapsed(Long elapsed) {
        this.elapsed = elapsed;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setFirstSuccessDelay(Long firstSuccessDelay) {
        this.firstSuccessDelay = firstSuccessDelay;
    }

    public final Object[] toArray() {
        return new Object[]{label, elapsed, firstSuccessDelay, retryCount};
    }

    public final String toString() {
        return super.toString();
    }
}
