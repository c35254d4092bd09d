/*
 * Plain mutable holder for a long LINKEDIN_ID and a string LINKEDIN_URN, each read and written
 * through its own getter and setter.
 */
package com.zoho.scrapy.server.crawler.process.model;

public class LDataModel {
	private long LINKEDIN_ID;
	private String LINKEDIN_URN;
	
	public long getLINKEDIN_ID() {
		return LINKEDIN_ID;
	}
	public void setLINKEDIN_ID(long lINKEDIN_ID) {
		LINKEDIN_ID = lINKEDIN_ID;
	}
	public String getLINKEDIN_URN() {
		return LINKEDIN_URN;
	}
	public void setLINKEDIN_URN(String lINKEDIN_URN) {
		LINKEDIN_URN = lINKEDIN_URN;
	}
}
