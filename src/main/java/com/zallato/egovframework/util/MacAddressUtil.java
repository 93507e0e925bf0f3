/*
 * Checks the license key property against this server. It runs an OS-specific command that lists
 * network interfaces, pulls a hardware address out of a matching output line, hashes it with
 * SHA-256 after prefixing preName, and compares the hash with the key. The property holds entries
 * separated by '|'. Each entry is split on "//": the first part is the address digest, and each
 * later part is a type letter ('a' or 'b') followed by '/'-separated domain digests. isLicense
 * runs the address check first, then the domain check, which digests the matched prefixed address
 * together with the current request's server name. Every address lookup starts a new external
 * process.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.prop.RbsProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class MacAddressUtil {

	/** preName */
	private static String preName = "softGovWnn";
	/** charset */ 
	private static String charset = "UTF-8";
	/** digest */
	private static String digest = "SHA-256";

	/**
	 * 서버 MAC 주소 digest 값이 key와 일치하는지 확인
	 * @param key
	 * @return
	 * @throws IOException
	 */
	public static boolean isMatchMacAddress(String key) throws IOException {
		
		if (StringUtil.isEmpty(key))
			return false;

		key = key.trim();
		
		boolean result = false;
		String macAddress = null;
		// Digested the same way as real addresses; a key equal to that digest is never accepted,
		// even if some interface reports this address.
		String exAddress = "00-00-00-00-00-00-00-E0";
		
		exAddress = DataSecurityUtil.getDigest(preName + exAddress, digest, charset);
		
		String command = null;
		String[] addressName = null;
		int addrLen = 0;

		String patternStr1 = null;
		String patternStr2 = null;

		
		// Values 2 to 7 pick a specific command and label; any other value, including the default
		// 0, uses ipconfig /all with both an English and a Korean label.
		int osType = RbsProperties.getPropertyInt("Globals.server.OS", 0);

		if (osType == 4) {
			patternStr1 = ".*";
			// Skips any run of dots after the label and captures the rest of the line.
			patternStr2 = "[.]*(.*)";
			command = "lscfg -vpl ent0";
			addressName = new String[] {"Network Address"};
		} else if (osType == 3) {
			patternStr1 = ".*";
			patternStr2 = " (.*)";
			command = "ifconfig";
			addressName = new String[] {"HWaddr"};
		} else if (osType == 2) {
			patternStr1 = ".*";
			patternStr2 = " (.*)";
			command = "ifconfig";
			addressName = new String[] {"ether"};
		} else if (osType == 5) {
			patternStr1 = ".*";
			patternStr2 = " (.*)";
			command = "ifconfig -a";
			addressName = new String[] {"ether"};
		} else if (osType == 6) {
			patternStr1 = ".*";
			patternStr2 = "[\\s]+(.*)";
			command = "netstat -pn";
			addressName = new String[] {"SPLA"};
		} else if (osType == 7) {
			patternStr1 = ".*";
			patternStr2 = "[\\s]+(.*)";
			command = "/usr/sbin/arp -a";
			addressName = new String[] {"SPLA"};
		}else{
			patternStr1 = ".*";
			// The greedy ".*" makes the capture start after the last ": " on the line.
			patternStr2 = ".*: (.*)";
			command = "ipconfig /all";
			addressName = new String[] {"Physical Address", "물리적 주소"};
		}
		
		addrLen = addressName.length;

		// Runtime.exec splits this string on whitespace and runs it without a shell.
		Process process = Runtime.getRuntime().exec(command);

		// Decoding as EUC-KR is what lets the Korean label in the default case match.
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));

		String line;
		int addrI;
		Pattern p;
		Matcher m;

		while ((line = in.readLine()) != null) {
			for (addrI = 0; addrI < addrLen; addrI++) {
				// The pattern must match the whole line. For osType 3, a line "... HWaddr ab:cd
				// extra" matches ".*HWaddr (.*)", group 1 is "ab:cd extra", and the split below
				// keeps "ab:cd".
				p = Pattern.compile(patternStr1 + addressName[addrI] + patternStr2);
				m = p.matcher(line);
				if (m.matches()) {
					macAddress = m.group(1);
					macAddress = macAddress.split(" ")[0];
					// 인코딩 처리
					macAddress = DataSecurityUtil.getDigest(
									preName + macAddress.trim(), digest, charset);
					if (!StringUtil.isEmpty(key) && !StringUtil.isEquals(key, exAddress)
							&& StringUtil.isEquals(key, macAddress)) {
						result = true;
						// This break leaves only the label loop; the remaining lines are still
						// read, but result stays true.
						break;
					}
				}
			}
		}

		// Only standard output is read, and only this reader is closed.
		in.close();

		return result;
	}

	/**
	 * 라이센스키 중 서버 MAC 주소와 일치하는 값 반환
	 * @return
	 * @throws IOException
	 */
	public static String getMatchMacAddress() throws IOException {

		// Returns the prefixed address for the first entry whose digest matches. An entry without
		// "//" ends the search with null, even if a later entry would match.
		String serverKeyStr = RbsProperties.getProperty("Globals.server.license.key");
		if (StringUtil.isEmpty(serverKeyStr))
			return null;
		
		String[] serverKeyArr = serverKeyStr.split("[|]");
		
		for (String serverKey : serverKeyArr) {
			String[] serverKeys = serverKey.split("//");
			int serverKeyLen = serverKeys.length;
			if(serverKeyLen < 2)
				return null; // not exist domain

			// 맥어드레스 체크
			String tmpMatchVal = getMatchMacAddress(serverKeys[0]);
			if (!StringUtil.isEmpty(tmpMatchVal))
				return tmpMatchVal;
		}
		return null;
	}

	/**
	 * key와 일치하는 MAC 주소를 preName을 붙여 반환
	 * @param key
	 * @return
	 * @throws IOException
	 */
	public static String getMatchMacAddress(String key) throws IOException {
		
		if (StringUtil.isEmpty(key))
			return null;

		key = key.trim();
		
		String result = null;
		String macAddress = null;
		String encMacAddress = null;
		String exAddress = "00-00-00-00-00-00-00-E0";
		
		exAddress = DataSecurityUtil.getDigest(preName + exAddress, digest, charset);
		
		String command = null;
		String[] addressName = null;
		int addrLen = 0;

		String patternStr1 = null;
		String patternStr2 = null;

		
		int osType = RbsProperties.getPropertyInt("Globals.server.OS", 0);

		if (osType == 4) {
			patternStr1 = ".*";
			patternStr2 = "[.]*(.*)";
			command = "lscfg -vpl ent0";
			addressName = new String[] {"Network Address"};
		} else if (osType == 3) {
			patternStr1 = ".*";
			patternStr2 = " (.*)";
			command = "ifconfig";
			addressName = new String[] {"HWaddr"};
		} else if (osType == 2) {
			patternStr1 = ".*";
			patternStr2 = " (.*)";
			command = "ifconfig";
			addressName = new String[] {"ether"};
		} else if (osType == 5) {
			patternStr1 = ".*";
			patternStr2 = " (.*)";
			command = "ifconfig -a";
			addressName = new String[] {"ether"};
		} else if (osType == 6) {
			patternStr1 = ".*";
			patternStr2 = "[\\s]+(.*)";
			command = "netstat -pn";
			addressName = new String[] {"SPLA"};
		} else if (osType == 7) {
			patternStr1 = ".*";
			patternStr2 = "[\\s]+(.*)";
			command = "/usr/sbin/arp -a";
			addressName = new String[] {"SPLA"};
		}else{
			patternStr1 = ".*";
			patternStr2 = ".*: (.*)";
			command = "ipconfig /all";
			addressName = new String[] {"Physical Address", "물리적 주소"};
		}
		
		addrLen = addressName.length;

		Process process = Runtime.getRuntime().exec(command);

		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "EUC-KR"));

		String line;
		int addrI;
		Pattern p;
		Matcher m;

		while ((line = in.readLine()) != null) {
			for (addrI = 0; addrI < addrLen; addrI++) {
				p = Pattern.compile(patternStr1 + addressName[addrI] + patternStr2);
				m = p.matcher(line);
				if (m.matches()) {
					macAddress = m.group(1);
					macAddress = macAddress.split(" ")[0];
					// 인코딩 처리
					encMacAddress = DataSecurityUtil.getDigest(
							preName + macAddress.trim(), digest, charset);
					if (!StringUtil.isEmpty(key) && !StringUtil.isEquals(key, exAddress)
							&& StringUtil.isEquals(key, encMacAddress)) {
						result = preName + macAddress.trim();
						break;
					}
				}
			}
		}

		in.close();

		return result;
	}
	
	/**
	 * 
	 * @return
	 * @throws IOException
	 */
	public static boolean isLicense() throws IOException {
		
		// isMacLicense, isDomainLicense 순차적으로 확인
		boolean isLicense = isMacLicense();
		// isMacLicense에서 false 나오면 isDomainLicense을 사용하지 않음
		if (!isLicense) {
			return false;
		}
		
		return isDomainLicense();
	}

	/**
	 * True as soon as one entry's first part matches a local address digest. An entry with no "//"
	 * makes the whole check false at once.
	 */
	public static boolean isMacLicense() throws IOException {

		String serverKeyStr = RbsProperties.getProperty("Globals.server.license.key");
		
		if (StringUtil.isEmpty(serverKeyStr))
			return false;
		
		String[] serverKeyArr = serverKeyStr.split("[|]");
		
		for (String serverKey : serverKeyArr) {
			String[] serverKeys = serverKey.split("//");
			int serverKeyLen = serverKeys.length;
			if(serverKeyLen < 2)
				return false; // not exist domain
			
			boolean isMatchMacAddress = isMatchMacAddress(serverKeys[0]);
			
			if (isMatchMacAddress) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 
	 * @return
	 * @throws IOException
	 */
	public static boolean isDomainLicense() throws IOException {

		// request server name setting
	    HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    	String serverName = request.getServerName();
		String serverKeyStr = RbsProperties.getProperty("Globals.server.license.key");
		
		if (StringUtil.isEmpty(serverKeyStr))
			return false;
		
		String[] serverKeyArr = serverKeyStr.split("[|]");
		
		for (String serverKey : serverKeyArr) {
			String[] serverKeys = serverKey.split("//");
			int serverKeyLen = serverKeys.length;
			if(serverKeyLen < 2)
				return false; // not exist domain
			
			// start data init
			// 일치하는 맥어드레스 추출
			String encMacAddress = getMatchMacAddress(serverKeys[0]);
			
			// domain 관련 변수 선언 및 초기화
			boolean isMatchDomain = false; // 도메인이 일치할 경우 true
			// 도메인으로 만들어진 key 값
			String encDomain = null; // MAC Address + "1" + 서버명
			String encMainDomain = null;
			// 고객사에서 등록한 라이센스키
			String confDomain = null;
			String[] confDomains = null;
			int confDomainLen = 0;
			String domainType = null;
			
			for (int domainIdx = 1; domainIdx < serverKeyLen; domainIdx++) {
				// The first character is the type and the rest is the digest list. For example, a
				// part "aX/Y" gives type "a" and the digests X and Y.
				domainType = serverKeys[domainIdx].substring(0, 1);
				confDomain = serverKeys[domainIdx].substring(1);

				// 고객사 등록 도메인 정보를 이용해서 서버암호화 데이터 생성
				// 등록타입 : a(단일도메인) , b(고객사전용도메인 + 운영사전용도메인)
				if (StringUtil.isEquals(domainType, "a")) {
					// Type a uses the digit "1" and the full server name, and accepts a match
					// against any listed digest.
					encDomain = DataSecurityUtil.getDigest(encMacAddress + "1" + serverName, digest, charset);
					// 단일도메인체크
					confDomains = confDomain.split("/");
					confDomainLen = confDomains.length;
					for(int j = 0; j < confDomainLen; j++) {
						if(StringUtil.isEquals(encDomain, confDomains[j])) {
							isMatchDomain = true;
							break;
						}
					}
					if (isMatchDomain) {
						return true;
					}

				} else if (StringUtil.isEquals(domainType, "b")) {
					domainIdx = 2;
					confDomains = confDomain.split("/");
					confDomainLen = confDomains.length;
					// 고객사 hostname
					encDomain = DataSecurityUtil.getDigest(encMacAddress + "2" + serverName, digest, charset);
					// 운영사 hostname (첫 번째 '.' 이후)
					int fdotIndex = serverName.indexOf(".");
					String mainDomain = serverName.substring(fdotIndex + 1);
					// Type b uses the digit "2" for both names, so one list can hold digests for
					// the full host name and for its parent domain.
					encMainDomain = DataSecurityUtil.getDigest(encMacAddress + "2" + mainDomain, digest, charset);
					for(int j = 0; j < confDomainLen; j++) {
						if(StringUtil.isEquals(encDomain, confDomains[j]) || StringUtil.isEquals(encMainDomain, confDomains[j])) {
							isMatchDomain = true;
							break;
						}
					}
					if (isMatchDomain) {
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * 
	 * @param encMacAddress
	 * @return
	 * @throws IOException
	 */
	public static boolean isDomainLicense(String encMacAddress) throws IOException {
		
		if(StringUtil.isEmpty(encMacAddress))
			return false;
	    HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    	String serverName = request.getServerName();
		String serverKeyStr = RbsProperties.getProperty("Globals.server.license.key");
		if (StringUtil.isEmpty(serverKeyStr))
			return false;
		
		String[] serverKeyArr = serverKeyStr.split("[|]");
		
		for (String serverKey : serverKeyArr) {
			String[] serverKeys = serverKey.split("//");
			int serverKeyLen = serverKeys.length;
			if(serverKeyLen < 2)
				return false; // not exist domain
			
			// start data init
			// 도메인 관련 변수 선언 및 초기화
			boolean isMatchDomain = false; // 도메인이 일치할 경우 true
			// 도메인으로 만들어진 key 값
			String encDomain = null; // MAC Address + "1" + 서버명
			String encMainDomain = null;
			// 고객사에서 등록한 라이센스키
			String confDomain = null;
			String[] confDomains = null;
			int confDomainLen = 0;
			String domainType = null;
			
			for (int domainIdx = 1; domainIdx < serverKeyLen; domainIdx++) {
				domainType = serverKeys[domainIdx].substring(0, 1);
				confDomain = serverKeys[domainIdx].substring(1);
				
				// 고객사 등록 도메인 정보를 이용해서 서버암호화 데이터 생성
				if (StringUtil.isEquals(domainType, "a")) {
					encDomain = DataSecurityUtil.getDigest(encMacAddress + "1" + serverName, digest, charset);
					confDomains = confDomain.split("/");
					confDomainLen = confDomains.length;
					for(int j = 0; j < confDomainLen; j++) {
						if(StringUtil.isEquals(encDomain, confDomains[j])) {
							isMatchDomain = true;
							break;
						}
					}
					if (isMatchDomain) {
						return true;
					}

				} else if (StringUtil.isEquals(domainType, "b")) {
					domainIdx = 2;
					String separator = "/";
					confDomains = confDomain.split(separator);
					confDomainLen = confDomains.length;
					// 고객사 hostname
					encDomain = DataSecurityUtil.getDigest(encMacAddress + "2" + serverName, digest, charset);
					// 운영사 hostname (첫 번째 '.' 이후)
					int fdotIndex = serverName.indexOf(".");
					String mainDomain = serverName.substring(fdotIndex + 1);
					encMainDomain = DataSecurityUtil.getDigest(encMacAddress + "2" + mainDomain, digest, charset);
					for(int j = 0; j < confDomainLen; j++) {
						if(StringUtil.isEquals(encDomain, confDomains[j]) || StringUtil.isEquals(encMainDomain, confDomains[j])) {
							isMatchDomain = true;
							break;
						}
					}
					if (isMatchDomain) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
