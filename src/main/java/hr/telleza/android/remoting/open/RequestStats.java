package hr.telleza.android.remoting.open;

/**
 * toArray order is label, elapsed, firstSuccessDelay, retryCount; any of them may be null.
 */
public final class RequestStats {

    private Long elapsed;
    private Long firstSuccessDelay;
    private Integer retryCount;
    private String label;

    public final void setRetryCount(Integer integer) {
        retryCount = integer;
    }

    public final void setElapsed(Long aLong) {
        elapsed = aLong;
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final void setFirstSuccessDelay(Long delay) {
        firstSuccessDelay = delay;
    }

    public final Object[] toArray() {
        return new Object[]{label, elapsed, firstSuccessDelay, retryCount};
    }

    public final String toString() {
        return super.toString();
    }
}
