/*
 * Declares adding a column to a named schema and dropping a column from one, each returning an
 * int.
 */
package com.zallato.egovframework.service;

public interface SchemaService {
	int addColumn(String schemaName, String columnName) throws Exception;
	int dropColumn(String schemaName) throws Exception;

}
