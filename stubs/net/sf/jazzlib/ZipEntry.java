/*
 * Stand-in for the jazzlib zip library, which no package registry serves: a jazzlib ZipEntry that
 * hands on to java.util.zip.ZipEntry.
 */
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}

	ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
