package com.belbevik.driver.webservice;

import android.content.Context;

import com.belbevik.driver.utils.Task;

/**
 * The driver's SOAP calls go through the fleet's communicator (same envelope and header).
 * callWebServices runs one off the main thread and hands the answer, with its request id, to the
 * listeners registered with ServerDataDispatcher.
 */
public class WebServiceCommunicator extends com.belbevik.myfleetvigil.webservice.WebServiceCommunicator {

	private static WebServiceCommunicator refrence;

	public static WebServiceCommunicator getInstance() {
		if (refrence == null)
			refrence = new WebServiceCommunicator();
		return refrence;
	}

	// A progress dialog with title and message is shown only when showDialog is set
	public void callWebServices(final Context context, final ServerRequestParams params, final int requestID,
			boolean showDialog, String title, String message) {
		new Task(context, showDialog ? title : null, message, false) {
			@Override
			public Object backgroundTask(Object... args) {
				return callWebService(params, context);
			}

			@Override
			public void postTask(Object result) {
				ServerDataDispatcher.getInstance().notifyRegisteredUser((String) result, requestID);
			}
		}.execute();
	}
}
