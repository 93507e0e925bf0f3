/*
 * Declares a single accessor that returns website information as an untyped Object.
 */
package com.zallato.egovframework.service;

public interface WebsiteDetailsService {


	public Object getWebsiteInfo();
}
