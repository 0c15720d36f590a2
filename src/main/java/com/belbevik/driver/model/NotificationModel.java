/*
 * Plain record of one notification's message, date, time, read state and row id, with no
 * behaviour.
 */
package com.belbevik.driver.model;

public class NotificationModel 
{
	public String message;
	public String date;
	public String time;
	public String isRead;
	public int    rowId;
}
