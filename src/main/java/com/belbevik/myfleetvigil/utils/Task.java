/*
 * Base class over AsyncTask that maps its lifecycle to the preTask, backgroundTask and postTask
 * hooks, each of which may throw. When a title is given, a progress dialog is shown before the
 * work and dismissed afterwards, and cancelling or dismissing that dialog cancels the task.
 * Exceptions from the hooks are printed and swallowed. A failing backgroundTask reaches postTask
 * as a null result. The dialog and toast helpers turn a result or an exception into a message for
 * the user.
 */
package com.belbevik.myfleetvigil.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;

public abstract class Task extends AsyncTask<Object, Object, Object> {
    private ProgressDialog progress;

    private String mTitle = null;

    private String mMessage = null;

    private boolean mCancelable = true;

    private boolean showDialog = false;

    private Context context;

    /**
     * With no title, onPreExecute shows no progress dialog.
     */
    public Task(Context context) {
        this(context, null, null, true);
    }

    public Task(Context context, String title, String message, boolean iscancel) {
        this.context = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mCancelable = iscancel;
    }

    /**
     * Shows dialog with a caught message for associated object
     *
     * @throws Exception
     */
    protected Dialog dialog(Object obj) throws Exception {
        // A null object shows nothing and returns null.
        String message = null;
        Dialog resultConfirmationDialog = null;
        if (obj != null) {
            // Objects that are not exceptions are shown by their toString text.
            message = obj.toString();
            if (obj instanceof JSONException) {
                message = ((Exception) obj).getMessage();
            } else if ((obj instanceof NullPointerException) || (obj instanceof IOException)) {
                message = "Network Failure!";
            } else if (obj instanceof Exception) {
                message = ((Exception) obj).getMessage();
            } else if ((obj instanceof UnknownHostException))
            {
                message = "Network Failure!";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("  " + message + "  ").setTitle(mTitle).setCancelable(true).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            // show can fail when the context's window is gone; the dialog is still returned.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            resultConfirmationDialog = dialog;
        }

        return resultConfirmationDialog;
    }

    /**
     * Shows caught message for associated object
     *
     * @throws Exception
     */
    protected void toast(Object obj) throws Exception {

        String message = null;

        if (obj != null) {
            // For an exception the toast text is its getMessage, which can be null.
            message = obj.toString();
            if (obj instanceof Exception)
                message = ((Exception) obj).getMessage();
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Invoked before background task is executed
     *
     * @throws Exception
     */
    public void preTask() throws Exception {
    }

    /**
     * Invoked to run the background work
     *
     * @param params array of parameters
     * @return Object result of backgroundTask
     * @throws Exception when task computation fails
     */
    public abstract Object backgroundTask(Object... params) throws Exception;

    /**
     * Invoked after background task is executed
     *
     * @param result result of backgroundTask
     * @throws Exception
     */
    public void postTask(Object result) throws Exception {
    }

    /**
     * Invoked when onPreExecute is called
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The progress dialog depends only on whether a title was given; the message may be
            // null.
            showDialog = mTitle != null ? true : false;
            if (showDialog) {
                try {
                    progress = ProgressDialog.show(context, mTitle, mMessage);
                    progress.setCancelable(mCancelable);
                    // Any cancel of the dialog, for example the back key when cancelable, cancels
                    // the task.
                    progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            try {
                                onProgressCancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Any dismissal also requests cancel(true), not only one made by the user.
                    progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface dialog) {
                            try {
                                onProgressDismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            preTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Invoked when progress dismisses
     *
     * @throws Exception
     */
    protected void onProgressDismiss() throws Exception {
        // cancel(true) interrupts the background thread; if the work is still running, onCancelled
        // runs in place of onPostExecute, so postTask is skipped.
        cancel(true);
    }

    /**
     * Invoked when progress is cancelled
     *
     * @throws Exception
     */
    protected void onProgressCancel() throws Exception {
        cancel(true);
    }

    /**
     * Executes in background
     */
    @Override
    protected Object doInBackground(Object... params) {
        try {
            // An exception becomes a null result, so postTask cannot tell a failure from a task
            // that returned null.
            return backgroundTask(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Invoked when onPostExecute is called
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // A progress dialog exists only when the title was set, so nothing needs dismissing
            // otherwise.
            if (showDialog) {
                try {
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
                // The dialog may no longer be attached to the window manager
                catch (IllegalArgumentException e) {
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.gc();
            // Runs after the dialog is dismissed, even if dismissing threw.
            postTask(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Invoked when the task is cancelled
     */
    @Override
    protected void onCancelled() {
        // postTask is not called on this path; this method only closes a progress dialog that is
        // still open.
        super.onCancelled();
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
