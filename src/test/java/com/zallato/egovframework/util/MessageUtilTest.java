/*
 * Checks the exact JavaScript text MessageUtil builds for alerts, confirms and redirects in two
 * forms. Page output is wrapped in a script element with HTML comment guards, and ajax output is
 * bare statements. OPEN and CLOSE hold the wrapper, so each expectation shows only the generated
 * statements. The class needs no services or request, so it does not extend TestSupport.
 */
package com.zallato.egovframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageUtilTest {

	/**
	 * Must match the generated wrapper character for character, spaces around "=" included.
	 */
	private static final String OPEN = "<script language = \"JavaScript\" type=\"text/javascript\"><!--\n";
	private static final String CLOSE = "--></script>\n";

	@Test
	public void alertsAndRedirects() {
		// page alerts: text escaped for the script, history.back only for a null flag
		assertEquals(OPEN + "alert('It\\'s \\u003Cb\\u003E c:\\\\x\\n');\nif(window == top) history.back();\n" + CLOSE,
				MessageUtil.getAlert("It's <b> c:\\x\\n"));
		// With false there is no history.back, only an empty line. A null flag with an empty
		// message gives no script at all.
		assertEquals(OPEN + "alert('saved');\n\n" + CLOSE, MessageUtil.getAlert(false, "saved", ""));
		assertEquals("", MessageUtil.getAlert(null, "", ""));
		// ajax alerts: bare statements
		assertEquals("alert(\"say \\\"hi\\\"\");\n", MessageUtil.getAlert(true, "say \"hi\""));
		assertEquals("pre();\nalert(\"x\");\ngo();\n", MessageUtil.getAlert(true, "pre();", "x", "go();"));

		// A single quote in the URL is escaped inside the double-quoted string. In the ajax form,
		// the top-location and history-back calls give empty text.
		assertEquals(OPEN + "top.location.href=\"/u1/a.do?x=\\'1\\'\";\n" + CLOSE, MessageUtil.getTopLocationHref(false, "/u1/a.do?x='1'"));
		assertEquals("", MessageUtil.getTopLocationHref(true, "/u1/a.do"));
		assertEquals("", MessageUtil.getHistoryBack(true));
		assertTrue(MessageUtil.getParentLocationHref(false, "/u1").contains("if(parent){parent.location.href=\"/u1\";} else {top.location.href=\"/u1\";}"));

		// the window call goes to the parent frame or the top window
		String added = MessageUtil.getAlertAddWindow(false, "done", "location.reload();\n");
		// The added call runs on the parent when the page is in a frame whose parent is not top,
		// and on top otherwise.
		assertTrue(added.contains("alert('done');\nif(window != top && parent != top){\nparent.location.reload();\n}else{\ntop.location.reload();\n}\n"));
		assertFalse(added.contains("history.back"));
		assertEquals("alert(\"done\");\nlocation.reload();\n", MessageUtil.getAlertAddWindow(true, "done", "location.reload();"));
		assertEquals("x();", MessageUtil.getScriptAddWindow(true, "x();"));
	}

	@Test
	public void confirms() {
		// When the user declines, the second script runs; when confirmed, the first one does.
		assertEquals(OPEN + " var varConfirm = confirm('sure?');\nif(!varConfirm){\nstay();\n}\n else {\ngo();\n}\n" + CLOSE,
				MessageUtil.getConfirm(false, "sure?", "go();", "stay();"));
		// A null script leaves only the confirm followed by history.back(). An empty message gives
		// no script.
		assertEquals(OPEN + " var varConfirm = confirm('sure?');\nhistory.back();\n" + CLOSE, MessageUtil.getConfirm("sure?", null));
		assertEquals("", MessageUtil.getConfirm("", ""));
		// The ajax confirm declares _breakChk as false and puts both scripts in one if/else.
		// getConfirm with true gives the same text.
		assertEquals("var _breakChk = false;\nvar varConfirm = confirm(\"sure?\");\nif(varConfirm) {go();} else {no();}\n",
				MessageUtil.getAjaxConfirm("sure?", "go();", "no();"));
		assertEquals(MessageUtil.getAjaxConfirm("sure?", "go();", "no();"), MessageUtil.getConfirm(true, "sure?", "go();", "no();"));
		assertTrue(MessageUtil.getConfirmAddWindow(false, "sure?", "location.reload();\n").contains("}\n else {\nif(window != top && parent != top){\nparent.location.reload();"));
	}
}
