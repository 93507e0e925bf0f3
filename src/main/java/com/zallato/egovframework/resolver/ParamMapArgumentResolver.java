/*
 * Builds a new ParamForm for each request, for controller parameters typed ParamForm and annotated
 * with @ParamMap. Uploaded files are copied first and request parameters second. A parameter with
 * the same name as a file field therefore overwrites the file entry. Single values are stored
 * unwrapped and repeated ones as a List or an array.
 */
package com.zallato.egovframework.resolver;

import com.zallato.egovframework.annotation.ParamMap;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;

public class ParamMapArgumentResolver implements HandlerMethodArgumentResolver {
	
	/**
	 * This bean is used only to test whether the incoming request is multipart.
	 */
	@Resource(name="multipartResolver")
	private MultipartResolver multipartResolver;

	@Override
	public Object resolveArgument(MethodParameter param, ModelAndViewContainer mnv, NativeWebRequest request,
			WebDataBinderFactory binderFactory) throws Exception {
		
		ParamForm parameterMap = new ParamForm();
		
		HttpServletRequest httpRequest = (HttpServletRequest) request.getNativeRequest();
		
		//Multipart Files Mapping
		if (multipartResolver.isMultipart(httpRequest) ) {
			  // The cast assumes the native request already arrives as a
			  // MultipartHttpServletRequest when it is multipart.
			  MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) httpRequest;
			  Iterator<String> iterator = multiRequest.getFileNames();
			  while(iterator.hasNext()){
				  String key = iterator.next();
					if (StringUtil.isEmpty(key) ) {
						continue;
					}
					List<MultipartFile> values = multiRequest.getFiles(key);
					if (values != null) {
						parameterMap.setObject(key, (values.size() > 1) ? values : values.get(0));
					}
			   }
			  // Stores a second, fresh iterator over the file field names, which a reader can walk
			  // only once.
			  parameterMap.setObject("multipartFiles", multiRequest.getFileNames());
			} 
		
		//Parameters Mapping
		Iterator<String> iterator = request.getParameterNames();
		while (iterator.hasNext()) {
			String key = iterator.next();

			if (StringUtil.isEmpty(key)) {
				continue;
			}

			String values[] = request.getParameterValues(key);
			if (values != null) {
				// For example, ?tag=a&tag=b stores String[]{"a","b"} while ?tag=a stores "a".
				// ParamForm's getString and getInt fall back to the default for the array form.
				parameterMap.setObject(key, (values.length > 1) ? values : values[0]);
			}
		}
		
		return parameterMap;
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		if (ParamForm.class.isAssignableFrom(parameter.getParameterType())
				&& parameter.hasParameterAnnotation(ParamMap.class)) {
			return true;
		}
		return false;
	}
	

}
