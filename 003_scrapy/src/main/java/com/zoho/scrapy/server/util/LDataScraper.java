/*
 * Holds the key strings shared by parsing and storage, creates a table from a column list, and
 * writes one record's values. The constants fall into two groups: keys read from the response,
 * such as websiteUrl and the $type values, and column names used as keys of the values map and
 * listed in fields. createtable turns fields into case-insensitive text columns; addtoDb inserts a
 * row into LDATA_FINAL only when none exists for the given id.
 */
package com.zoho.scrapy.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.scrapy.LDATA_FINAL;
import com.zoho.scrapy.common.util.ScrapyLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.logging.Level;

public class LDataScraper {

    public static final String name = "name";
    public static final String data = "data";
    public static final String included = "included";
    public static final String tableName = "ldatanew";
    /**
     * Directory under the user's home; JsonParser appends Exception.txt to it for failed ids.
     */
    public static final String filepath = System.getProperty("user.home") + "/LData/";
    /**
     * Prefix stripped from company URNs to leave the numeric id; it has no regex metacharacters,
     * so replaceAll and replace remove it alike.
     */
    public static final String orgUrnRegex = "urn:li:fsd_company:";
    public static final String website_url = "websiteUrl";
    public static final String industryUrn = "industryUrns";
    public static final String industryv2Urn = "industryV2Urns";
    public static final String industryV2TaxonomyUrn = "industryV2TaxonomyUrns";
    public static final String employeeCountRange = "employeeCountRange";
    public static final String employeeCount = "employeeCount";
    public static final String parentcompanyurn = "parentCompanyUrn";
    public static final String groupedLocations = "groupedLocations";
    public static final String locations = "locations";
    public static final String url = "url";
    public static final String foundedOn = "foundedOn";
    /**
     * Key naming each included item's kind, compared against the type values below.
     */
    public static final String type = "$type";
    public static final String entityUrn = "entityUrn";
    public static final String typeOrg = "com.linkedin.voyager.dash.organization.Company";
    public static final String typeInd = "com.linkedin.voyager.dash.common.Industry";
    public static final String typeIndV2 = "com.linkedin.voyager.dash.identity.profile.IndustryV2";
    public static final String typeFollowing = "com.linkedin.voyager.dash.feed.FollowingState";
    public static final String typeCollectionResponse = "com.linkedin.restli.common.CollectionResponse";
    public static final String followingStateUrn = "followingStateUrn";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";
    public static final String POSTALCODE = "postcode";
    public static final String org_name = "org_name";
    public static final String followerCount = "followerCount";
    public static final String associatedEmployees = "associated_employees";
    public static final String affiliatedByJobs = "affiliated_by_jobs";
    public static final String affiliatedByEmployee = "affiliated_by_employee";
    public static final String affilliatedByShowcase = "affiliated_by_showcase";
    public static final String affiliatedPages = "affiliated_pages";
    public static final String similarPages = "similar_pages";
    public static final String headquarter = "headquarter";
    public static final String address = "address";
    public static final String description = "description";
    public static final String specialities = "specialities";
    public static final String noOfEmployee = "no_of_employees";
    public static final String phone = "phone";
    public static final String tagline = "tagline";
    public static final String industry = "industry";
    public static final String parentCompany = "parent_company";
    public static final String website = "website";
    public static final String foundingYear = "founding_year";
    public static final String linkedinurl = "linkedinUrl";
    public static final String crunchbaseFundingData = "crunchbaseFundingData";
    public static final String products = "products";
    public static final String orgtype = "orgtype";
    public static final String orgid = "orgid";
    public static final String filetype = "filetype";


    /**
     * Column order for createtable; each name becomes a citext column, so every value is stored as
     * case-insensitive text.
     */
    public static final String[] fields = new String[]{orgid, org_name, linkedinurl, website, parentCompany
            , followerCount, associatedEmployees, phone, noOfEmployee, foundingYear, description, tagline,
            headquarter, address, orgtype, industry, specialities, products, similarPages, affiliatedPages,
            affiliatedByJobs, affiliatedByEmployee, affilliatedByShowcase,filetype,crunchbaseFundingData};

    public static void createtable() {
        // Both connections are closed at the end; closing the second also closes its data set.
        try(AutoClosableUtil<Connection> con = new AutoClosableUtil<Connection>(); AutoClosableUtil<Connection> relationalCon = new AutoClosableUtil<Connection>()) {
            Connection connection = con.setObj(DriverManager.getConnection("jdbc:postgresql://localhost:5432/ldata"));
            Statement statement = connection.createStatement();
            // sb starts null so the first column gets no leading comma: the list yields "orgid
            // citext,org_name citext,..." in fields order.
            StringBuilder sb = null;
            for (String field : fields) {
                if (sb != null) sb.append("," + field + " citext");
                else {
                    sb = new StringBuilder();
                    sb.append(field + " citext");
                }
            }
            // "if not exists" leaves an existing table as it is, even if fields has since changed.
            String createQuery = "create table if not exists " + tableName + "(" + sb.toString() + ")";
            // The same DDL runs first over a direct JDBC connection to the local PostgreSQL ldata
            // database, then through RelationalAPI's connection.
            statement.execute(createQuery);
            Connection conn = relationalCon.setObj(RelationalAPI.getInstance().getConnection());
            RelationalAPI.getInstance().executeQuery(createQuery, conn);
        } catch (Exception e) {
            // Failures are printed to standard output and not rethrown, so callers cannot tell
            // whether the table was created.
            System.out.println(e);
        }
    }

    /**
     * Inserts values as a new LDATA_FINAL row only when no row has ORGID equal to linkedinId as
     * text; an existing row is left unchanged, so a second call for the same id writes nothing.
     */
    public static void addtoDb(long linkedinId, Map<String, String> values) throws Exception {
        try {
            Persistence purePersistence = APILookupUtil.getAuditdbPersistenceLite();
            SelectQuery query = new SelectQueryImpl(Table.getTable(LDATA_FINAL.TABLE));
            // A null table with "*" selects all columns of the queried table.
            query.addSelectColumn(Column.getColumn(null, "*"));
            Criteria cr = new Criteria(Column.getColumn(LDATA_FINAL.TABLE, LDATA_FINAL.ORGID), String.valueOf(linkedinId), QueryConstants.EQUAL);
            query.setCriteria(cr);
            DataObject dataObject = purePersistence.get(query);
            if (dataObject.isEmpty()) {
                Row row = new Row(LDATA_FINAL.TABLE);
                // Each map key is used directly as a column name, so every key in values must name
                // a column of LDATA_FINAL.
                for (String field : values.keySet()) {
                    row.set(field,values.get(field));
                }
                dataObject.addRow(row);
                purePersistence.add(dataObject);
            }
        } catch (Exception ex) {
            // The failure is logged here and rethrown, so JsonParser's catch also records the id
            // in Exception.txt.
            ScrapyLogger.logMessage(Level.WARNING, "LDataScraper", "addtoDb", new Object[]{"Unable to add data to db :: " + linkedinId}, ex);
            throw ex;
        }
    }


}
