/*
 * Parses a "200" push-list response exactly as PushListLoadListener does, but calls populateList
 * with false. Each entry is kept only when PushDataHelper finds its date inside the display period
 * and its message tag not deleted for this activity. A total of zero or less passes null. Error
 * callbacks, non-"200" codes and JSON exceptions produce no call to the activity.
 */
package app.bridge2;

import com.belnovex.android.ananti.NetworkUtility;
import com.belnovex.android.ananti.dataset.PushList;
import com.torreren.magicapp.activity.PushListActivity;

import util.PushDataHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushListRefreshListener
    implements NetworkUtility.ObjectListener
{

    public final PushListActivity activity;

    public PushListRefreshListener(PushListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String code, String message, JSONObject data)
    {
        PushListActivity activity = this.activity;
        if ("200".equals(code))
        {
            try
            {
                // A missing or non-numeric total throws JSONException, which is caught below. A
                // null data object throws NullPointerException, which is not caught.
                if (data.getInt("total") > 0)
                {
                    JSONArray jsonArray = data.getJSONArray(PushList.PUSHLIST);
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        String date = jsonArray.getJSONObject(i).optString(PushList.DATE);
                        // The instance is fetched and dropped; both checks below are static calls.
                        PushDataHelper.getInstance();
                        if (PushDataHelper.isInDisplayPeriod(date))
                        {
                            PushDataHelper.getInstance();
                            String msgTag = jsonArray.getJSONObject(i).optString(PushList.MSGTAG);
                            if (!PushDataHelper.isDeleted(activity, msgTag))
                            {
                                PushList item = new PushList();
                                // Fields come from repeated getJSONObject(i) reads of the same
                                // element. Missing keys become empty strings, not null.
                                item.msgTag = jsonArray.getJSONObject(i).optString(PushList.MSGTAG);
                                item.labelCode = jsonArray.getJSONObject(i).optString(PushList.LABELCODE);
                                item.mode = jsonArray.getJSONObject(i).optString(PushList.MODE);
                                item.title = jsonArray.getJSONObject(i).optString(PushList.TITLE);
                                item.content = jsonArray.getJSONObject(i).optString(PushList.CONTENT);
                                item.date = date;
                                item.imgUrl = jsonArray.getJSONObject(i).optString(PushList.IMGURL);
                                item.imgCheck = jsonArray.getJSONObject(i).optString(PushList.IMGCHECK);
                                item.link = jsonArray.getJSONObject(i).optString(PushList.LINK);
                                item.opened = jsonArray.getJSONObject(i).optString(PushList.OPENED);
                                list.add(item);
                            }
                        }
                    }
                    // Passing false here is the only difference from the initial load. An
                    // all-filtered response still sends an empty list rather than null.
                    PushListActivity.populateList(activity, false, list);
                } else
                {
                    PushListActivity.populateList(activity, false, null);
                }
            }
            catch (JSONException exception)
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public final void onError(String code, String message)
    {
    }

}
