/*
 * Turns a "200" push-list response into PushList items and hands them to the activity with the
 * flag true. An entry is kept only if its date is inside the display period and its message tag
 * has not been deleted locally, both checked through PushDataHelper. A total of zero or less sends
 * null instead of a list. Errors, other codes and malformed JSON leave the screen untouched.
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

public final class PushListLoadListener
    implements NetworkUtility.ObjectListener
{

    public final PushListActivity activity;

    public PushListLoadListener(PushListActivity activity)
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
                // getInt throws JSONException when total is missing or not a number. A null data
                // object throws NullPointerException instead, which this catch does not cover.
                if (data.getInt("total") > 0)
                {
                    JSONArray jsonArray = data.getJSONArray(PushList.PUSHLIST);
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // optString gives an empty string for a missing date, and PushDataHelper
                        // decides how to treat it.
                        String date = jsonArray.getJSONObject(i).optString(PushList.DATE);
                        // The getInstance result is discarded; isInDisplayPeriod and isDeleted are
                        // called statically.
                        PushDataHelper.getInstance();
                        if (PushDataHelper.isInDisplayPeriod(date))
                        {
                            PushDataHelper.getInstance();
                            String msgTag = jsonArray.getJSONObject(i).optString(PushList.MSGTAG);
                            if (!PushDataHelper.isDeleted(activity, msgTag))
                            {
                                PushList item = new PushList();
                                // Each field is read again from the same array element, and
                                // optString gives an empty string for any missing key.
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
                    // The refresh listener is identical except that it passes false here. The list
                    // can be empty when every entry was filtered out, which differs from the null
                    // sent for a zero total.
                    PushListActivity.populateList(activity, true, list);
                } else
                {
                    PushListActivity.populateList(activity, true, null);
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
