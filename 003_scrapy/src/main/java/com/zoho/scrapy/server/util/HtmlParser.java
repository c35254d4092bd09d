package com.zoho.scrapy.server.util;

import com.zoho.scrapy.server.crawler.process.model.LDataModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The HTML twin of JsonParser: reads a company guest page into the LDATA_FINAL columns and hands
 * them to LDataScraper.addtoDb keyed by the model's LINKEDIN_ID. The name is the page's h1; the
 * description is the paragraph of its "about" section (section.about), whose dl holds dt label /
 * dd value pairs; the follower count comes from the "N followers" text and the similar pages
 * from links whose href holds "similar-pages". What the page lacks is left out.
 */
public class HtmlParser {

    private static final Pattern FOLLOWERS = Pattern.compile("([\\d,]+)\\s+followers");
    private static final Map<String, String> ABOUT_LABELS = new HashMap<String, String>();

    static {
        ABOUT_LABELS.put("website", LDataScraper.website);
        ABOUT_LABELS.put("industry", LDataScraper.industry);
        ABOUT_LABELS.put("company size", LDataScraper.noOfEmployee);
        ABOUT_LABELS.put("headquarters", LDataScraper.headquarter);
        ABOUT_LABELS.put("type", LDataScraper.orgtype);
        ABOUT_LABELS.put("founded", LDataScraper.foundingYear);
        ABOUT_LABELS.put("specialties", LDataScraper.specialities);
    }

    public static void parseHtml(String html, LDataModel ldatamodel) throws Exception {
        Document doc = Jsoup.parse(html);
        Map<String, String> values = new HashMap<String, String>();

        Element name = doc.selectFirst("h1");
        if (name != null && !name.text().isEmpty()) {
            values.put(LDataScraper.org_name, name.text());
        }
        Element about = doc.selectFirst("section.about");
        if (about != null) {
            Element description = about.selectFirst("p");
            if (description != null && !description.text().isEmpty()) {
                values.put(LDataScraper.description, description.text());
            }
            for (Element label : about.select("dt")) {
                String column = ABOUT_LABELS.get(label.text().trim().toLowerCase());
                Element value = label.nextElementSibling();
                if (column != null && value != null && value.tagName().equals("dd") && !value.text().isEmpty()) {
                    Element link = value.selectFirst("a[href]");
                    String text = column.equals(LDataScraper.website) && link != null ? link.attr("href") : value.text();
                    // "11-50 employees" is stored as "11-50", as the JSON path does
                    values.put(column, column.equals(LDataScraper.noOfEmployee) ? text.replaceFirst("\\s*employees$", "") : text);
                }
            }
        }
        Matcher followers = FOLLOWERS.matcher(doc.text());
        if (followers.find()) {
            values.put(LDataScraper.followerCount, followers.group(1).replace(",", ""));
        }
        JSONArray similar = new JSONArray();
        for (Element link : doc.select("a[href*=similar-pages]")) {
            JSONObject page = new JSONObject();
            page.put(LDataScraper.linkedinurl, link.attr("href").replaceFirst("\\?.*$", ""));
            similar.put(page);
        }
        if (!similar.isEmpty()) {
            values.put(LDataScraper.similarPages, similar.toString());
        }

        values.put(LDataScraper.orgid, String.valueOf(ldatamodel.getLINKEDIN_ID()));
        values.put(LDataScraper.linkedinurl, ScrapyUtil.getLinkedinCompanyURL(ldatamodel.getLINKEDIN_URN()));
        values.put(LDataScraper.filetype, "html");
        LDataScraper.addtoDb(ldatamodel.getLINKEDIN_ID(), values);
    }
}
