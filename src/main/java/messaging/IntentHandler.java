package messaging;

import android.content.Intent;

/** Handles an intent handed on to it (TaskRunner kind 2). */
public interface IntentHandler {
    void handle(Intent intent);
}
