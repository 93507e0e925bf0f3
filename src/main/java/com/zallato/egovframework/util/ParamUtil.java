/*
 * Gathers the uploaded files and request parameters of the request bound to the calling thread
 * into one ParamForm. Files are added first, then parameters. A key with one value holds that
 * value directly; a key with several holds the List of files or the String[] of values.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.form.ParamForm;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;

public class ParamUtil {
	
	private static MultipartResolver multipartResolver;
	
	public static ParamForm getParamForm(){
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, so this works only during request handling.
		RequestAttributes attrs = RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = ((ServletRequestAttributes)attrs).getRequest();
		
		// getSession() creates a session if none exists, only to reach the servlet context.
		ServletContext servletContext = request.getSession().getServletContext();
		ApplicationContext act = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);

		// The resolver bean is looked up again on each call and stored in a static field shared by
		// all threads.
		multipartResolver = (MultipartResolver)act.getBean("multipartResolver");
		
		ParamForm parameterMap = new ParamForm();
		if(multipartResolver.isMultipart(request)) {
			// The cast relies on the request having already been wrapped by multipart resolution
			// (the MultipartFilter of web.xml, ahead of the dispatcher).
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest)request;
			Iterator<String> iterator = multiRequest.getFileNames();  
			while(iterator.hasNext()){
				String key = iterator.next();
				List<MultipartFile> values = multiRequest.getFiles(key);
				if(values!=null) {
					parameterMap.setObject(key, (values.size() > 1) ? values : values.get(0));
				}
			}
			// Stores a fresh iterator over the file field names under "multipartFiles", not the
			// files themselves.
			parameterMap.setObject("multipartFiles", multiRequest.getFileNames());
		}
		Enumeration<String> parameterNames = request.getParameterNames();  
		while(parameterNames.hasMoreElements()){
			String key = parameterNames.nextElement();
			String[] values = request.getParameterValues(key);
			if(values!=null) {
				parameterMap.setObject(key, (values.length>1) ? values : values[0]);
			}
		}
		return parameterMap;
	}
}
