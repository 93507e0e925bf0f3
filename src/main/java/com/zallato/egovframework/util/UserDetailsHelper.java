/*
 * Static front for a UserDetailsService: each static method forwards to the one service held in a
 * static field.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.service.UserDetailsService;

import java.util.List;

public class UserDetailsHelper {
	static UserDetailsService userDetailsService;

	public UserDetailsService getUserDetailsService() {
		return userDetailsService;
	}

	/**
	 * This instance setter fills the static field that every static method reads; calling those
	 * methods before it runs dereferences null.
	 */
	public void setUserDetailsService(UserDetailsService userDetailsService) {
		UserDetailsHelper.userDetailsService = userDetailsService;
	}

	public static Object getAuthenticatedUser() {
		return userDetailsService.getAuthenticatedUser();
	}

	public static List<Object> getAuthorities() {
		return userDetailsService.getAuthorities();
	}

	public static Boolean isLogin() {
		return userDetailsService.isLogin();
	}

	public static Boolean isNmAuth() {
		return userDetailsService.isNmAuth();
	}
	
	public static Boolean isLoginAuth() {
		return userDetailsService.isLoginAuth();
	}
    
    public static Boolean isAdmMbrType() {
        return userDetailsService.isAdmMbrType();
    }
}
