package com.belbevik.myfleetvigil.webservice;

/**
 * Api keeps one of these; none of its members is called, so it holds none.
 */
public class JSONParser {
}
