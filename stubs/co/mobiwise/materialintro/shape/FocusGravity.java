/* Stand-in for MaterialIntroView's focus position (an overlay library not served by the package
 * registries here), with the constants the code uses. */
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    LEFT,
    CENTER
}
