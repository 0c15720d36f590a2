/*
 * Holds one passenger stop of a trip, as read from the trip-detail XML: text fields kept as
 * strings, plus present, absent and deleted flags. TripDetailHandler creates one holder for each
 * Patrol_Job element and fills it through the setters as each child tag closes. It keeps the
 * holder only if the deleted flag is still false when Patrol_Job closes. Every field starts
 * non-null, so a field whose tag never appeared reads as empty text, false, or "0.0" for the
 * coordinates.
 */
package com.belbevik.driver.handlers;

public class TripDetailDataHolder
{
	private String  _uniqueTripId = "";
	private String  _sequence = "";
	private String  _employeeName = "";
	private String  _employeeid = "";
	private String  _employeeCardId = "";
	private String  _employeeContactNumber = "";
	private String  _address = "";
	private String  _pickUpTime = "";
	private String  _tripTime = "";
	private String  _shiftTime = "";
	/**
	 * TripDetailHandler sets _isPresent and _isAbsent together from one card_status value, so
	 * after parsing at most one is true. Both false means the status was missing or was neither 1
	 * nor 2.
	 */
	private boolean _isPresent = false;
	private boolean _isAbsent = false;
	private boolean _isDeleted = false;
	private String _gender = "";
	/**
	 * Coordinates stay strings; "0.0" is what callers get when the lat or long tag was absent.
	 */
	private String _employeeLatitude = "0.0";
	private String _employeeLongitude = "0.0";

	public TripDetailDataHolder()
	{
	}

	public void setUniqueId(String  uniqueId)
	{
		_uniqueTripId = uniqueId;
	}

	public String getUniqueId()
	{
		return _uniqueTripId;
	}

	public void setSequence(String  sequence)
	{
		_sequence = sequence;
	}

	public String getSequence()
	{
		return _sequence;
	}

	public void setEmployeeName(String  employeeName)
	{
		_employeeName = employeeName;
	}

	public String getEmployeeName()
	{
		return _employeeName;
	}

	public void setEmployeeid(String  employeeId)
	{
		_employeeid = employeeId;
	}

	public String getEmployeeid()
	{
		return _employeeid;
	}

	public void setEmployeeCardId(String  cardId)
	{
		_employeeCardId = cardId;
	}

	public String getEmployeeCardId()
	{
		return _employeeCardId;
	}

	public void setEmployeeContactNumber(String  contactNumber)
	{
		_employeeContactNumber = contactNumber;
	}

	public String getEmployeeContactNumber()
	{
		return _employeeContactNumber;
	}

	public void setAddress(String  address)
	{
		_address = address;
	}

	public String getAddress()
	{
		return _address;
	}

	public void setPickUpTime(String  pickUpTime)
	{
		_pickUpTime = pickUpTime;
	}

	public String getPickUpTime()
	{
		return _pickUpTime;
	}

	public void setTripTime(String  tripTime)
	{
		_tripTime = tripTime;
	}

	/**
	 * Trimmed on read, unlike most getters: a stored " x " comes back as "x", while the field
	 * itself keeps the spaces.
	 */
	public String getTripTime()
	{
		return _tripTime.trim();
	}

	public void setShiftTime(String  shiftTime)
	{
		_shiftTime = shiftTime;
	}

	public String getShiftTime()
	{
		return _shiftTime;
	}

	public void setPresent(boolean bool)
	{
		_isPresent = bool;
	}

	public boolean getPresent()
	{
		return _isPresent;
	}

	public void setAbsent(boolean bool)
	{
		_isAbsent = bool;
	}

	public boolean getAbsent()
	{
		return _isAbsent;
	}

	public void setDeleted(boolean bool)
	{
		_isDeleted = bool;
	}

	public boolean getDeleted()
	{
		return _isDeleted;
	}

	public void setGender(String  gender)
	{
		_gender = gender;
	}

	/**
	 * Also trimmed on read, so surrounding whitespace from the Gender tag never reaches callers.
	 */
	public String getGender()
	{
		return _gender.trim();
	}

	public void setEmployeeLatitude(String  latitude)
	{
		_employeeLatitude = latitude;
	}

	public String getEmployeeLatitude()
	{
		return _employeeLatitude;
	}

	public void setEmployeeLongitude(String  longitude)
	{
		_employeeLongitude = longitude;
	}

	
	public String getEmployeeLongitude()
	{
		return _employeeLongitude;
	}
}
