package com.belnovex.android.ananti;

/**
 * Runs once the popup's containers have been laid out. Before layout, Android reports a height of
 * 0, which would size the image to nothing.
 */
public final class ModalPopupHeightTask implements Runnable {
    public final int viewIndex;
    public final FPModalStylePopup popup;
    public final void run() {
        FPModalStylePopup fpModalPopup;
        // viewIndex 0 measures primaryContainer. Any other value, including negative ones,
        // measures secondaryContainer.
        switch(this.viewIndex) {
            case 0:
                fpModalPopup = this.popup;
                fpModalPopup.fitImageToScreen(fpModalPopup.primaryContainer.getHeight());
                break;
            default:
                fpModalPopup = this.popup;
                fpModalPopup.fitImageToScreen(fpModalPopup.secondaryContainer.getHeight());
                break;
        }
    }

    public ModalPopupHeightTask(FPModalStylePopup fpModalStylePopup, int i) {
        this.viewIndex = i;
        this.popup = fpModalStylePopup;
    }
}
