/*
 * Plain holder for one notification row; the read state is kept as text.
 */
package com.belbevik.myfleetvigil.model;

public class NotificationModel {
	
	public int rowId;
	public String message;
	public String date;
	public String time;
	public String isRead;
}
