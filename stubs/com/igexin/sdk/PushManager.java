/*
 * Stand-in for com.igexin.sdk.PushManager of the Getui push SDK (served by no registry here): a
 * plain push client for our calls. It gives the app a client id (kept in the app's preferences, as
 * a registration would) and hands it to the registered GTIntentService by starting that service, as
 * the real SDK does; deliverPayload plays the push server's part and hands a payload to it the same
 * way, and sendFeedbackMessage takes the receipt of a delivered payload.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class<? extends GTIntentService> intentService;
    private final Set<String> awaitingFeedback = new HashSet<>();
    private int lastTaskId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service and gives the app its client id. */
    public void initialize(Context context, Class<?> pushService) {
        Context app = context.getApplicationContext();
        SharedPreferences preferences = app.getSharedPreferences("getui", Context.MODE_PRIVATE);
        clientId = preferences.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("clientId", clientId).apply();
        }
        app.startService(new Intent(app, pushService));
    }

    /** The service that hears the client id and the payloads; it hears the client id now. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        if (clientId != null) {
            start(context, new Intent(GTIntentService.ACTION_CLIENT_ID));
        }
    }

    /** The push server's side: delivers a pass-through payload to the registered service. */
    public void deliverPayload(Context context, byte[] payload) {
        String taskId = "task" + (++lastTaskId);
        awaitingFeedback.add(taskId);
        start(context, new Intent(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_TASK_ID, taskId)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, taskId)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
    }

    /** The receipt of a delivered payload: true once for each payload this client received. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return awaitingFeedback.remove(taskId);
    }

    private void start(Context context, Intent intent) {
        if (intentService == null) {
            return;
        }
        Context app = context.getApplicationContext();
        app.startService(intent.setClass(app, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }
}
