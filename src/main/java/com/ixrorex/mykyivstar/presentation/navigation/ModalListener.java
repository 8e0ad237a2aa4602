package com.ixrorex.mykyivstar.presentation.navigation;

/**
 * Used to listen to Modal events.
 */
public interface ModalListener {

    /**
     * Called when the modal screen is opened.
     */
    void onModalOpened();

    /**
     * Called when the modal screen is closed.
     */
    void onModalClosed();
}
