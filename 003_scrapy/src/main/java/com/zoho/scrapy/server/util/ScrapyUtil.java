package com.zoho.scrapy.server.util;

import com.zoho.scrapy.server.crawler.process.constants.CrawlProcessConstants;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;

import edu.uci.ics.crawler4j.url.TLDList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class ScrapyUtil {
    private static final String CLASSNAME = ScrapyUtil.class.getName();

    public static String getUrlDomain(String url) {
        return getDomainDetail(url, true, false);
    }

    public static String getUrlSubDomain(String url) {
        return getDomainDetail(url, false, true);
    }

    public static String getWebsite(String url) {
        return getDomainDetail(url, true, true);
    }

    public static String getDomainWithoutWWW(String url) {
        url = getDomainDetail(url, true, true);
        if (url.startsWith(CrawlProcessConstants.WWW_DOT)) {
            url = url.replaceFirst(CrawlProcessConstants.WWW_DOT, "");
        }
        return url;
    }

    public static String removeWWW(String url) {
        if (url.startsWith(CrawlProcessConstants.WWW_DOT)) {
            url = url.replaceFirst(CrawlProcessConstants.WWW_DOT, "");
        }
        return url;
    }

    public static String removeSubDomain(String url, String subDomain) {
        int subDomainIndex = url.indexOf(subDomain);
        return url.substring(0, subDomainIndex) + url.substring(subDomainIndex + subDomain.length() + 1);
    }

    public static boolean hasUrlSubDomain(String url) {
        return !getUrlSubDomain(url).isEmpty();
    }

    private static String getDomainDetail(String url, boolean isDomainShouldBereturned, boolean isSubDomainShouldBereturned) {

        int domainStartIdx = url.contains("//") ? url.indexOf("//") + 2 : 0;
        int domainEndIdx = url.indexOf('/', domainStartIdx);
        if (domainEndIdx == -1) {
            domainEndIdx = url.length();
        }
        String subDomain = "", domain = url.substring(domainStartIdx, domainEndIdx);

        // Strip leading labels into the subdomain until the remainder is a known public suffix
        String[] parts = RegexUtil.splitDot(domain, 3);
        if (parts.length == 3) {
            String domainWithoutWildCard = parts[1] + "." + parts[2];
            String domainWithWildCard = "*." + parts[2];
            while (!TLDList.getInstance().contains(domainWithoutWildCard) && !TLDList.getInstance().contains(domainWithWildCard)) {
                domain = domainWithoutWildCard;
                if (!subDomain.isEmpty()) {
                    subDomain = subDomain + ".";
                }
                subDomain = subDomain + parts[0];
                parts = RegexUtil.splitDot(domainWithoutWildCard, 3);
                if (parts.length != 3) {
                    break;
                }
                domainWithoutWildCard = parts[1] + "." + parts[2];
                domainWithWildCard = "*." + parts[2];
            }
        }

        if (isDomainShouldBereturned && isSubDomainShouldBereturned) {
            return isExists(subDomain) ? subDomain + "." + domain : domain;
        } else if (isDomainShouldBereturned) {
            return domain;
        } else if (isSubDomainShouldBereturned) {
            return subDomain;
        }
        return null;
    }

    public static boolean isExists(final String value) {
        return (value != null && value.length() > 0 && !value.equals("null"));
    }

    public static String getLinkedinCompanyURL(String urn) {
        return "https://www.linkedin.com/organization-guest/company/" + urn;
    }

    public static String getLinkedinCompanyJSONURL(long linkedinId) {

        return "https://www.linkedin.com/voyager/api/voyagerOrganizationDashCompanies/" + linkedinId + "?decorationId=com.linkedin.voyager.dash.deco.organization.MemberCompany-74";
    }

    public static void storeFile(LDataModel model, String html) throws IOException {

        String filePath = System.getProperty("user.home") + "/LData/HTML";

        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String fileName = model.getLINKEDIN_ID() + ".html";
        String htmlPath = filePath + "/" + fileName;

        File htmlFile = new File(htmlPath);
        if (htmlFile.exists()) {
            htmlFile.delete();
        }

        Files.write(Paths.get(htmlPath), html.getBytes());
    }

    public static void storeJSON(LDataModel model, JSONObject jsonObject) throws IOException {

        String filePath = System.getProperty("user.home") + "/LData/JSON";

        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        String fileName = model.getLINKEDIN_ID() + ".json";
        String jsonPath = filePath + "/" + fileName;

        File jsonFile = new File(jsonPath);
        if (jsonFile.exists()) {
            jsonFile.delete();
        }

        Files.write(Paths.get(jsonPath), jsonObject.toString().getBytes());
    }
}
