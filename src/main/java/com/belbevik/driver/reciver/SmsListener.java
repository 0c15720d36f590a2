/*
 * Callback that receives the code text taken from a matching SMS by SmsReceiver.
 */
package com.belbevik.driver.reciver;

public interface SmsListener {
	public void messageReceived(String messageText);
}
