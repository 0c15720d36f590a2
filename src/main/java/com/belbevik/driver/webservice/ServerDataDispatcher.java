/*
 * Keeps one shared list of response listeners and relays each server response to every listener
 * registered at that moment. Listeners stay registered across notifications until they are
 * explicitly deregistered, so a listener sees responses to other requests too and must filter by
 * request ID.
 */
package com.belbevik.driver.webservice;

import java.util.Enumeration;
import java.util.Vector;

public class ServerDataDispatcher {

	private Vector<IServerResponse>	_iCallBack	= new Vector<IServerResponse>();
	/**
	 * Created lazily by getInstance on first use and then reused for every later call.
	 */
	private static ServerDataDispatcher	_refrence	= null;

	public static ServerDataDispatcher getInstance() {
		if (_refrence == null)
			_refrence = new ServerDataDispatcher();
		return _refrence;
	}

	// Stop notifying this listener of server responses
	public void deRegisterForServerResponse(IServerResponse callBack) {
		_iCallBack.removeElement(callBack);
	}

	/**
	 * Listeners are called in registration order, on the caller's thread, each with the same
	 * response text and request ID.
	 */
	public void notifyRegisteredUser(String args, int requestID) {
		Enumeration<IServerResponse> iCallBackEnumeration = _iCallBack.elements();
		while (iCallBackEnumeration.hasMoreElements()) {
			IServerResponse callBack = iCallBackEnumeration.nextElement();
			callBack.onDataReceived(args, requestID);
		}
	}

	// Register a listener to be notified of server responses (Observer pattern)
	public void registerForServerResponse(IServerResponse callBack) {
		// Duplicates are skipped (by equals), so registering again before each request is
		// harmless.
		if (!_iCallBack.contains(callBack))
			_iCallBack.addElement(callBack);
	}

}
