/*
 * Contract for converting design units to pixels and reporting scale and orientation.
 */
package pl.brivovia.design;

public interface OnFitscreenActivityListener {
    public int d(int size);
    public float getDesignScale();
    public int getOrientation();


}
