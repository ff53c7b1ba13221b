/*
 * Wraps an ObjectListener so that a successful request also persists a tag list. On status "200"
 * the list given at construction is saved through FPUtility, and only then is onComplete passed
 * on. Any other status, and every onError, reaches the wrapped listener unchanged.
 */
package com.belnovex.android.ananti;

import java.util.ArrayList;

import org.json.JSONObject;

class ListSyncListener implements NetworkUtility.ObjectListener {
    private final ArrayList list;
    private final NetworkUtility.ObjectListener listener;

    public ListSyncListener(ArrayList list, NetworkUtility.ObjectListener listener){
        this.list = list;
        this.listener = listener;
    }

    @Override
    public void onComplete(String statusCode, String string, JSONObject json) {
        if(statusCode.equals("200")){
            FPUtility.getInstance(BelnoVexManager.context).saveTags(list);
        }

        if(listener != null){
            listener.onComplete(statusCode, string, json);
        }
    }

    @Override
    public void onError(String statusCode, String statusType) {
        if(listener != null){
            listener.onError(statusCode, statusType);
        }
    }
}
