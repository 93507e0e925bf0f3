/*
 * Checks that ending a session calls the contact service with a map holding only that session's
 * id. It also checks that a failing service does not let its exception escape the listener.
 */
package com.zallato.egovframework.session;

import static org.junit.Assert.assertEquals;

import com.zallato.egovframework.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import rbs.modules.contact.service.ContactService;

public class RbsHttpSessionListenerTest extends TestSupport {

	@Test
	public void endingSessionDeletesItsContact() {
		List<Object> deleted = new ArrayList<Object>();
		// The proxy records each call's first argument and returns 1. It is made the
		// contactService bean the listener looks up.
		bean("contactService", service(ContactService.class, (proxy, method, args) -> {
			deleted.add(args[0]);
			return 1;
		}));
		HttpSessionEvent event = new HttpSessionEvent(new MockHttpSession(servletContext, "rsess1"));
		new RbsHttpSessionListener().sessionDestroyed(event);
		assertEquals(Collections.singletonList(Collections.singletonMap("sessionId", "rsess1")), deleted);

		// a failing service does not stop the session's end
		bean("contactService", service(ContactService.class, (proxy, method, args) -> {
			throw new IllegalStateException("rdown");
		}));
		// The test passes only if sessionDestroyed returns without throwing the rdown exception.
		new RbsHttpSessionListener().sessionDestroyed(event);
	}
}
