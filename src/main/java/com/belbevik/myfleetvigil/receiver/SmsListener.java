/*
 * Callback that receives text pulled out of an incoming SMS.
 */
package com.belbevik.myfleetvigil.receiver;

public interface SmsListener {
    public void messageReceived(String messageText);
}
