/*
 * Checks that the custom argument resolvers turn a request into the two annotated handler
 * arguments, and that the custom view resolver accepts only some view names. One path runs a
 * handler through Spring's invocable method with a resolver composite. Another parses a raw
 * multipart body through the filter declared in web.xml before ParamUtil builds the form. A third
 * saves a single upload through ModuleUtil. The multipart tests share one expected form shape,
 * which assertForm checks.
 */
package com.zallato.egovframework.resolver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallato.egovframework.TestSupport;
import com.zallato.egovframework.annotation.ModuleAttr;
import com.zallato.egovframework.annotation.ParamMap;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.ParamUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolverComposite;
import org.springframework.web.method.support.InvocableHandlerMethod;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.view.JstlView;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ArgumentAndViewResolverTest extends TestSupport {

	/**
	 * handle returns both resolved arguments so the test can inspect them. plain has the same
	 * parameter types without the annotations, so the resolvers can be shown to decline them.
	 */
	public static class Handler {
		public Object[] handle(@ParamMap ParamForm form, @ModuleAttr ModuleAttrVO attr) {
			return new Object[] { form, attr };
		}

		public void plain(ParamForm form, ModuleAttrVO attr) {
		}
	}

	/**
	 * Builds a request with one single-valued parameter and one repeated parameter. It adds one
	 * file under its own name and two files that share the name rfiles, so each shape the form
	 * must hold appears once.
	 */
	private MockMultipartHttpServletRequest multipartRequest() {
		MockMultipartHttpServletRequest multi = new MockMultipartHttpServletRequest(servletContext);
		multi.addParameter("rtitle", "A");
		multi.addParameter("rcat", "1", "2");
		multi.addFile(new MockMultipartFile("rfile", "one.txt", "text/plain", "1".getBytes()));
		multi.addFile(new MockMultipartFile("rfiles", "a.txt", "text/plain", "a".getBytes()));
		multi.addFile(new MockMultipartFile("rfiles", "b.txt", "text/plain", "b".getBytes()));
		return multi;
	}

	/**
	 * A repeated parameter stays a String array and a lone file stays a MultipartFile. Two files
	 * under one name become a List of size 2, and multipartFiles holds an Iterator.
	 */
	private static void assertForm(ParamForm form) {
		assertEquals("A", form.getString("rtitle"));
		assertArrayEquals(new String[] { "1", "2" }, (String[]) form.get("rcat"));
		assertEquals("one.txt", ((MultipartFile) form.get("rfile")).getOriginalFilename());
		assertEquals(2, ((List<?>) form.get("rfiles")).size());
		assertTrue(form.get("multipartFiles") instanceof Iterator);
	}

	@Test
	public void paramMapAndModuleAttrArgumentsReachTheHandler() throws Exception {
		Method method = Handler.class.getMethod("handle", ParamForm.class, ModuleAttrVO.class);
		ParamMapArgumentResolver paramResolver = create(ParamMapArgumentResolver.class);
		ModuleAttrArgumentResolver attrResolver = new ModuleAttrArgumentResolver();
		HandlerMethodArgumentResolverComposite resolvers = new HandlerMethodArgumentResolverComposite();
		// The composite asks each resolver through supportsParameter, so each annotated parameter
		// reaches its own resolver.
		resolvers.addResolver(paramResolver).addResolver(attrResolver);
		InvocableHandlerMethod handlerMethod = new InvocableHandlerMethod(new Handler(), method);
		handlerMethod.setHandlerMethodArgumentResolvers(resolvers);

		MockMultipartHttpServletRequest multi = multipartRequest();
		ModuleAttrVO attrVO = new ModuleAttrVO();
		// The attribute resolver is expected to return this exact instance from the moduleAttrVO
		// request attribute, which assertSame checks below.
		multi.setAttribute("moduleAttrVO", attrVO);
		Object[] args = (Object[]) handlerMethod.invokeForRequest(new ServletWebRequest(multi, response),
				new ModelAndViewContainer());
		assertForm((ParamForm) args[0]);
		assertSame(attrVO, args[1]);

		// a plain request: parameters only
		request.addParameter("rtitle", "B");
		args = (Object[]) handlerMethod.invokeForRequest(new ServletWebRequest(request, response), new ModelAndViewContainer());
		assertEquals("B", ((ParamForm) args[0]).getString("rtitle"));
		// The plain request has no files and no moduleAttrVO attribute, so the form has no
		// multipartFiles entry and the second argument is null.
		assertNull(((ParamForm) args[0]).get("multipartFiles"));
		assertNull(args[1]);

		// the type without its annotation is left to other resolvers
		Method plain = Handler.class.getMethod("plain", ParamForm.class, ModuleAttrVO.class);
		// Parameters 0 and 1 of plain have the right types but no annotation, so both resolvers
		// must answer false.
		assertFalse(paramResolver.supportsParameter(new MethodParameter(plain, 0)));
		assertFalse(attrResolver.supportsParameter(new MethodParameter(plain, 1)));
	}

	@Test
	public void paramUtilReadsMultipartRequestBehindTheHostFilter() throws Exception {
		// the filter of web.xml, made as the host makes it
		Element filter = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(System.getProperty("basedir"), "src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("filter").item(0);
		// Each init-param of the first filter element in web.xml is copied into the mock config,
		// so the filter starts with its deployed settings.
		MockFilterConfig config = new MockFilterConfig(servletContext);
		NodeList params = filter.getElementsByTagName("init-param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			config.addInitParameter(param.getElementsByTagName("param-name").item(0).getTextContent(),
					param.getElementsByTagName("param-value").item(0).getTextContent());
		}
		// The class is loaded by the name web.xml gives, and newInstance needs a public
		// no-argument constructor.
		Filter multipartFilter = (Filter) Class.forName(filter.getElementsByTagName("filter-class").item(0).getTextContent()).newInstance();
		multipartFilter.init(config);

		// The template takes the field name, any extra disposition text such as the filename, and
		// the body. Boundary B from the content type separates the parts, and --B-- closes the
		// body.
		String part = "--B\r\nContent-Disposition: form-data; name=\"%s\"%s\r\n\r\n%s\r\n";
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent((String.format(part, "rtitle", "", "A") + String.format(part, "rcat", "", "1") + String.format(part, "rcat", "", "2")
				+ String.format(part, "rfile", "; filename=\"one.txt\"", "1") + String.format(part, "rfiles", "; filename=\"a.txt\"", "a")
				+ String.format(part, "rfiles", "; filename=\"b.txt\"", "b") + "--B--\r\n").getBytes("UTF-8"));
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the form back out.
		ParamForm[] form = new ParamForm[1];
		// the dispatcher binds the request that it is handed to the thread
		multipartFilter.doFilter(request, response, (req, res) -> {
			// Binding the request the filter passes down, not the raw mock, lets getParamForm read
			// the multipart view the filter built.
			RequestContextHolder.setRequestAttributes(new ServletRequestAttributes((HttpServletRequest) req, response));
			form[0] = ParamUtil.getParamForm();
		});
		assertForm(form[0]);
	}

	@Test
	public void singleFileOfMultiFileItemIsSaved() throws Exception {
		MockMultipartHttpServletRequest multi = new MockMultipartHttpServletRequest(servletContext);
		multi.addFile(new MockMultipartFile("rfiles", "a.txt", "text/plain", "a".getBytes()));
		// Null method parameter, container and binder factory are passed, so this path rests only
		// on the web request.
		ParamForm form = (ParamForm) create(ParamMapArgumentResolver.class).resolveArgument(null, null,
				new ServletWebRequest(multi, response), null);
		// These are the item settings keyed by rfiles. The case under test is the lone file
		// uploaded above under that multi-file name.
		JSONObject items = JSONObject.fromObject(json("{'rfiles':{'format_type':0,'object_type':9,'column_id':'RFILES'}}"));
		String realPath = "data/upload/rmod1";

		ModuleUtil.getItemInfoDataMap(realPath, form, null, items, JSONArray.fromObject("['rfiles']"));

		// The saved-name map goes from the original name to the stored name, so a.txt leads to the
		// file written under realPath.
		Map<?, ?> savedNames = (Map<?, ?>) form.get("rfiles_saved_name");
		assertTrue(new File(realPath, (String) savedNames.get("a.txt")).isFile());
	}

	@Test
	public void customViewResolverTakesOnlyRbsViews() throws Exception {
		CustomViewResolver resolver = new CustomViewResolver();
		// The expected URL below shows the property prefix and .jsp wrapping the view name into a
		// path under /WEB-INF/jsp.
		resolver.setPrefix(RbsProperties.getProperty("Globals.root.jsp.path"));
		resolver.setSuffix(".jsp");
		resolver.setViewClass(JstlView.class);
		resolver.setApplicationContext(rootContext);

		JstlView view = (JstlView) resolver.resolveViewName("/rbs/usr/main", Locale.KOREAN);
		assertEquals("/WEB-INF/jsp/rbs/usr/main.jsp", view.getUrl());

		// A view outside the rbs path gives null, which in a Spring resolver chain lets the next
		// resolver try the name.
		assertNull(resolver.resolveViewName("/module/board/usrDesign/basic/list", Locale.KOREAN));
	}
}
