package com.torreren.magicapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.bridge2.PushListLoadListener;
import app.bridge2.PushListRefreshListener;

import com.belnovex.android.ananti.BelnoVexManager;
import com.belnovex.android.ananti.dataset.PushList;
import com.torreren.magicapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The list of pushes, of the ananti push list unless the extra "is_ananti" is false. */
public class PushListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);
        // The EJ manager is pointed at the ananti one: both lists come from the same SDK.
        if (getIntent().getBooleanExtra("is_ananti", true)) {
            BelnoVexManager.getInstance(this).getPushList(new PushListRefreshListener(this));
        } else {
            BelnoVexManager.getInstance(this).getPushList(new PushListLoadListener(this));
        }
    }

    /**
     * Shows the pushes of one list, each with its title, content and date; null when it has none.
     * ejList is true from the EJ list's listener (PushListLoadListener), false from the ananti one's.
     */
    public static void populateList(PushListActivity activity, boolean ejList, ArrayList list) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                PushList push = (PushList) item;
                HashMap<String, String> row = new HashMap<>();
                row.put(PushList.TITLE, push.title);
                row.put(PushList.CONTENT, push.content);
                row.put(PushList.DATE, push.date);
                rows.add(row);
            }
        }
        ListView listView = activity.findViewById(R.id.push_list);
        listView.setEmptyView(activity.findViewById(R.id.push_list_empty));
        listView.setAdapter(new SimpleAdapter(activity, rows, R.layout.push_list_item,
                new String[] { PushList.TITLE, PushList.CONTENT, PushList.DATE },
                new int[] { R.id.push_item_title, R.id.push_item_content, R.id.push_item_date }));
    }
}
