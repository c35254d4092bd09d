-- Schema of the 003 service in database ldata (applied by stubs/setup.sh; idempotent).
-- Columns as com.adventnet.scrapy.LDATA_TABLE / LDATA_FINAL / COOKIE_TABLE list them, in their order.
create extension if not exists citext;

create table if not exists "LDATA_TABLE" (
    "ID" bigserial primary key,
    "COMPANY_ID" bigint,
    "URL" text,
    "STATUS_CODE" integer,
    "STATUS" integer
);

create table if not exists "LDATA_FINAL" (
    "ID" bigserial primary key,
    "orgid" text,
    "org_name" text,
    "linkedinUrl" text,
    "website" text,
    "parent_company" text,
    "followerCount" text,
    "associated_employees" text,
    "phone" text,
    "no_of_employees" text,
    "founding_year" text,
    "description" text,
    "tagline" text,
    "headquarter" text,
    "address" text,
    "orgtype" text,
    "industry" text,
    "specialities" text,
    "products" text,
    "similar_pages" text,
    "affiliated_pages" text,
    "affiliated_by_jobs" text,
    "affiliated_by_employee" text,
    "affiliated_by_showcase" text,
    "filetype" text,
    "crunchbaseFundingData" text
);

create table if not exists "COOKIE_TABLE" (
    "ID" bigserial primary key,
    "COOKIE" text,
    "STATUS" integer
);
