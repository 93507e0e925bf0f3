package com.zallato.egovframework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zallato.egovframework.TestSupport;

import java.io.IOException;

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
}
