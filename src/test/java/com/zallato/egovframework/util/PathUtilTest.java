package com.zallato.egovframework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.form.DataForm;

import javax.servlet.DispatcherType;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

public class PathUtilTest extends TestSupport {

	@Before
	public void page() {
		request.setServerName("www.u1.test");
		request.setContextPath("/ctx");
		request.setRequestURI("/ctx/u1/board/list.do");
	}

	@Test
	public void queryStringWithDecodingOriginalsAndMultiValues() {
		// a repeats, so a keeps the last value 3 and a_multi holds all three. t decodes as UTF-8
		// with + as a space, and its raw text is kept in _o_t. bad has a broken escape, so it
		// stays as given with no _o_ copy. noeq has no '=' and is dropped.
		request.setQueryString("a=1&a=2&a=3&t=%ED%95%9C+x&bad=%E0%A&noeq");
		DataForm q = PathUtil.getQueryString();
		assertEquals("3", q.getString("a"));
		assertEquals("1,2,3", q.getString("a_multi"));
		assertEquals("한 x", q.getString("t"));
		assertEquals("%ED%95%9C+x", q.getString("_o_t"));
		assertEquals("%E0%A", q.getString("bad"));
		assertFalse(q.containsKey("_o_bad") || q.containsKey("noeq") || q.containsKey("t_multi"));

		// With an empty-string argument, values stay undecoded and no _o_ keys are added.
		DataForm raw = PathUtil.getQueryString("");
		assertEquals("%ED%95%9C+x", raw.getString("t"));
		assertFalse(raw.containsKey("_o_t"));

		// back to a query string: every _multi value, values encoded, preVerIdx last
		q.setObject("preVerIdx", "2");
		// a is expanded from a_multi into three pairs, the absent "none" is skipped, values are
		// encoded again, and preVerIdx is appended last although it is not in the name list.
		assertEquals("a=1&a=2&a=3&t=%ED%95%9C+x&preVerIdx=2", PathUtil.getQueryString(q, new String[] { "a", "t", "none" }).toString());
		// The true flag starts the result with '&' instead of nothing.
		assertEquals("&t=%ED%95%9C+x", PathUtil.getQueryString(q, new String[] { "t" }, true).toString());

		// an included page reads its own query string
		request.setDispatcherType(DispatcherType.INCLUDE);
		request.setAttribute("javax.servlet.include.query_string", "b=4");
		assertEquals("4", PathUtil.getQueryString().getString("b"));
	}

	@Test
	public void dispatcherSslAndProtocolPaths() {
		assertEquals("/WEB-INF/jsp/error/404.jsp", PathUtil.getDispatcherPath("Globals.error.404.path"));
		assertEquals("/ctx/upload", PathUtil.getImgRootPath("/ctx"));

		// ssl port of the site first, then Globals.ssl.port (0); 443 is left out
		assertEquals("https://www.u1.test/ctx/u1/board/login.do", PathUtil.getSslPagePath("login.do"));
		request.setAttribute("siteInfo", JSONObject.fromObject(json("{'ssl_port':8443}")));
		// The site's ssl_port 8443 is written; its 443 is left out as the https default.
		assertEquals("https://www.u1.test:8443/ctx/u1/board/login.do", PathUtil.getSslPagePath("login.do"));
		request.setAttribute("siteInfo", JSONObject.fromObject(json("{'ssl_port':443}")));
		assertEquals("https://www.u1.test/ctx/u1/board/login.do", PathUtil.getSslPagePath("login.do"));
		// In this overload an explicit 443 is still written out.
		assertEquals("https://www.u1.test:443/ctx/u1/board/a.do", PathUtil.getSslPagePath(443, "a.do"));
		assertEquals("http://www.u1.test/ctx/u1/board/view.do", PathUtil.getHttpPagePath("view.do"));

		// Globals.always.ssl.use 0: plain http, on the request's port or Globals.http.port
		request.setServerPort(8081);
		// While the request is http, its own port 8081 is kept.
		assertEquals("http://www.u1.test:8081/ctx/u1/board/view.do", PathUtil.getAddProtocolToPagePath("view.do"));
		request.setScheme("https");
		request.setServerPort(8443);
		// Once the request is https, its port 8443 is not used and 8080 appears instead, with the
		// scheme turned to http.
		assertEquals("http://www.u1.test:8080/ctx/u1/board/view.do", PathUtil.getAddProtocolToPagePath("view.do"));
		assertEquals("http://www.u1.test:8080/ctx/u1/main.do", PathUtil.getAddProtocolToFullPath("/ctx/u1/main.do"));
		DataForm q = new DataForm();
		q.setObject("url", "/ctx/u1/back.do");
		request.setAttribute("queryString", q);
		// With no argument, the URL comes from the url value of the queryString request attribute.
		assertEquals("http://www.u1.test:8080/ctx/u1/back.do", PathUtil.getAddProtocolToFullPath());
		// A URL that already has a protocol is returned unchanged.
		assertEquals("http://ext.test/a.do", PathUtil.getAddProtocolToPagePath("http://ext.test/a.do"));

		// an included page: its own folder and context path
		request.setDispatcherType(DispatcherType.INCLUDE);
		request.setAttribute("javax.servlet.include.request_uri", "/ctx2/u1/inc/part.jsp");
		request.setAttribute("javax.servlet.include.context_path", "/ctx2");
		// The folder now comes from the include request URI, and the http default port is omitted.
		assertEquals("http://www.u1.test/ctx2/u1/inc/x.do", PathUtil.getFullPagePath("http", "x.do"));
		assertEquals("/ctx2", PathUtil.getContextPath());
	}

	@Test
	public void linkAttributesOfListViewInputAndDownload() {
		// One base parameter (mId), two search parameters (is_cate twice), and page, idx, dl and
		// slang; lunit is set only as a request parameter.
		request.setQueryString("mId=3&is_subject=%ED%95%9C&is_cate=a&is_cate=b&page=2&idx=7&dl=1&slang=en");
		request.setParameter("lunit", "20");
		PathUtil.fn_setCommonPath(PathUtil.getQueryString(), new String[] { "mId" }, new String[] { "is_subject", "is_cate" }, "idx");

		// The search values stay encoded. The full order is base parameters, slang, lunit, search
		// values, then page.
		String search = "is_subject=%ED%95%9C&is_cate=a&is_cate=b";
		String all = "?mId=3&slang=en&lunit=20&" + search + "&page=2";
		assertEquals("list.do" + all, request.getAttribute("URL_LIST"));
		// Each list variant drops one piece: page list drops page, lang list drops slang, limit
		// list drops lunit, and the default list drops both the search values and page.
		assertEquals("list.do?mId=3&slang=en&lunit=20&" + search, request.getAttribute("URL_PAGE_LIST"));
		assertEquals("list.do?mId=3&lunit=20&" + search + "&page=2", request.getAttribute("URL_LANG_LIST"));
		assertEquals("list.do?mId=3&slang=en&" + search, request.getAttribute("URL_LIMIT_LIST"));
		assertEquals("list.do?mId=3&slang=en&lunit=20", request.getAttribute("URL_DEFAULT_LIST"));
		// dl always comes last. Modify adds mode=m, and the idx variants put idx just before mode.
		assertEquals("input.do" + all + "&dl=1", request.getAttribute("URL_INPUT"));
		assertEquals("input.do" + all + "&mode=m&dl=1", request.getAttribute("URL_MODIFY"));
		assertEquals("input.do" + all + "&idx=7&mode=m&dl=1", request.getAttribute("URL_IDX_MODIFY"));
		assertEquals("inputProc.do" + all + "&idx=7&mode=r&dl=1", request.getAttribute("URL_IDX_REPLYPROC"));
		assertEquals("view.do" + all + "&idx=7&dl=1", request.getAttribute("URL_IDX_VIEW"));
		// The delete, download and image links carry no dl, and the last two keep only mId (and
		// idx).
		assertEquals("deleteProc.do" + all + "&idx=7", request.getAttribute("URL_IDX_DELETEPROC"));
		assertEquals("download.do?mId=3&idx=7", request.getAttribute("URL_IDX_DOWNLOAD"));
		assertEquals("image.do?mId=3", request.getAttribute("URL_IMAGE"));
		// The search names plus page are handed to the search form as the names it must leave out.
		assertArrayEquals(new String[] { "is_subject", "is_cate", "page" }, (String[]) request.getAttribute("searchFormExceptParams"));

		// an idx and dl but no other value: one '?', then '&'
		bindRequest();
		request.setQueryString("idx=7&dl=1");
		PathUtil.fn_setCommonPath(PathUtil.getQueryString(), null, null, "idx");
		// With no base, search or page values, the first pair opens with '?' and the rest follow
		// with '&'.
		assertEquals("input.do?mode=m&dl=1", request.getAttribute("URL_MODIFY"));
		assertEquals("input.do?idx=7&mode=m&dl=1", request.getAttribute("URL_IDX_MODIFY"));
		assertEquals("view.do?idx=7&dl=1", request.getAttribute("URL_IDX_VIEW"));

		// the recycle bin list: no search value leaves no empty pair
		bindRequest();
		request.setQueryString("mId=3&page=2");
		PathUtil.fn_setDeleteListPath(PathUtil.getQueryString(), new String[] { "mId" }, new String[] { "is_subject" });
		// The recycle bin links use deleteList.do and restoreProc.do. The absent is_subject adds
		// no "is_subject=" pair.
		assertEquals("deleteList.do?mId=3&page=2", request.getAttribute("URL_LIST"));
		assertEquals("deleteList.do?mId=3", request.getAttribute("URL_LIMIT_LIST"));
		assertEquals("restoreProc.do?mId=3&page=2", request.getAttribute("URL_RESTOREPROC"));

		// search parameter names from a module's list search settings
		JSONObject listSearch = JSONObject.fromObject(json("{'search_order':['regdt','cate','keyField','name'],"
				+ "'key':{'items':{'regdt':{'format_type':5},'cate':{'object_type':22,'option_split':1}}},"
				+ "'keyField':{'select_name':'key','query_name':'keyword'}}"));
		// regdt with format_type 5 gives a pair of names, is_regdt1 and is_regdt2. cate with
		// object_type 22 and option_split gives is_cate_tmp and is_cate. keyField gives its
		// select_name and query_name. name has no item entry and gets the plain is_ prefix. The
		// output follows search_order.
		assertArrayEquals(new String[] { "is_regdt1", "is_regdt2", "is_cate_tmp", "is_cate", "key", "keyword", "is_name" },
				PathUtil.getSearchParams(listSearch));
	}
}
