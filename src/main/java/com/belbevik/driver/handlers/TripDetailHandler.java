/*
 * SAX handler that turns a trip-detail XML response into a list of TripDetailDataHolder objects.
 * startElement resets the text buffer and opens a new holder at each Patrol_Job tag, and
 * characters gathers the text. endElement copies that text into the current holder by tag name,
 * matched ignoring case. When Patrol_Job closes, the holder is appended unless its delete_flag was
 * 1. After parsing, getTripData returns the list the handler itself appended to.
 */
package com.belbevik.driver.handlers;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripDetailHandler extends DefaultHandler
{
	/**
	 * The holder being filled; it is replaced at each Patrol_Job opening tag, so field tags must
	 * sit inside a Patrol_Job to land on the right holder.
	 */
	private TripDetailDataHolder _tripDetailDataHolder            = null;
	private ArrayList<TripDetailDataHolder> _tripDetailData   = new ArrayList<TripDetailDataHolder>();

	/**
	 * Cleared at every opening tag. Each tag takes all text chunks seen since the most recent
	 * opening tag, so a tag with no text gets an empty value.
	 */
	private String currentNodeText                                       = "";

	/**
	 * Tags are matched with equalsIgnoreCase against the local name, so these strings must match
	 * the feed's spelling but not its case.
	 */
	private final String STOCK                                           = "Patrol_Job";
	private final String UNIQUETRIPID                                    = "uniquetripid";
	private final String SEQUENCE                                        = "Sequence";
	private final String ENPLOYEENAME                                    = "Emplyoee_name";
	private final String EMPLOYEEID                                      = "Emplyoee_id";
	private final String EMPLOYEECARDID                                  = "AttendanceCode";
	private final String EMPLOYEECONTACTNUMBER                           = "Employee_Contact_no";
	private final String ADDRESS                                         = "Address";
	private final String PICKUPTIME                                      = "Employee_ETA";
	private final String TRIPTIME                                        = "orderseq";
	private final String SHIFTTIME                                       = "pickupshifttime";
	private final String GENDER										     = "Gender";
	private final String LATITUDE                                        = "lat";
	private final String LONGITUDE                                       = "long";

	/**
	 * These two tags are decoded into booleans instead of being stored as text.
	 */
	private final String CARDSTATUS                                      = "card_status";
	private final String DELETEDFLAG                                     = "delete_flag";

	public TripDetailHandler()
	{
		_tripDetailData.clear();
	}

	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes attrs) throws SAXException
	{
		currentNodeText = "";
		if (localName.equalsIgnoreCase(STOCK))
			_tripDetailDataHolder = new TripDetailDataHolder();
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String parsedString = new String(ch, start, length);

		// Only empty chunks are skipped; whitespace between tags is still appended, but it reaches
		// a stored field only if it lies inside that field's own tags.
		if (!parsedString.equalsIgnoreCase("")){
			currentNodeText += parsedString;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName,String qName) throws SAXException
	{
		// Field text is stored raw, without trimming; only getTripTime and getGender trim later.
		if (localName.equalsIgnoreCase(UNIQUETRIPID))
			_tripDetailDataHolder.setUniqueId(currentNodeText);
		else if (localName.equalsIgnoreCase(SEQUENCE))
			_tripDetailDataHolder.setSequence(currentNodeText);
		else if (localName.equalsIgnoreCase(ENPLOYEENAME))
			_tripDetailDataHolder.setEmployeeName(currentNodeText);
		else if (localName.equalsIgnoreCase(EMPLOYEEID))
			_tripDetailDataHolder.setEmployeeid(currentNodeText);
		else if (localName.equalsIgnoreCase(EMPLOYEECARDID))
			_tripDetailDataHolder.setEmployeeCardId(currentNodeText);
		else if (localName.equalsIgnoreCase(EMPLOYEECONTACTNUMBER))
			_tripDetailDataHolder.setEmployeeContactNumber(currentNodeText);
		else if (localName.equalsIgnoreCase(ADDRESS))
			_tripDetailDataHolder.setAddress(currentNodeText);
		else if (localName.equalsIgnoreCase(PICKUPTIME))
			_tripDetailDataHolder.setPickUpTime(currentNodeText);
		else if (localName.equalsIgnoreCase(TRIPTIME))
			_tripDetailDataHolder.setTripTime(currentNodeText);
		else if (localName.equalsIgnoreCase(SHIFTTIME))
			_tripDetailDataHolder.setShiftTime(currentNodeText);
		else if (localName.equalsIgnoreCase(GENDER))
			_tripDetailDataHolder.setGender(currentNodeText);
		else if (localName.equalsIgnoreCase(LATITUDE))
			_tripDetailDataHolder.setEmployeeLatitude(currentNodeText);
		else if (localName.equalsIgnoreCase(LONGITUDE))
			_tripDetailDataHolder.setEmployeeLongitude(currentNodeText);
		else if (localName.equalsIgnoreCase(CARDSTATUS))
		{
			// The match is exact apart from case: "1" marks present, "2" marks absent, and
			// anything else, such as " 1" or empty text, clears both flags.
			if(currentNodeText.equalsIgnoreCase("1")){
				_tripDetailDataHolder.setAbsent(false);
				_tripDetailDataHolder.setPresent(true);
			}else if(currentNodeText.equalsIgnoreCase("2")){
				_tripDetailDataHolder.setAbsent(true);
				_tripDetailDataHolder.setPresent(false);
			}
			else
			{
				_tripDetailDataHolder.setAbsent(false);
				_tripDetailDataHolder.setPresent(false);
			}
		}
		else if (localName.equalsIgnoreCase(DELETEDFLAG))
		{
			// Only "1" marks the stop deleted; any other value, including empty text, keeps it.
			if(currentNodeText.equalsIgnoreCase("1")){
				_tripDetailDataHolder.setDeleted(true);
			}else{
				_tripDetailDataHolder.setDeleted(false);
			}
		}else if(localName.equalsIgnoreCase(STOCK) && _tripDetailDataHolder.getDeleted() == false)
		{
			_tripDetailData.add(_tripDetailDataHolder);
		}
	}

	/**
	 * Call this after parsing. It returns the handler's own list, so changes the caller makes to
	 * the list also change the handler's copy.
	 */
	public ArrayList<TripDetailDataHolder> getTripData()
	{
		return _tripDetailData;
	}

}
