/*
 * Turns one company JSON response into a flat map of column name to string and hands it to
 * LDataScraper.addtoDb under the LDataModel's id. parseJSON first walks the included array to
 * build three URN-keyed lookups: industry names and a follower count, non-empty collection element
 * lists, and URLs of company entries. It then reads each field of the data object, resolving URNs
 * through those lookups, and calls parseAddress for address objects and parseIndustry for industry
 * URN lists. Every key put into the result map is an LDataScraper constant, and any exception
 * along the way sends the record's id to an error file instead of the database.
 */
package com.zoho.scrapy.server.util;

import com.zoho.scrapy.common.util.ScrapyLogger;
import com.zoho.scrapy.server.crawler.process.model.LDataModel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Class name passed to ScrapyLogger as the log source.
     */
    public static final String CLASSNAME = JsonParser.class.getName();

    //To parse JSON
    public static void parseJSON(JSONObject response, LDataModel ldatamodel) throws IOException {
        // entity maps a URN to an industry name or, for the one matching following state, its
        // follower count as text; both kinds share this one map, keyed by URN.
        Map<String, String> entity = new HashMap<String, String>();
        // Collection URN to its non-empty *elements array of company URNs, read by the similar and
        // affiliated blocks near the end.
        Map<String, JSONArray> collectionResponse = new HashMap<String, JSONArray>();
        // Company URN to its url, used to fill linkedinUrl in the similar and affiliated lists.
        Map<String, String> orgid_Linkedin = new HashMap<String, String>();

        // Any exception from here on, including one rethrown by addtoDb, skips the remaining steps
        // and lands in the catch, so values reach addtoDb only when every field before it parsed.
        try {
            // getJSONObject throws if data is missing or not an object, which sends the record
            // straight to the catch.
            JSONObject data = response.getJSONObject(LDataScraper.data);
            Map<String, String> values = new HashMap<String, String>();
            if (response.has(LDataScraper.included)) {
                JSONArray included = response.getJSONArray(LDataScraper.included);
                for (int i = 0; i < included.length(); i++) {
                    JSONObject json = included.getJSONObject(i);
                    // json.get throws when an included item has no $type key, which ends parsing
                    // through the catch. Both industry types store their name under their URN so
                    // parseIndustry can look it up.
                    if (json.get(LDataScraper.type).equals(LDataScraper.typeInd) || json.get(LDataScraper.type).equals(LDataScraper.typeIndV2)) {
                        String entityurn = json.getString(LDataScraper.entityUrn);
                        if (!json.isNull(LDataScraper.name)) {
                            String name = json.getString(LDataScraper.name);
                            entity.put(entityurn, name);
                        }
                    } else if (!data.isNull(LDataScraper.followingStateUrn) && json.get(LDataScraper.type).equals(LDataScraper.typeFollowing)) {
                        String entityurn = json.getString(LDataScraper.entityUrn);
                        if (entityurn.equalsIgnoreCase(data.get(LDataScraper.followingStateUrn).toString())) {
                            if (!json.isNull(LDataScraper.followerCount)) {
                                String follower = json.get(LDataScraper.followerCount).toString();
                                entity.put(entityurn, follower);
                                values.put(LDataScraper.followerCount, follower);
                            }
                        }
                    } else if (json.get(LDataScraper.type).equals(LDataScraper.typeCollectionResponse)) {
                        String entityurn = json.getString(LDataScraper.entityUrn);
                        // *elements is kept only when present and non-empty, so a later lookup
                        // that finds the URN always has at least one element to turn into a list
                        // entry.
                        if (json.has("*elements") && !json.isNull("*elements")) {
                            JSONArray elements = json.getJSONArray("*elements");
                            if (!elements.isEmpty()) {
                                collectionResponse.put(entityurn, elements);
                            }
                        }

                    } else if (json.get(LDataScraper.type).equals(LDataScraper.typeOrg)) {
                        // Company entries without a url are skipped, so their URN gets no
                        // linkedinUrl in the lists built below.
                        if (!json.isNull(LDataScraper.url)) {
                            String entityurn = json.getString(LDataScraper.entityUrn);
                            String linkedin = json.get(LDataScraper.url).toString();
                            orgid_Linkedin.put(entityurn, linkedin);
                        }
                    }

                }
            }
            if (data.has(LDataScraper.name) && !data.isNull(LDataScraper.name)) {
                String name = data.getString(LDataScraper.name);
                values.put(LDataScraper.org_name, name);
            }
            if (data.has(LDataScraper.entityUrn) && !data.isNull(LDataScraper.entityUrn)) {
                String orgurn = data.getString(LDataScraper.entityUrn);
                // Stripping the prefix and parsing gives the numeric id:
                // "urn:li:fsd_company:01234" becomes "1234". A non-numeric remainder throws
                // NumberFormatException and the record goes to the catch.
                orgurn = orgurn.replaceAll(LDataScraper.orgUrnRegex, "");
                int orgid = Integer.parseInt(orgurn);
                values.put(LDataScraper.orgid, String.valueOf(orgid));
            }
            if (data.has(LDataScraper.website_url) && !data.isNull(LDataScraper.website_url)) {
                String website = data.getString(LDataScraper.website_url);
                values.put(LDataScraper.website, website);
            }
            if (data.has(LDataScraper.phone) && !data.isNull(LDataScraper.phone)) {
                String phone = data.get(LDataScraper.phone).toString();
                values.put(LDataScraper.phone, phone);
            }
            // ind gathers up to three resolved industry lists under their source keys and is
            // stored as one JSON string, only if at least one list resolved to a name.
            JSONObject ind = new JSONObject();
            if (data.has(LDataScraper.industryUrn) && !data.isNull(LDataScraper.industryUrn)) {
                // Each URN of the list is looked up in entity; a list with no known URN adds no key.
                String industry = parseIndustry(data, LDataScraper.industryUrn, entity);
                if(!industry.isEmpty()) {
                    ind.put(LDataScraper.industryUrn, industry);
                }
            }
            if (data.has(LDataScraper.industryv2Urn) && !data.isNull(LDataScraper.industryv2Urn)) {
                String industry = parseIndustry(data, LDataScraper.industryv2Urn, entity);
                if(!industry.isEmpty()) {
                    ind.put(LDataScraper.industryv2Urn, industry);
                }
            }
            if (data.has(LDataScraper.industryV2TaxonomyUrn) && !data.isNull(LDataScraper.industryV2TaxonomyUrn)) {
                String industry = parseIndustry(data, LDataScraper.industryV2TaxonomyUrn, entity);
                if(!industry.isEmpty()) {
                    ind.put(LDataScraper.industryV2TaxonomyUrn, industry);
                }
            }
            if (!ind.isEmpty()) values.put(LDataScraper.industry, ind.toString());

            if (data.has(LDataScraper.headquarter) && !data.isNull(LDataScraper.headquarter)) {
                JSONObject headquarter = data.getJSONObject(LDataScraper.headquarter);
                boolean isHeadquarter = true;
                String address = "";
                // getBoolean throws if the headquarter flag is missing, which sends the record to
                // the catch.
                if(!headquarter.getBoolean("headquarter")){
                    isHeadquarter = false;
                }
                if(headquarter.has("address")) {
                    headquarter = headquarter.getJSONObject("address");
                    address = parseAddress(headquarter);
                }
                // address stays "" when there is no address key, so the entry is still stored with
                // an empty address; it is null only when parseAddress found none of its keys.
                if(address!= null) {
                    JSONObject ad = new JSONObject();
                    ad.put(LDataScraper.address , address);
                    ad.put(LDataScraper.headquarter, isHeadquarter);
                    values.put(LDataScraper.headquarter, ad.toString());
                }
            }
            if (data.has(LDataScraper.employeeCountRange) && !data.isNull(LDataScraper.employeeCountRange)) {
                JSONObject employeecountRange = data.getJSONObject(LDataScraper.employeeCountRange);
                // start 11 and end 50 give "11-50"; only end 50 gives "-50"; only start 11 gives
                // "11"; neither leaves the count unset.
                String empCount = "";
                if (employeecountRange.has("start")) {
                    empCount += employeecountRange.getInt("start");
                }
                if (employeecountRange.has("end")) {
                    empCount += "-" + employeecountRange.getInt("end");
                }
                if (!empCount.isEmpty()) values.put(LDataScraper.noOfEmployee, empCount);
            }
            if (data.has(LDataScraper.description) && !data.isNull(LDataScraper.description)) {
                String description = data.get(LDataScraper.description).toString();
                if (!description.isEmpty()) {
                    // Removes the registered-sign character, then every CR and LF with no space
                    // put in, so "A\nB" becomes "AB". The empty check runs before this, so a
                    // description of only line breaks is stored as "".
                    description = description.replaceAll("\\u00AE","");
                    values.put(LDataScraper.description,description.replaceAll("\\n|\\r", ""));
                }
            }
            if (data.has(LDataScraper.crunchbaseFundingData) && !data.isNull(LDataScraper.crunchbaseFundingData)) {
                // The funding value is stored as its JSON text, unchanged.
                String funding = data.get(LDataScraper.crunchbaseFundingData).toString();
                values.put(LDataScraper.crunchbaseFundingData, funding);
            }
            if (data.has(LDataScraper.groupedLocations) && !data.isNull(LDataScraper.groupedLocations)) {
                // address is created only when the first parseable address appears, so the key is
                // left out rather than stored as "[]" when none parse.
                JSONArray address = null;
                JSONArray location = data.getJSONArray(LDataScraper.groupedLocations);
                for (int i = 0; i < location.length(); i++) {
                    JSONObject loc = location.getJSONObject(i);
                    if(loc.has(LDataScraper.locations)) {
                        JSONArray addressArray = loc.getJSONArray(LDataScraper.locations);
                        for (int j = 0; j < addressArray.length(); j++) {
                            if (addressArray.getJSONObject(j).has("address")) {
                                String adrs = parseAddress(addressArray.getJSONObject(j).getJSONObject("address"));
                                if (adrs != null) {
                                    if (address == null) {
                                        address = new JSONArray();
                                    }
                                    boolean ishq = false;
                                    // The flag is read from the enclosing group, so every address
                                    // in one group gets the same headquarter value.
                                    if(loc.has(LDataScraper.headquarter) && loc.getBoolean(LDataScraper.headquarter)){
                                        ishq = true;
                                    }
                                    JSONObject js = new JSONObject();
                                    js.put(LDataScraper.address, adrs);
                                    js.put(LDataScraper.headquarter,ishq);
                                    address.put(js);
                                }
                            }
                        }
                    }
                }
                if (address != null) {
                    values.put(LDataScraper.address, address.toString());
                }
            }
            if (data.has(LDataScraper.url) && !data.isNull(LDataScraper.url)) {
                String linkedinUrl = data.get(LDataScraper.url).toString();
                if (!linkedinUrl.isEmpty()) values.put(LDataScraper.linkedinurl, linkedinUrl);
            }
            if (data.has(LDataScraper.foundedOn) && !data.isNull(LDataScraper.foundedOn)) {
                String foundedon = "";
                // An object form yields its year, or "" if it has none, which stores nothing; any
                // other value is stored as its text.
                if(data.get(LDataScraper.foundedOn) instanceof JSONObject){
                    if(data.getJSONObject(LDataScraper.foundedOn).has("year")){
                        foundedon = data.getJSONObject(LDataScraper.foundedOn).get("year").toString();
                    }
                }else foundedon = data.get(LDataScraper.foundedOn).toString();
                if (!foundedon.isEmpty()) values.put(LDataScraper.foundingYear, foundedon);
            }
            if (data.has(LDataScraper.followingStateUrn) && !data.isNull(LDataScraper.followingStateUrn)) {
                String followingUrn = data.get(LDataScraper.followingStateUrn).toString();
                followingUrn = entity.get(followingUrn);
                // parseInt throws on a non-integer count, sending the record to the catch. A count
                // of 0 or less is not put here, though the included loop may already have stored
                // it.
                if( followingUrn != null && Integer.parseInt(followingUrn) > 0)
                    values.put(LDataScraper.followerCount, followingUrn);
            }
            if (data.has(LDataScraper.employeeCount) && !data.isNull(LDataScraper.employeeCount)) {
                // getInt throws if employeeCount is not numeric; 0 or less is not stored.
                int empInLinkedIn = data.getInt(LDataScraper.employeeCount);
                if (empInLinkedIn > 0)
                    values.put(LDataScraper.associatedEmployees, String.valueOf(empInLinkedIn));
            }
            // getJSONArray throws if specialities is not an array; a non-empty array is stored as
            // its JSON text.
            if (data.has(LDataScraper.specialities) && !data.isNull(LDataScraper.specialities) &&
                    !data.getJSONArray(LDataScraper.specialities).isEmpty()) {
                String specialities = data.get(LDataScraper.specialities).toString();
                values.put(LDataScraper.specialities, specialities);
            }
            if (data.has(LDataScraper.tagline) && !data.isNull(LDataScraper.tagline)) {
                String tagline = data.get(LDataScraper.tagline).toString();
                values.put(LDataScraper.tagline, tagline);
            }
            if (data.has(LDataScraper.parentcompanyurn) && !data.isNull(LDataScraper.parentcompanyurn)) {
                String parentCompanyUrn = data.get(LDataScraper.parentcompanyurn).toString();
                // String.replace removes every literal occurrence of the prefix, so
                // "urn:li:fsd_company:42" is stored as "42".
                parentCompanyUrn = parentCompanyUrn.replace(LDataScraper.orgUrnRegex,"");
                values.put(LDataScraper.parentCompany, parentCompanyUrn);
            }
            // The field holds the URN of a collection in included; each element is a company URN
            // that becomes an object with orgid and linkedinUrl. JSONObject.put with a null value
            // leaves the key out, so a company with no url entry gets only orgid. If the
            // collection URN was not gathered from included, the key is not stored.
            if (data.has("*similarOrganizations") && !data.isNull("*similarOrganizations")) {
                String scUrn = data.get("*similarOrganizations").toString();
                if (collectionResponse.containsKey(scUrn)) {
                    JSONArray similarCompany = new JSONArray();
                    JSONArray arr = collectionResponse.get(scUrn);
                    for (int i = 0; i < arr.length(); i++) {
                        String entityurn = arr.getString(i);
                        String url = orgid_Linkedin.get(entityurn);
                        JSONObject js = new JSONObject();
                        js.put(LDataScraper.orgid, entityurn.replaceAll(LDataScraper.orgUrnRegex,""));
                        js.put(LDataScraper.linkedinurl, url);
                        similarCompany.put(js);
                    }
                    if (!similarCompany.isEmpty())
                        values.put(LDataScraper.similarPages, similarCompany.toString());
                }
            }
            // Resolved the same way as similar pages, from the jobs collection.
            if (data.has("*affiliatedOrganizationsByJobs") && !data.isNull("*affiliatedOrganizationsByJobs")) {
                String scUrn = data.get("*affiliatedOrganizationsByJobs").toString();
                if (collectionResponse.containsKey(scUrn)) {
                    JSONArray affiliatedByJobs = new JSONArray();
                    JSONArray arr = collectionResponse.get(scUrn);
                    for (int i = 0; i < arr.length(); i++) {
                        String entityurn = arr.getString(i);
                        String url = orgid_Linkedin.get(entityurn);
                        JSONObject js = new JSONObject();
                        js.put(LDataScraper.orgid, entityurn.replaceAll(LDataScraper.orgUrnRegex,""));
                        js.put(LDataScraper.linkedinurl, url);
                        affiliatedByJobs.put(js);
                    }
                    if (!affiliatedByJobs.isEmpty())
                        values.put(LDataScraper.affiliatedByJobs, affiliatedByJobs.toString());
                }
            }
            // Resolved the same way as similar pages, from the showcases collection.
            if (data.has("*affiliatedOrganizationsByShowcases") && !data.isNull("*affiliatedOrganizationsByShowcases")) {
                String scUrn = data.get("*affiliatedOrganizationsByShowcases").toString();
                if (collectionResponse.containsKey(scUrn)) {
                    JSONArray affiliatedByshowcase = new JSONArray();
                    JSONArray arr = collectionResponse.get(scUrn);
                    for (int i = 0; i < arr.length(); i++) {
                        String entityurn = arr.getString(i);
                        String url = orgid_Linkedin.get(entityurn);
                        JSONObject js = new JSONObject();
                        js.put(LDataScraper.orgid, entityurn.replaceAll(LDataScraper.orgUrnRegex,""));
                        js.put(LDataScraper.linkedinurl, url);
                        affiliatedByshowcase.put(js);
                    }
                    if (!affiliatedByshowcase.isEmpty())
                        values.put(LDataScraper.affilliatedByShowcase, affiliatedByshowcase.toString());
                }
            }
            // Resolved the same way as similar pages, from the employees collection.
            if (data.has("*affiliatedOrganizationsByEmployees") && !data.isNull("*affiliatedOrganizationsByEmployees")) {
                String scUrn = data.get("*affiliatedOrganizationsByEmployees").toString();
                if (collectionResponse.containsKey(scUrn)) {
                    JSONArray affiliatedByemp = new JSONArray();
                    JSONArray arr = collectionResponse.get(scUrn);
                    for (int i = 0; i < arr.length(); i++) {
                        String entityurn = arr.getString(i);
                        String url = orgid_Linkedin.get(entityurn);
                        JSONObject js = new JSONObject();
                        js.put(LDataScraper.orgid, entityurn.replaceAll(LDataScraper.orgUrnRegex,""));
                        js.put(LDataScraper.linkedinurl, url);
                        affiliatedByemp.put(js);
                    }
                    if (!affiliatedByemp.isEmpty())
                        values.put(LDataScraper.affiliatedByEmployee, affiliatedByemp.toString());
                }
            }

            // filetype is set on every record that reaches this point.
            values.put(LDataScraper.filetype,"json");
            long from = System.currentTimeMillis();
            LDataScraper.addtoDb(ldatamodel.getLINKEDIN_ID(),values);
            long to = System.currentTimeMillis();
            // Whole seconds by integer division: 2500 ms logs 2.
            long totalSec = (to - from)/1000;
            ScrapyLogger.logMessage(Level.INFO, CLASSNAME, "runWorker", new Object[]{"Time taken to update the data for LData " + ldatamodel.getLINKEDIN_ID() + " is :: " + totalSec});
        } catch (Exception e) {
            // On any failure the id is appended as one line to Exception.txt under filepath; an
            // IOException from this write is not caught and leaves the method through its throws
            // clause.
            try (BufferedWriter bf = new BufferedWriter(new FileWriter(LDataScraper.filepath + "Exception.txt", true))) {
                 bf.append(String.valueOf(ldatamodel.getLINKEDIN_ID()));
                 bf.newLine();
              }
        }
    }

    /**
     * Builds a JSON string with city, state, postcode and country where present, plus ID, the
     * comma-joined text of line1, line2, city, geographicArea, postalCode and country in that
     * order; line1 and line2 appear only inside ID. Example: line1 "1 Main St" and city
     * "Springfield" give ID "1 Main St, Springfield". Returns null when none of these keys exist.
     * A key holding JSON null passes has, so its text "null" is used.
     */
    public static String parseAddress(JSONObject address){
        JSONObject json = new JSONObject();
        StringBuilder sb = new StringBuilder();
        if (address.has("line1")) sb.append(address.get("line1").toString());
        if (address.has("line2")) {
            // The separator is added only after some text, so missing leading parts leave no
            // leading comma.
            if (sb.length() > 0) sb.append(", ");
            sb.append(address.get("line2").toString());
        }
        if (address.has(LDataScraper.CITY)) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(address.get(LDataScraper.CITY).toString());
            json.put(LDataScraper.CITY, address.get(LDataScraper.CITY).toString());
        }
        if (address.has("geographicArea")) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(address.get("geographicArea").toString());
            json.put(LDataScraper.STATE,address.get("geographicArea").toString());
        }
        if (address.has("postalCode")) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(address.get("postalCode").toString());
            json.put(LDataScraper.POSTALCODE,address.get("postalCode").toString());
        }
        if (address.has(LDataScraper.COUNTRY)) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(address.get(LDataScraper.COUNTRY).toString());
            json.put(LDataScraper.COUNTRY, address.get(LDataScraper.COUNTRY).toString());
        }
        if(sb.length() > 0){
            json.put("ID",sb.toString());
        }
        if(!json.isEmpty()) return json.toString();
        return null;
    }

   /**
    * Joins the names of the array's URNs with ":", skipping a URN with no entry in names: ["a","b"]
    * gives "A:B", and an empty array gives "". getJSONArray throws if the value is not an array.
    */
   public static String parseIndustry(JSONObject data,String key,Map<String, String> names){
        JSONArray ind = data.getJSONArray(key);
        String industry = "";
        if (!ind.isEmpty()) {
            for(int j = 0; j<ind.length();j++){
                // names is the entity map from parseJSON, so a URN resolves only if its industry
                // item appeared in included.
                String name = names.get(ind.getString(j));
                if(name == null) continue;
                if(industry.isEmpty()) industry = name;
                else industry += ":" + name;
            }
        }
        return industry;
   }

}
