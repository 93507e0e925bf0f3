/*
 * Declares lookups for the current user and its authorities, plus Boolean login and member-type
 * flags.
 */
package com.zallato.egovframework.service;

import java.util.List;

public interface UserDetailsService {

	public Object getAuthenticatedUser();

	public List<Object> getAuthorities();

	public Boolean isLogin();

	public Boolean isNmAuth();
	
	public Boolean isLoginAuth();
	
	public Boolean isAdmMbrType();

}
