/*
 * Checks that the hidden-input tag writes one hidden input for each kept DataForm value and skips
 * its body. Also checks the page figures RbsPaginationInfo derives from record counts.
 */
package com.zallato.egovframework.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.tag.ui.RbsPaginationInfo;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class HiddenInputTagTest extends TestSupport {

	@Test
	public void writesHiddenInputsOfDataForm() throws Exception {
		DataForm form = new DataForm();
		form.put("rq", "a'b");
		form.put("rcat", "2");
		form.put("rcat_multi", "1,,2");
		form.put("_o_rq", "a%27b");
		form.put("rpage", "3");
		form.put("rnone_multi", "");
		MockPageContext pageContext = new MockPageContext(servletContext, request, response);
		HiddenInputTag tag = new HiddenInputTag();
		tag.setPageContext(pageContext);
		tag.setInputInfo(form);
		tag.setExceptNames(new String[] { "rpage" });

		assertEquals(Tag.SKIP_BODY, tag.doStartTag());

		String out = pageContext.getContentAsString();
		// The apostrophe is written as &#39; so it cannot close the single-quoted value attribute.
		assertTrue(out, out.contains("<input type='hidden' name='rq' value='a&#39;b'/>\n"));
		assertTrue(out, out.contains("name='rcat' value='1'") && out.contains("name='rcat' value='2'"));
		// There are exactly three inputs: rq, plus one rcat for each non-empty value of
		// rcat_multi. The plain rcat entry adds none of its own, and the empty middle value of
		// 1,,2 is dropped.
		assertEquals(out, 3, out.split("<input").length - 1);
		assertFalse(out, out.contains("_o_") || out.contains("rpage") || out.contains("rnone"));
	}

	@Test
	public void paginationGivesPageFigures() {
		RbsPaginationInfo info = new RbsPaginationInfo();
		info.setRecordCountPerPage(10);
		info.setPageSize(10);
		info.setTotalRecordCount(125);
		info.setCurrentPageNo(13);
		// 125 records at 10 per page round up to 13 pages. Page 13 falls in the block 11 to 20, so
		// the list starts at 11.
		assertEquals(13, info.getTotalPageCount());
		assertEquals(11, info.getFirstPageNoOnPageList());

		info.setTotalRecordCount(130);
		info.setCurrentPageNo(10);
		assertEquals(13, info.getTotalPageCount());
		// 130 records still make 13 pages, and page 10 lies in the first block of ten, which
		// starts at 1.
		assertEquals(1, info.getFirstPageNoOnPageList());

		info.setRecordCountPerPage(0);
		info.setPageSize(0);
		// Zero page sizes give zero figures rather than a division error.
		assertEquals(0, info.getTotalPageCount());
		assertEquals(0, info.getFirstPageNoOnPageList());
	}
}
