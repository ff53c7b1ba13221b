package transport;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

/**
 * Schedules an upload of a config's queued events as a JobInfoSchedulerService job that needs a
 * network. One job per backend and priority: scheduling it again replaces the waiting one.
 */
public final class Scheduler {
    private final Context context;

    Scheduler(Context context) {
        this.context = context;
    }

    public void schedule(Config config, int attempt) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("backendName", config.backend);
        extras.putInt("priority", config.priority.ordinal());
        extras.putInt("attemptNumber", attempt);
        JobInfo job = new JobInfo.Builder((config.backend + config.priority).hashCode(),
                new ComponentName(context, JobInfoSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }
}
