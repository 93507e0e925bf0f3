/*
 * Converts strings to and from MIME-style Base64 using the platform default charset; null or empty
 * input returns an empty string instead of throwing.
 */
package com.zallato.egovframework.util;

import java.io.IOException;
import java.util.Base64;

public class Base64Encrypt {
	public static String encode(String param){
		String strReturn = "";
		if(!(param==null||param.equals(""))){
			// The MIME encoder inserts a CRLF after every 76 output characters, so long input
			// yields multi-line text.
			Base64.Encoder encoder = Base64.getMimeEncoder();
			byte[] textBytes = null;
			textBytes = param.getBytes();
			strReturn = encoder.encodeToString(textBytes);
		}
		return strReturn;
	}

	public static String decode(String param) throws IOException{
		String strReturn = "";
		if(!(param==null||param.equals(""))){
			// The MIME decoder ignores characters outside the Base64 alphabet, including line
			// breaks.
			Base64.Decoder decoder = Base64.getMimeDecoder();
			byte[] textBytes = null;
			textBytes = decoder.decode(param);
			strReturn = new String(textBytes);
		}
		return strReturn;
	}
}
