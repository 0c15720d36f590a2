package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part while the app runs in Robolectric, for the README's start command and the
 * tests that go through the real start: the launcher's intent for the manifest's MAIN/LAUNCHER
 * activity, time passing at its real pace (timers, delayed posts, CountDownTimers), permission
 * requests answered as granted, each activity the app starts created in turn (the one it covers
 * paused and stopped, or destroyed when finishing), and an activity that finishes gives way to the
 * one below it, which gets its result when it asked for one. Services and other apps' screens are
 * only named in the log.
 */
public final class Handset {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Consumer<String> log;
    private ActivityController<? extends Activity> current;
    /** The intent that started the current activity for a result, else null. */
    private Intent resultFor;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private final Deque<Intent> belowResultFor = new ArrayDeque<>();
    private static final Intent NONE = new Intent();
    private ShadowActivity.PermissionsRequest answered;
    private long clock = System.currentTimeMillis();

    /** log receives a line per step of the start ("shown: ...", "permissions granted: ..."). */
    public Handset(Consumer<String> log) {
        this.log = log;
        Fleet.onMobileData();
    }

    /** Starts the launcher activity of the fleet app or (which = "driver") of the driver app. */
    public Activity launch(String which) throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = null;
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL)) {
            if (r.activityInfo.name.startsWith("com.belbevik.driver.") == which.equals("driver")) {
                launcher = r.activityInfo;
            }
        }
        if (launcher == null) {
            throw new AssertionError("the manifest names no MAIN/LAUNCHER activity of the " + which + " app");
        }
        log.accept("launcher: " + launcher.name + " \"" + launcher.loadLabel(app.getPackageManager()) + "\"");
        return open(null, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(launcher.packageName, launcher.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
    }

    /** Runs an intent of the app as the system does: a new activity, created, started and resumed
        (forResult: the intent was started for a result). */
    private Activity open(Intent forResult, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (current != null) {
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            } else {
                below.push(current);
                belowResultFor.push(resultFor == null ? NONE : resultFor);
            }
        }
        log.accept("shown: " + type.getName());
        resultFor = forResult;
        current = Robolectric.buildActivity(type, intent).setup();
        return current.get();
    }

    public Activity current() {
        return current.get();
    }

    /** One step: the time since the last step passes on the main looper, then a pending permission
        request is answered, a started activity opened or a finished one left. True when one was. */
    public boolean step() throws Exception {
        Thread.sleep(20);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        return answerPermissionRequest() || followStartedActivity() || nameStartedService() || back();
    }

    /** Steps until nothing has happened for quietMillis (real time). */
    public Activity settle(long quietMillis) throws Exception {
        long changed = System.currentTimeMillis();
        while (System.currentTimeMillis() - changed < quietMillis) {
            if (step()) {
                changed = System.currentTimeMillis();
            }
        }
        return current();
    }

    /** Steps until the condition holds, twenty seconds at most. */
    public void until(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (shown: "
                        + current().getClass().getName() + ")");
            }
            step();
        }
    }

    /** Steps until an activity of this type is shown. */
    public <T extends Activity> T await(Class<T> type) throws Exception {
        until(type.getSimpleName(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** The permission prompt covers the activity; the host grants everything it asks for. */
    private boolean answerPermissionRequest() {
        Activity activity = current.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        log.accept("permissions granted: " + String.join(", ", request.requestedPermissions));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        current.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        if (!activity.isFinishing()) {
            current.resume();
        }
        return true;
    }

    private boolean followStartedActivity() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        if (next == null || "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            return next != null; // the permission prompt, answered above
        }
        ComponentName component = next.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            log.accept("started outside the app (not run here): " + next);
        } else {
            Intent forResult = request != null && request.requestCode >= 0 ? next : null;
            open(forResult, new Intent(next).setComponent(component));
        }
        return true;
    }

    /** A finished activity gives way to the one below, which gets its result first. */
    private boolean back() {
        if (!current.get().isFinishing() || below.isEmpty()) {
            return false;
        }
        ActivityController<? extends Activity> top = current;
        current = below.pop();
        top.pause();
        if (resultFor != null) {
            shadowOf(current.get()).receiveResult(resultFor, shadowOf(top.get()).getResultCode(),
                    shadowOf(top.get()).getResultIntent());
        }
        Intent under = belowResultFor.pop();
        resultFor = under == NONE ? null : under;
        current.restart().resume();
        top.stop().destroy();
        log.accept("back to: " + current.get().getClass().getName());
        return true;
    }

    private boolean nameStartedService() {
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            log.accept("service started (not run here): " + service.getComponent());
        }
        return service != null;
    }
}
