-- Stand-in for the SQL Server 2005 catalog views (sys.objects, sys.schemas, sys.extended_properties, sys.syscolumns, sys.systypes) on H2
-- with MODE=MSSQLServer;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE; schema only. type compares case-insensitively as under SQL Server's default collation.
CREATE SCHEMA sys;
CREATE TABLE sys.schemas(name VARCHAR(128), schema_id INT);
CREATE TABLE sys.objects(name VARCHAR(128), object_id INT, schema_id INT, type VARCHAR_IGNORECASE(2));
CREATE TABLE sys.extended_properties(major_id INT, minor_id INT, name VARCHAR(128), value VARCHAR(7500));
CREATE TABLE sys.syscolumns(name VARCHAR(128), id INT, xtype SMALLINT, length SMALLINT, colid SMALLINT);
CREATE TABLE sys.systypes(name VARCHAR(128), xtype SMALLINT);
