#!/usr/bin/env bash
# Setup for runs and tests on this machine (idempotent): the web stand-in's key store, and the
# PostgreSQL database ldata with its schema (conf/ldata.sql).
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
store="$root/stubs/stub-keystore.p12"
if [ ! -f "$store" ]; then
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -storetype PKCS12 -keystore "$store" -storepass changeit \
    -ext "SAN=dns:localhost,dns:www.linkedin.com,dns:p.webshare.io,dns:devapi2.lead411.com,dns:sheet.zoho.com,dns:oauth.example"
fi
export PGHOST=${PGHOST:-127.0.0.1}
psql -d postgres -tAc "select 1 from pg_database where datname='ldata'" | grep -q 1 || psql -d postgres -c "create database ldata"
if [ -f "$root/conf/ldata.sql" ]; then
  psql -d ldata -q -v ON_ERROR_STOP=1 -f "$root/conf/ldata.sql"
fi
