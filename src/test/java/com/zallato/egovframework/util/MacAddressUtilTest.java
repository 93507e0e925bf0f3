package com.zallato.egovframework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.prop.RbsProperties;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;

/** The licence check's own rules, with the settings as shipped (no licence key) and no key made. */
public class MacAddressUtilTest extends TestSupport {

	@Test
	public void noKeyAndKeysThatDoNotMatchGiveNoLicence() throws Exception {
		// without Globals.server.license.key nothing is licensed, and no address is looked up
		assertFalse(MacAddressUtil.isLicense());
		assertFalse(MacAddressUtil.isMacLicense());
		assertNull(MacAddressUtil.getMatchMacAddress());
		assertFalse(MacAddressUtil.isDomainLicense());
		assertFalse(MacAddressUtil.isDomainLicense((String) null));
		assertFalse(MacAddressUtil.isDomainLicense("u1-address"));
		// an empty key matches no address
		assertFalse(MacAddressUtil.isMatchMacAddress(null));
		assertFalse(MacAddressUtil.isMatchMacAddress(""));
		assertNull(MacAddressUtil.getMatchMacAddress(""));

		// a key that is no digest of this server's address matches none
		String key = "u1-not-a-licence-key";
		try {
			assertFalse(MacAddressUtil.isMatchMacAddress(key));
			assertNull(MacAddressUtil.getMatchMacAddress(" " + key + " "));
		} catch (IOException e) {
			// the address command of Globals.server.OS does not run on this system: no address
		}
	}

	@Test
	public void keysOfAnotherFormOrDomainGiveNoLicence() throws Exception {
		Field field = RbsProperties.class.getDeclaredField("properties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(null);
		request.setServerName("u1.example.org");
		try {
			// an entry without "//" and its domain parts ends the check before any address lookup
			properties.setProperty("Globals.server.license.key", "u1-address-digest");
			assertFalse(MacAddressUtil.isMacLicense());
			assertNull(MacAddressUtil.getMatchMacAddress());
			assertFalse(MacAddressUtil.isDomainLicense("u1-address"));
			// domain digests (type a: host, type b: host or main domain) of another address or
			// host, and an unknown type letter, match nothing
			String other = DataSecurityUtil.getDigest("u1-other" + "1" + "u1.example.org", "SHA-256", "UTF-8");
			String main = DataSecurityUtil.getDigest("u1-address" + "2" + "example.com", "SHA-256", "UTF-8");
			properties.setProperty("Globals.server.license.key", "d//a" + other + "/x//b" + main + "|d//c" + other);
			assertFalse(MacAddressUtil.isDomainLicense("u1-address"));
		} finally {
			properties.setProperty("Globals.server.license.key", "");
		}
	}
}
