package j2;

import com.torreren.magicapp.activity.MainActivity;

/** Starts the lock service's authentication with the page's keys (requestAuthForMobileKey). */
public final class Q0_2 implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final String keys;

    public Q0_2(MainActivity activity, int kind, String keys) {
        this.activity = activity;
        this.kind = kind;
        this.keys = keys;
    }

    @Override
    public void run() {
    }
}
