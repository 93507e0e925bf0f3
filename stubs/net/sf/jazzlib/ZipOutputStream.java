/*
 * Stand-in for the jazzlib zip library, which no package registry serves: a jazzlib
 * ZipOutputStream that hands on to java.util.zip.ZipOutputStream.
 */
package net.sf.jazzlib;

import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream {

	public ZipOutputStream(OutputStream out) {
		super(out);
	}
}
