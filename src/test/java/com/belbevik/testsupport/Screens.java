package com.belbevik.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/**
 * Screens driven as the app joins them: the activity a screen started, opened with the intent it
 * built, and what a list shows, row by row (Fleet, LoggedIn, FleetScreens and Await do the login,
 * the drawer screen and the waiting).
 */
public final class Screens {

    private Screens() {
    }

    /** The activity the given one started last, created and shown with that intent. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the background work the screens started finish (AsyncTask runs its tasks one after the
     * other) and hands their results to the main thread, so that none is left to run after the
     * test's stand-in has stopped.
     */
    public static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(60, TimeUnit.SECONDS)) {
            throw new AssertionError("the screens' background tasks did not finish");
        }
        idle();
    }

    /** Runs the main looper's due work (what a click or a selection posts). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the spinner's item that reads the text, as a tap on it does. */
    public static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    /** Waits for the list to show rows and returns each row's texts joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        try {
            Await.until("rows in the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(texts(row(list, i).itemView));
        }
        return rows;
    }

    /** The bound view holder of a row (bound here if the list has not laid it out). */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder;
    }

    /** The texts of every TextView in the view, in layout order, joined by " | ". */
    public static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
