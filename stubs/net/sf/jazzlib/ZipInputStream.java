/*
 * Stand-in for the jazzlib zip library, which no package registry serves: a jazzlib
 * ZipInputStream that hands on to java.util.zip.ZipInputStream and gives jazzlib entries.
 */
package net.sf.jazzlib;

import java.io.IOException;
import java.io.InputStream;

public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(InputStream in) {
		super(in);
	}

	@Override
	public ZipEntry getNextEntry() throws IOException {
		java.util.zip.ZipEntry entry = super.getNextEntry();
		return entry == null ? null : new ZipEntry(entry);
	}
}
