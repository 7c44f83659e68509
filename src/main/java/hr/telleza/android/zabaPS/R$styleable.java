/*
 * Groups constant int arrays under names such as drawerAttrs and pickerAttrs, following the layout
 * of Android's R$styleable classes. In that layout, a value's position in its array is the index
 * used to read it from a TypedArray.
 */
package hr.telleza.android.zabaPS;

public final class R$styleable {
    public static final int[] colorAttr = {2130771979};
    public static final int[] drawerAttrs = {2130771968, 2130771969, 2130771970, 2130771971};
    public static final int[] handleAttrs = {2130771986, 2130771987, 2130771988};
    public static final int[] listAttrs = {2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010};
    public static final int[] scrollAttrs = {2130772011, 2130772012};
    public static final int[] slideAttrs = {2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
    public static final int[] textAttrs = {2130772013, 2130772014, 2130772015, 2130772016};
    public static final int[] frameAttrs = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
    public static final int[] pickerAttrs = {2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};
    public static final int[] iconAttr = {2130771978};
    public static final int[] shadowAttr = {2130771989};
    /**
     * itemAttrI through itemAttrO each hold the same single value, so reading from any one of them
     * gives the same result.
     */
    public static final int[] itemAttrI = {2130771995};
    public static final int[] itemAttrJ = {2130771995};
    public static final int[] itemAttrK = {2130771995};
    public static final int[] itemAttrL = {2130771995};
    public static final int[] itemAttrM = {2130771995};
    public static final int[] itemAttrN = {2130771995};
    public static final int[] itemAttrO = {2130771995};
    public static final int[] buttonAttrs = {2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
}
