package com.zallato.egovframework.util;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class Base64Encrypt {
	/**
	 * Null or "" gives "". Bytes use the platform default charset, so decode returns the same text
	 * only under the same charset.
	 */
	public static String encode(String param){
		String strReturn = "";
		if(!(param==null||param.equals(""))){
			BASE64Encoder encoder = new BASE64Encoder();
			byte[] Byte_ID = null;
			Byte_ID = param.getBytes();
			strReturn = encoder.encode(Byte_ID);
		}
		return strReturn;
	}

	public static String decode(String param) throws IOException{
		String strReturn = "";
		if(!(param==null||param.equals(""))){
			BASE64Decoder decoder = new BASE64Decoder();
			byte[] Byte_ID = null;
			Byte_ID = decoder.decodeBuffer(param);
			strReturn = new String(Byte_ID);
		}
		return strReturn;
	}
}
