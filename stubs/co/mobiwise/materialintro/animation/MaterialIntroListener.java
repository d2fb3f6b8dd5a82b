/* Stand-in for MaterialIntroView's listener type (an overlay library not served by the package
 * registries here). The code only passes null for it, so it declares nothing. */
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
}
