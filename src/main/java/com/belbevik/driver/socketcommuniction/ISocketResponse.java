/*
 * Callback through which SocketDataDispatcher hands each request id and its response text to
 * listeners.
 */
package com.belbevik.driver.socketcommuniction;

public interface ISocketResponse
{
    public void onDataReceived(String requestId, String responseData);
}
