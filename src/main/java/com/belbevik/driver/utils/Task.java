/*
 * A base for background jobs built on AsyncTask: subclasses put their work in backgroundTask and
 * may override preTask and postTask, which run before and after it on the main thread. When a
 * title is given, onPreExecute shows a progress dialog and onPostExecute closes it; a user who
 * closes the dialog early cancels the task. Exceptions from each hook are printed rather than
 * thrown, so a failing backgroundTask reaches postTask as a null result. The dialog and toast
 * helpers turn a result or an exception into text for the user.
 */
package com.belbevik.driver.utils;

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
    private Context context;
    private boolean showDialog = false;
    private String mTitle;
    private String mMessage;
    private boolean mCancelable;
    private ProgressDialog progress;

    public Task(Context context) {
        // With no title there is no progress dialog, so this form runs without visible progress.
        this(context, null, null, true);
    }

    public Task(Context context, String title, String message, boolean cancelable) {
        this.context = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mCancelable = cancelable;
    }

    /**
     * Returns the shown AlertDialog, or null when message is null. JSON errors and other
     * exceptions show their own message, null-pointer and I/O exceptions show a fixed
     * network-failure text, and any non-exception object shows its toString.
     */
    protected Dialog dialog(Object message) throws Exception {
        AlertDialog alert = null;
        String msg = null;
        if (message != null) {
            msg = message.toString();
            if (message instanceof JSONException) {
                msg = ((Exception) message).getMessage();
            } else if ((message instanceof NullPointerException)
                    || (message instanceof IOException)) {
                msg = "Network Failure!";
            } else if (message instanceof Exception) {
                msg = ((Exception) message).getMessage();
            } else if (message instanceof UnknownHostException) {
                msg = "Network Failure!";
            } else {
                msg = message.toString();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("  " + msg + "  ").setTitle(mTitle).setCancelable(true)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alert = builder.create();
            // Showing the dialog on a context whose window is gone throws BadTokenException;
            // catching it still lets the caller receive the dialog object.
            try {
                alert.show();
            } catch (WindowManager.BadTokenException bt) {
                // window no longer valid; the dialog is simply not shown
            }

        }
        return alert;
    }

    protected void toast(Object message) throws Exception {
        String msg = null;
        if (message != null) {
            // Exceptions are shown by their message, and other objects by their toString.
            msg = message.toString();
            if (message instanceof Exception)
                msg = ((Exception) message).getMessage();
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // showDialog is set from the title here so that onPostExecute knows whether a progress
            // dialog needs closing.
            if (mTitle == null) {
                showDialog = false;
            } else {
                showDialog = true;
            }

            if (showDialog) {
                try {
                    progress = ProgressDialog.show(context, mTitle, mMessage);
                    progress.setCancelable(mCancelable);
                    // By default, both a user cancel and a dismiss call cancel(true), which
                    // interrupts doInBackground and makes AsyncTask call onCancelled instead of
                    // onPostExecute.
                    progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                onProgressCancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            try {
                                onProgressDismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            preTask();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... args) {
        try {
            // Any exception is swallowed here and becomes a null result for onPostExecute.
            return backgroundTask(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if (showDialog) {
                try {
                    if (progress != null) {
                        // Cancelling the dialog also fires its cancel and dismiss listeners, so
                        // onProgressCancel and onProgressDismiss run here too, after the work is
                        // done.
                        progress.cancel();
                    }
                }
                catch (IllegalArgumentException e) {
                    // do nothing
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            System.gc();
            // postTask runs on the main thread with backgroundTask's return value, or with null if
            // that call threw.
            postTask(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Object backgroundTask(Object... args) throws Exception;

    public void preTask() throws Exception {
    }

    public void postTask(Object result) throws Exception {
    }

    /**
     * Called from the dialog's cancel listener; override this to change what a user cancel does,
     * since the default stops the task.
     */
    protected void onProgressCancel() throws Exception {
        cancel(true);
    }

    protected void onProgressDismiss() throws Exception {
        cancel(true);
    }


}
