/*
 * Clears the locally saved tags once the server answers "200". Other codes and errors are ignored,
 * and nobody is notified.
 */
package com.belnovex.android.ananti;

import org.json.JSONObject;

class ClearTagsListener implements NetworkUtility.ObjectListener {
    @Override
    public void onComplete(String code, String message, JSONObject response) {
        if (code.equals("200")) {
            FPUtility.getInstance(BelnoVexManager.context).clearTags();
        }
    }

    @Override
    public void onError(String code, String message) {
    }
}
