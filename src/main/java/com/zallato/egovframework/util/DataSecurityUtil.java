package com.zallato.egovframework.util;

import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.service.DataSecurityService;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 데이터 보안 처리 : 개인정보, 비밀번호 변환은 DataSecurityService에 넘기고, 화면에서 RSA 암호화된 값은
 * 세션의 개인키(RSA_PRIVATE_KEY)로 복호화한다. Static facade like AuthHelper: setDataSecurityService must run first.
 */
public class DataSecurityUtil {

	/** 세션에 보관된 RSA 개인키 (java.security.PrivateKey) 속성명 */
	public static final String RSA_PRIVATE_KEY = "RSAPrivateKey";

	static DataSecurityService dataSecurityService;

	public void setDataSecurityService(DataSecurityService dataSecurityService) {
		DataSecurityUtil.dataSecurityService = dataSecurityService;
	}

	/**
	 * value의 digest (소문자 16진수)
	 */
	public static String getDigest(String value, String algorithm, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(value.getBytes(charset));
			return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getPrivEncrypt(String value) {
		return dataSecurityService.getPrivEncrypt(value);
	}

	public static String getPrivDecrypt(String value) {
		return dataSecurityService.getPrivDecrypt(value);
	}

	/**
	 * useRSA가 1이면 화면에서 RSA 공개키로 암호화한 16진수 값을 세션의 개인키로 복호화
	 */
	public static String getRSADecrypt(int useRSA, String value) {
		if (useRSA != 1 || StringUtil.isEmpty(value)) return value;
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) request.getSession().getAttribute(RSA_PRIVATE_KEY));
			byte[] bytes = new BigInteger(value, 16).toByteArray();
			if (bytes.length > 1 && bytes[0] == 0) bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
			return new String(cipher.doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String getPrivRSADecEncrypt(int useRSA, String value) {
		return getPrivEncrypt(getRSADecrypt(useRSA, value));
	}

	public static String getPassRSADigest(int useRSA, String value) {
		return getPassRSADecEncrypt(useRSA, value, null);
	}

	/**
	 * relativeVal : 비밀번호와 함께 암호화할 회원 ID
	 */
	public static String getPassRSADecEncrypt(int useRSA, String value, String relativeVal) {
		return dataSecurityService.getPassEncrypt(relativeVal, getRSADecrypt(useRSA, value));
	}

	/**
	 * URL의 이미지 id를 저장 파일명으로 복호화 : Globals.image.id.key로 만든 AES 키로 암호화한 URL-safe Base64 값.
	 * 복호화할 수 없으면 null
	 */
	public static String getImgNSeedDecrypt(String id) {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(RbsProperties.getProperty("Globals.image.id.key").getBytes("UTF-8")), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(Base64.getUrlDecoder().decode(id)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
