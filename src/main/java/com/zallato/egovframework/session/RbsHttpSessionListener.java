/*
 * When a servlet session ends, deletes the contact data stored under that session's ID by calling
 * the contactService bean from the web application context; session creation does nothing.
 */
package com.zallato.egovframework.session;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import rbs.modules.contact.service.ContactService;

public class RbsHttpSessionListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent sessionEvent) {
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		HttpSession session = sessionEvent.getSession();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sessionId", session.getId());
		try {
			// 종료된 세션 ID에 해당하는 contact 데이터 삭제
			ApplicationContext context = WebApplicationContextUtils
					.getRequiredWebApplicationContext(session
							.getServletContext());
			// The bean is looked up by name on every destroy event;
			// getRequiredWebApplicationContext throws IllegalStateException when no root context
			// is registered, which the catch below absorbs.
			ContactService contactService = (ContactService) context
					.getBean("contactService");
			contactService.delete(param);

		} catch (Exception e) {
			// Any failure is only printed to standard output, so it never propagates out of
			// session teardown.
			System.out.println("-e:" + e);
		}
	}

}
