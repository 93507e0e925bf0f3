/*
 * Rejects names that end, ignoring case, in any given suffix and accepts all others. A filter
 * built without suffixes uses a built-in default list.
 */
package com.zallato.egovframework.util;

import java.io.File;

public class FilenameFilter implements java.io.FilenameFilter {
	private String[] exNames;
	
	public FilenameFilter() {
	}
	
	public FilenameFilter(String[] exNames) {
		this.exNames = exNames;
	}
	
	@Override
	public boolean accept(File dir, String name) {
		boolean isModule = true;
		
		String fileName = name.toLowerCase();
		boolean isEndsWith = false;
		
		if (exNames == null) {
			// The default list is set on the first accept call and stays for later calls.
			exNames = new String[] {".db", ".svn", "_bk", "common", ".js", ".css", "feedback", "images", "ques"};
		}
		
		for (int i = 0, exLen = exNames.length; i < exLen; i++) {
			if (fileName.endsWith(exNames[i])) {
				isEndsWith = true;
				break;
			}
		}
		
		if (isEndsWith) isModule = false;
		
		return isModule;
	}
}
