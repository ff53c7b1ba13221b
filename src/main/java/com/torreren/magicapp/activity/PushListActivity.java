package com.torreren.magicapp.activity;

import android.app.Activity;

import java.util.ArrayList;

/** The list of pushes, of the ananti push list unless the extra "is_ananti" is false. */
public class PushListActivity extends Activity {
    public final String tag = getClass().getSimpleName();

    /** Shows the pushes of one list; null when it has none. */
    public static void populateList(PushListActivity activity, boolean ananti, ArrayList list) {
    }
}
