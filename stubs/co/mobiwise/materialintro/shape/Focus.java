/* Stand-in for MaterialIntroView's focus size (an overlay library not served by the package
 * registries here), with the one constant the code uses. */
package co.mobiwise.materialintro.shape;

public enum Focus {
    MINIMUM
}
