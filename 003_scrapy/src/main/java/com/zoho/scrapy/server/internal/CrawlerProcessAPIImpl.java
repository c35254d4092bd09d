/*
 * Implements the crawler process API over the LDATA table. Two methods change one column of the
 * row for a company id, and two hand out the next unprocessed row for HTML or JSON crawling,
 * marking it PROCESSING before returning it. Rows are split between the two crawls by whether
 * their URL column is null. The integer constants are shared status values; values repeat across
 * groups, so a value only has meaning within its own group.
 */
package com.zoho.scrapy.server.internal;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.scrapy.LDATA_TABLE;
import com.zoho.scrapy.server.api.CrawlerProcessAPI;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;
import com.zoho.scrapy.server.util.APILookupUtil;

import java.util.Arrays;
import java.util.List;

public class CrawlerProcessAPIImpl implements CrawlerProcessAPI
{

	private static final String CLASSNAME = CrawlerProcessAPIImpl.class.getName();
	
	/**
	 * Process states, all distinct from 1 to 13; the claim methods select NOT_PROCESSED (3) and
	 * write PROCESSING (1).
	 */
	public static final int PROCESSING = 1;
	public static final int PROCESSED = 2;
	public static final int NOT_PROCESSED = 3;
	public static final int DONT_PROCESS = 4;
	public static final int FAILURE = 5;
	public static final int TO_BE_STOPPED = 6;
	public static final int STOPPED = 7;
	public static final int SERVICE_SEED_TO_BE_STOPPED = 8;
	public static final int SERVICE_SEED_STOPPED = 9;
	public static final int TO_BE_STOPPED_AND_DELETED = 10;
	public static final int TO_BE_DELETED = 11;
	public static final int WAITING_FOR_APPROVAL = 12;
	public static final int STOPPED_DUE_TO_OPENAI_ISSUE = 13;

	/**
	 * The terminal process states; Arrays.asList gives a fixed-size list, so adding or removing
	 * throws UnsupportedOperationException.
	 */
	public static final List<Integer> COMPLETED_STATUS_CODES = Arrays.asList( new Integer[]{ PROCESSED, FAILURE, STOPPED, STOPPED_DUE_TO_OPENAI_ISSUE } );
	
	public static final Integer MAX_RECORDS_TO_BE_STORED_IN_OUTPUT_TABLE = 5000000;
	
	/**
	 * These groups reuse 0 to 3, so 1 means BUSY_TO_SEND_ASYNC_RESPONSE, SERVICE_STOPPED or
	 * FAILED_SEED_ALERT_MAIL depending on which group it is read from.
	 */
	public static final int FREE_TO_SEND_ASYNC_RESPONSE = 0;
	public static final int BUSY_TO_SEND_ASYNC_RESPONSE = 1;
	public static final int USER_ASYNC_RESPONSE_SENT_SUCCESS = 2;
	public static final int USER_ASYNC_RESPONSE_FAILED = 3;
	
	public static final int SERVICE_ACTIVE = 0;
	public static final int SERVICE_STOPPED = 1;
	public static final int SERVICE_STOPPED_BY_FORCE = 2;
	public static final int SERVICE_STOPPED_BY_ADMIN = 3;
	
	public static final int ALERT_MAIL_NOT_SENT = 0;
	public static final int FAILED_SEED_ALERT_MAIL = 1;

	/**
	 * USER_ALERT_NOT_SENT is 0 even though it is listed last; only the values matter, not the
	 * order.
	 */
	public static final int USER_ALERT_MAIL_FAILED = 1;
	public static final int USER_ALERT_MAIL_SENT = 2;
	public static final int USER_ALERT_NOT_SENT = 0;

	/**
	 * Sets the STATUS column of the first row whose COMPANY_ID equals linkedinId. If no row
	 * matches, nothing is written and no error is raised. Only one row is fetched, so any further
	 * rows with the same id keep their old status.
	 */
	@Override
	public void updateLDataProcess( long linkedinId, int processStatus )
			throws Exception
	{
		Persistence purePersistence = APILookupUtil.getPersistenceLite();
		SelectQuery query = new SelectQueryImpl( Table.getTable( LDATA_TABLE.TABLE ) );
		Criteria linkedinCompany = new Criteria( Column.getColumn( LDATA_TABLE.TABLE, LDATA_TABLE.COMPANY_ID ), linkedinId, QueryConstants.EQUAL );
		query.setCriteria( linkedinCompany );
		// Limits the result to one row, which is all the update needs.
		query.setRange( new Range( 1, 1 ) );
		query.addSelectColumn( Column.getColumn( null, "*" ) );
		DataObject dataObject = purePersistence.get( query );
		if ( !dataObject.isEmpty() )
		{
			Row row = dataObject.getFirstRow( LDATA_TABLE.TABLE );
			row.set( LDATA_TABLE.STATUS, processStatus );
			dataObject.updateRow( row );
			// updateRow only marks the row changed inside the DataObject; this persistence update
			// writes it back.
			purePersistence.update( dataObject );
		}
	
	}
	
	/**
	 * Same lookup as updateLDataProcess, but writes STATUS_CODE instead of STATUS, so a process
	 * state and a status code are kept in separate columns.
	 */
	@Override
	public void updateLDataStatus (long linkedinId, int statusCode) throws Exception
	{
		Persistence purePersistence = APILookupUtil.getPersistenceLite();
		SelectQuery query = new SelectQueryImpl( Table.getTable( LDATA_TABLE.TABLE ) );
		Criteria linkedinCompany = new Criteria( Column.getColumn( LDATA_TABLE.TABLE, LDATA_TABLE.COMPANY_ID ), linkedinId, QueryConstants.EQUAL );
		query.setCriteria( linkedinCompany );
		query.setRange( new Range( 1, 1 ) );
		query.addSelectColumn( Column.getColumn( null, "*" ) );
		DataObject dataObject = purePersistence.get( query );
		if ( !dataObject.isEmpty() )
		{
			Row row = dataObject.getFirstRow( LDATA_TABLE.TABLE );
			row.set( LDATA_TABLE.STATUS_CODE, statusCode );
			dataObject.updateRow( row );
			purePersistence.update( dataObject );
		}
	}

	/**
	 * Claims one row that is NOT_PROCESSED and has a URL. It copies the company id and URL into a
	 * new LDataModel and sets the row to PROCESSING so the same query will not return it again.
	 * Returns null when no such row exists.
	 */
	@Override
	public LDataModel getLDataForHTMLCrawling()
			throws Exception
	{
		Persistence purePersistence = APILookupUtil.getPersistenceLite();
		SelectQuery query = new SelectQueryImpl( Table.getTable( LDATA_TABLE.TABLE ) );
		Criteria lDataNotProcessed = new Criteria( Column.getColumn( LDATA_TABLE.TABLE, LDATA_TABLE.STATUS ), NOT_PROCESSED, QueryConstants.EQUAL );
		Criteria urlExists = new Criteria( Column.getColumn( LDATA_TABLE.TABLE, LDATA_TABLE.URL ), QueryConstants.NullComparators.IS_NOT_NULL );
		query.setCriteria( lDataNotProcessed.and( urlExists ) );
		query.setRange( new Range( 1, 1 ) );
		query.addSelectColumn( Column.getColumn( null, "*" ) );
		DataObject dataObject = purePersistence.get( query );
		
		if( !dataObject.isEmpty() ) {
			Row row = dataObject.getFirstRow( LDATA_TABLE.TABLE );
			LDataModel lDataModel = new LDataModel();
			lDataModel.setLINKEDIN_ID( row.getLong( LDATA_TABLE.COMPANY_ID ) );
			if( row.get( LDATA_TABLE.URL ) != null ) {
				lDataModel.setLINKEDIN_URN( row.getString( LDATA_TABLE.URL ) );
			}
			// The status change is stored before returning, so if the update throws, no model is
			// handed out.
			row.set( LDATA_TABLE.STATUS, PROCESSING );
			dataObject.updateRow( row );
			purePersistence.update( dataObject );
			return lDataModel;
		}
		
		return null;
	}

	/**
	 * Counterpart of getLDataForHTMLCrawling for rows without a URL; together the two methods
	 * cover every NOT_PROCESSED row. Returns null when none is left.
	 */
	@Override
	public LDataModel getLDataForJSONCrawling() throws Exception
	{
		Persistence purePersistence = APILookupUtil.getPersistenceLite();
		SelectQuery query = new SelectQueryImpl( Table.getTable( LDATA_TABLE.TABLE ) );
		Criteria lDataNotProcessed = new Criteria( Column.getColumn( LDATA_TABLE.TABLE, LDATA_TABLE.STATUS ), NOT_PROCESSED, QueryConstants.EQUAL );
		// IS_NULL here, against IS_NOT_NULL in the HTML query, is what divides rows between the
		// two crawls.
		Criteria urlNotExists = new Criteria( Column.getColumn( LDATA_TABLE.TABLE, LDATA_TABLE.URL ), QueryConstants.NullComparators.IS_NULL );
		query.setCriteria( lDataNotProcessed.and( urlNotExists ) );
		query.setRange( new Range( 1, 1 ) );
		query.addSelectColumn( Column.getColumn( null, "*" ) );
		DataObject dataObject = purePersistence.get( query );
		
		if( !dataObject.isEmpty() ) {
			Row row = dataObject.getFirstRow( LDATA_TABLE.TABLE );
			LDataModel lDataModel = new LDataModel();
			lDataModel.setLINKEDIN_ID( row.getLong( LDATA_TABLE.COMPANY_ID ) );
			if( row.get( LDATA_TABLE.URL ) != null ) {
				lDataModel.setLINKEDIN_URN( row.getString( LDATA_TABLE.URL ) );
			}
			// Marking the row PROCESSING keeps it out of both claim queries from now on.
			row.set( LDATA_TABLE.STATUS, PROCESSING );
			dataObject.updateRow( row );
			purePersistence.update( dataObject );
			return lDataModel;
		}
		return null;
	}

}
