package com.zallato.egovframework;

import com.zallato.egovframework.resource.RbsMessageSource;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Root web application context with the beans that the framework fetches by name, and a mock
 * request bound to the thread, as the host gives them. Tests run in target/test-work, so the
 * relative data paths of globals.properties point at files that the tests write there.
 */
public abstract class TestSupport {

	protected static final MockServletContext servletContext = new MockServletContext();
	protected static final GenericWebApplicationContext rootContext = new GenericWebApplicationContext(servletContext);

	static {
		RbsMessageSource messageSource = new RbsMessageSource();
		messageSource.setBasename("classpath:message");
		messageSource.setDefaultEncoding("UTF-8");
		messageSource.setFallbackToSystemLocale(false);
		PropertySourcesPlaceholderConfigurer placeholders = new PropertySourcesPlaceholderConfigurer();
		placeholders.setLocation(new ClassPathResource("globals.properties"));
		AnnotationConfigUtils.registerAnnotationConfigProcessors(rootContext);
		rootContext.getBeanFactory().registerSingleton("placeholders", placeholders);
		rootContext.getBeanFactory().registerSingleton("rbsMessageSource", messageSource);
		rootContext.getBeanFactory().registerSingleton("localeResolver", new SessionLocaleResolver());
		rootContext.getBeanFactory().registerSingleton("multipartResolver", new CommonsMultipartResolver());
		rootContext.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, rootContext);
	}

	private static long lastModified = System.currentTimeMillis() / 1000 * 1000;

	protected MockHttpServletRequest request;
	protected MockHttpServletResponse response;

	@Before
	public void bindRequest() {
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
	}

	@After
	public void resetRequest() {
		RequestContextHolder.resetRequestAttributes();
	}

	/** Hands a service of the application in under its bean name, replacing an earlier one. */
	protected static void bean(String name, Object bean) {
		DefaultListableBeanFactory factory = (DefaultListableBeanFactory) rootContext.getBeanFactory();
		if (factory.containsSingleton(name)) factory.destroySingleton(name);
		factory.registerSingleton(name, bean);
	}

	/** An application service whose every call is answered by the handler (null where none is given). */
	@SuppressWarnings("unchecked")
	protected static <T> T service(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** Creates a framework bean with its @Resource and @Value fields filled from the root context. */
	protected static <T> T create(Class<T> type) {
		return rootContext.getAutowireCapableBeanFactory().createBean(type);
	}

	/** Writes a file (JSON settings and the like) under the working folder and returns it. */
	protected static File write(String path, String content) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// a new time for every write, so the loaders' caches see each change
		file.setLastModified(lastModified += 1000);
		return file;
	}

	/** JSON from single-quoted text, for short settings in tests. */
	protected static String json(String text) {
		return text.replace('\'', '"');
	}

	protected static JSONObject obj(String text) {
		return JSONObject.fromObject(json(text));
	}

	/** The handler that the dispatcher hands the gates: a no-argument method of a controller. */
	protected static HandlerMethod handler(Object bean, String method) throws Exception {
		return new HandlerMethod(bean, bean.getClass().getMethod(method));
	}
}
