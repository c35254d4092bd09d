/*
 * Fetches a single URL into a crawler4j Page, either by rendering it with a pooled dynamic page
 * fetcher or by a static request through ConnectionUtil, and then parses any content it got.
 * Before fetching, it polls the funnel until the site's domain may be fetched, and after the one
 * attempt it releases that domain from the funnel. Most fetch and parse failures are recorded as
 * numeric status codes on the page instead of being thrown.
 */
package com.zoho.scrapy.server.crawler.zerodepth;

import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.server.crawler.process.util.FunnelProcessUtil;
import com.zoho.scrapy.server.util.ScrapyUtil;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.crawler.exceptions.ParseException;
import edu.uci.ics.crawler4j.crawler.exceptions.RestrictedCrawlingException;
import edu.uci.ics.crawler4j.parser.NotAllowedContentException;
import edu.uci.ics.crawler4j.parser.Parser;
import edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher.DynamicPage;
import edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher.DynamicPageFetcher;
import edu.uci.ics.crawler4j.scrapy.dynamicpagefetcher.DynamicPageFetcherPoolHandler;
import edu.uci.ics.crawler4j.scrapy.util.CrawlLogger;
import edu.uci.ics.crawler4j.url.WebURL;

import java.util.Map;
import java.util.logging.Level;

public class PageFetch {


	private static final String	CLS	= PageFetch.class.getName();

	/**
	 * Returns the page even on failure, so callers must check its status code and content data.
	 * customHeaders is used only on the static path, while crawlConfig supplies size limits,
	 * dynamic fetcher settings and parser settings.
	 */
	public static Page fetchPage ( String url, boolean isDynamic, CrawlConfig crawlConfig, Map customHeaders ) throws Exception {

		String methodName = "fetchPage";
				
		ScrapyLogger.logMessage( Level.INFO, CLS, methodName, new Object[]{ ScrapyLogger.METHOD_ENTRY, "Page URL", url, "IsDynamic", isDynamic });

		WebURL webURL = new WebURL();
		webURL.setURL( url );
		webURL.setIsDynamic( isDynamic );

		Page page = new Page( webURL );
		// The same domain key is used for the funnel check and for the release in the finally
		// block, so both must be derived alike.
		String website = ScrapyUtil.getDomainWithoutWWW( url );
		while( true ) {
			// Wait until the website is allowed to be fetched by the funnel
			if( !FunnelProcessUtil.canBeFunneled( website ) ) {
				// Polls every 2 seconds with no upper bound; an InterruptedException here leaves
				// the method because it is outside the try.
				Thread.sleep( 2000 );
			}
			else {
				// The loop fetches only once, since both the normal path and the outer catch break
				// after the attempt.
				try {
					if( isDynamic ) {
						DynamicPageFetcher fetcher = null;
						try {
							String baseDomain = ScrapyUtil.getUrlDomain( url );
							String subDomain = ScrapyUtil.getUrlSubDomain( url );

							// The borrowed fetcher must go back to the pool in the finally block
							// whatever the outcome.
							fetcher = DynamicPageFetcherPoolHandler.getPageFetcher();
							if( crawlConfig.getDynamicFetcherConfig() != null ) {
								// This sets the seed-url flag on the config object held by
								// crawlConfig itself, so it stays set for later users of that
								// config.
								crawlConfig.getDynamicFetcherConfig().setIsSeedUrl( true );
								fetcher.setConfig( crawlConfig.getDynamicFetcherConfig() );
							}
							DynamicPage dynamicPage = fetcher.getPage( webURL.getURL(), crawlConfig.getMaxDownloadSize(), webURL.getLabel() );
							if( dynamicPage != null ) {
								// Content is kept only for a 200 with HTML, encoded with the
								// platform default charset; other responses still copy status,
								// type and the DynamicPage, so callers can see why no content came
								// back.
								if( dynamicPage.getStatusCode() == 200 && dynamicPage.getHtml() != null ) {
									page.setContentData( dynamicPage.getHtml().getBytes() );
								}
								page.setDynamic( isDynamic );
								// A status of 0 leaves the page's existing status untouched.
								if( dynamicPage.getStatusCode() != 0 ) {
									page.setStatusCode( dynamicPage.getStatusCode() );
								}
								page.setContentType( dynamicPage.getContentType() );
								page.setDynamicPage( dynamicPage );
							}
							else {
								page.setStatusCode( 3 );
								CrawlLogger.logMessage( Level.WARNING, CLS, methodName, new Object[]{ "Unable to render the URL with DPF. Hence setting the status as 3", "URL", webURL.getURL() } );
							}
						}
						catch( RestrictedCrawlingException e ) {
							// Restricted crawling is told apart from other render failures by
							// status 15 instead of 3.
							page.setStatusCode( 15 );
							ScrapyLogger.logMessage( Level.SEVERE, CLS, methodName, new Object[]{ "DPF exception for url - " + webURL.getURL() }, e );
						}
						catch( Exception | Error e ) {
							ScrapyLogger.logMessage( Level.SEVERE, CLS, methodName, new Object[]{ "DPF exception for url - " + webURL.getURL() }, e );
							page.setStatusCode( 3 );
						}
						finally {
							if( fetcher != null ) {
								DynamicPageFetcherPoolHandler.returnPageFetcher( fetcher );
							}
						}
					}
					else {
						ConnectionUtil connection = new ConnectionUtil( crawlConfig );
						try {
							// getStaticPage fills the given page itself; any exception becomes
							// status 7, and the connection is closed in every case.
							connection.getStaticPage( page, customHeaders, crawlConfig.getMaxPagesToFetch() );
						}
						catch( Exception e ) {
							ScrapyLogger.logMessage( Level.SEVERE, CLS, methodName, null, e );
							page.setStatusCode( 7 );
						}
						finally {
							connection.close();
						}
					}
				}
				catch( Exception e ) {
					// Reached only by failures outside the inner handlers, such as building or
					// closing the connection; it logs and leaves the loop.
					ScrapyLogger.logMessage( Level.SEVERE, CLS, methodName, null, e );
					break;
				}
				finally {
					// Runs after the single attempt whether it succeeded or not, freeing the
					// domain for the next waiting fetch.
					if( FunnelProcessUtil.isInFunnelDomain( website ) ) {
						FunnelProcessUtil.removeFunnelProcess( website );
					}
				}
				break;
			}
		}

		// Parsing runs only when content was stored, so failed fetches return with their fetch
		// status unchanged.
		if( page.getContentData() != null ) {
			try {
				Parser parser = new Parser( crawlConfig );
				// Content outside the guest pages that is not HTML (the company JSON) is kept raw;
				// an HTML page keeps its type and is parsed.
				if( !url.startsWith( "https://www.linkedin.com/organization-guest/company/" ) && !String.valueOf( page.getContentType() ).toLowerCase().contains( "html" ) ) { //No I18N
					page.setContentType( "application/pdf" );
				}
				// Parser exceptions other than the two caught below propagate out of the method.
				parser.parse( page, url );
			}
			catch( ParseException e ) {
				// Parse failure and disallowed content map to 6 and 9, replacing the fetch status.
				page.setStatusCode( 6 );
			}
			catch( NotAllowedContentException e ) {
				page.setStatusCode( 9 );
			}
		}

		return page;
	}
	
}
