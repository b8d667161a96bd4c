package com.zenrania.crousel;

/**
 * Receives page selections from a CrouselView, set through CrouselBuilder.
 */
public interface CrouselListener {

    /**
     * Called with the position of the newly selected page.
     *
     * @param position Position index of the new selected page.
     */
    void onPageSelected(int position);
}
