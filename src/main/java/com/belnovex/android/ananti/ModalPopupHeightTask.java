/*
 * Runnable that gives the popup's fitImageToScreen the current height of one of its two
 * containers, chosen by the index set at construction.
 */
package com.belnovex.android.ananti;

public final class ModalPopupHeightTask implements Runnable {
    public final int viewIndex;
    public final FPModalStylePopup popup;
    /**
     * The height is read when run executes, not when the task is built, so a view that has not
     * been laid out yet reports 0.
     */
    public final void run() {
        // viewIndex 0 measures rlContainer. Any other value, including negative ones,
        // measures llContainer.
        switch(this.viewIndex) {
            case 0:
                this.popup.fitImageToScreen(this.popup.rlContainer.getHeight());
                break;
            default:
                this.popup.fitImageToScreen(this.popup.llContainer.getHeight());
                break;
        }
    }

    public ModalPopupHeightTask(FPModalStylePopup popup, int viewIndex) {
        this.viewIndex = viewIndex;
        this.popup = popup;
    }
}
