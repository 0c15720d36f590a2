/*
 * Passes each socket response to every registered ISocketResponse listener, through one shared
 * instance created under a lock.
 */
package com.belbevik.driver.socketcommuniction;

import java.util.Enumeration;
import java.util.Vector;

public class SocketDataDispatcher {

    private Vector<ISocketResponse> _iCallBack;
    private static SocketDataDispatcher refrence;

    public SocketDataDispatcher()
    {
        _iCallBack = new Vector<ISocketResponse>();
    }

    public static synchronized SocketDataDispatcher getInstance()
    {
        if(refrence == null)
            refrence = new SocketDataDispatcher();

        return refrence;
    }

    public void deRegisterForSocketResponse(ISocketResponse iCallBack)
    {
        _iCallBack.removeElement(iCallBack);
    }

    public void notifyRegisteredUser(String requestId, String jsonData)
    {
        // Loops over a copy of the list, so a listener can register or deregister from inside
        // onDataReceived without disturbing this loop; listeners are called in the order they
        // registered.
        Enumeration<ISocketResponse> e = new Vector<ISocketResponse>(_iCallBack).elements();
        while(e.hasMoreElements())
        {
            ISocketResponse dataRecieved = e.nextElement();
            dataRecieved.onDataReceived(requestId, jsonData);
        }
    }

    public void registerForSocketResponse(ISocketResponse registerListener)
    {
        // Duplicates are not checked, so a listener registered twice receives each response twice;
        // removeElement drops only one copy.
        _iCallBack.addElement(registerListener);
    }

}
