package com.zallato.egovframework.service;

/**
 * Three string conversions. Only password encryption also takes a member id.
 */
public interface DataSecurityService {

	// 사용자 비밀번호 암호화
	// 사용자 ID
	public String getPassEncrypt(String mbrId, String pasValue);

	// 개인 정보 특정 데이터 암호화
	public String getPrivEncrypt(String pin);

	// 개인 정보 복호화
	public String getPrivDecrypt(String epi);
}
