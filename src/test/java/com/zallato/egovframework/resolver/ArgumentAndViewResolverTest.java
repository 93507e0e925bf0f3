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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolverComposite;
import org.springframework.web.method.support.InvocableHandlerMethod;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.view.JstlView;

public class ArgumentAndViewResolverTest extends TestSupport {

	public static class Handler {
		public Object[] handle(@ParamMap ParamForm form, @ModuleAttr ModuleAttrVO attr) {
			return new Object[] { form, attr };
		}

		public void plain(ParamForm form, ModuleAttrVO attr) {
		}
	}

	private MockMultipartHttpServletRequest multipartRequest() {
		MockMultipartHttpServletRequest multi = new MockMultipartHttpServletRequest(servletContext);
		multi.addParameter("rtitle", "A");
		multi.addParameter("rcat", "1", "2");
		multi.addFile(new MockMultipartFile("rfile", "one.txt", "text/plain", "1".getBytes()));
		multi.addFile(new MockMultipartFile("rfiles", "a.txt", "text/plain", "a".getBytes()));
		multi.addFile(new MockMultipartFile("rfiles", "b.txt", "text/plain", "b".getBytes()));
		return multi;
	}

	private static void assertForm(ParamForm form) {
		assertEquals("A", form.getString("rtitle"));
		assertArrayEquals(new String[] { "1", "2" }, (String[]) form.get("rcat"));
		assertEquals("one.txt", ((MockMultipartFile) form.get("rfile")).getOriginalFilename());
		assertEquals(2, ((List<?>) form.get("rfiles")).size());
		assertTrue(form.get("multipartFiles") instanceof Iterator);
	}

	@Test
	public void paramMapAndModuleAttrArgumentsReachTheHandler() throws Exception {
		Method method = Handler.class.getMethod("handle", ParamForm.class, ModuleAttrVO.class);
		ParamMapArgumentResolver paramResolver = create(ParamMapArgumentResolver.class);
		ModuleAttrArgumentResolver attrResolver = new ModuleAttrArgumentResolver();
		HandlerMethodArgumentResolverComposite resolvers = new HandlerMethodArgumentResolverComposite();
		resolvers.addResolver(paramResolver).addResolver(attrResolver);
		InvocableHandlerMethod handlerMethod = new InvocableHandlerMethod(new Handler(), method);
		handlerMethod.setHandlerMethodArgumentResolvers(resolvers);

		MockMultipartHttpServletRequest multi = multipartRequest();
		ModuleAttrVO attrVO = new ModuleAttrVO();
		multi.setAttribute("moduleAttrVO", attrVO);
		Object[] args = (Object[]) handlerMethod.invokeForRequest(new ServletWebRequest(multi, response),
				new ModelAndViewContainer());
		assertForm((ParamForm) args[0]);
		assertSame(attrVO, args[1]);

		// a plain request: parameters only
		request.addParameter("rtitle", "B");
		args = (Object[]) handlerMethod.invokeForRequest(new ServletWebRequest(request, response), new ModelAndViewContainer());
		assertEquals("B", ((ParamForm) args[0]).getString("rtitle"));
		assertNull(((ParamForm) args[0]).get("multipartFiles"));
		assertNull(args[1]);

		// the type without its annotation is left to other resolvers
		Method plain = Handler.class.getMethod("plain", ParamForm.class, ModuleAttrVO.class);
		assertFalse(paramResolver.supportsParameter(new MethodParameter(plain, 0)));
		assertFalse(attrResolver.supportsParameter(new MethodParameter(plain, 1)));
	}

	@Test
	public void paramUtilReadsTheBoundRequest() {
		MockMultipartHttpServletRequest multi = multipartRequest();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(multi, response));
		assertForm(ParamUtil.getParamForm());
	}

	@Test
	public void singleFileOfMultiFileItemIsSaved() throws Exception {
		MockMultipartHttpServletRequest multi = new MockMultipartHttpServletRequest(servletContext);
		multi.addFile(new MockMultipartFile("rfiles", "a.txt", "text/plain", "a".getBytes()));
		ParamForm form = (ParamForm) create(ParamMapArgumentResolver.class).resolveArgument(null, null,
				new ServletWebRequest(multi, response), null);
		JSONObject items = JSONObject.fromObject(json("{'rfiles':{'format_type':0,'object_type':9,'column_id':'RFILES'}}"));
		String realPath = "data/upload/rmod1";

		ModuleUtil.getItemInfoDataMap(realPath, form, null, items, JSONArray.fromObject("['rfiles']"));

		Map<?, ?> savedNames = (Map<?, ?>) form.get("rfiles_saved_name");
		assertTrue(new File(realPath, (String) savedNames.get("a.txt")).isFile());
	}

	@Test
	public void customViewResolverTakesOnlyRbsViews() throws Exception {
		CustomViewResolver resolver = new CustomViewResolver();
		resolver.setPrefix(RbsProperties.getProperty("Globals.root.jsp.path"));
		resolver.setSuffix(".jsp");
		resolver.setViewClass(JstlView.class);
		resolver.setApplicationContext(rootContext);

		JstlView view = (JstlView) resolver.resolveViewName("/rbs/usr/main", Locale.KOREAN);
		assertEquals("/WEB-INF/jsp/rbs/usr/main.jsp", view.getUrl());

		assertNull(resolver.resolveViewName("/module/board/usrDesign/basic/list", Locale.KOREAN));
	}
}
