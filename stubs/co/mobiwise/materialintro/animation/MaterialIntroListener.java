/* Stand-in for MaterialIntroView's listener type (an overlay library not served by the package
 * registries here). The code only passes null for it, and the stand-in shows no intro that could
 * call it back, so it declares nothing. */
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
}
