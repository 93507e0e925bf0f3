/*
 * Supplies controller parameters that are declared as ModuleAttrVO or a subtype and annotated with
 * @ModuleAttr. Spring calls supportsParameter first, and then resolveArgument for the parameters
 * it accepted. No binding or validation takes place.
 */
package com.zallato.egovframework.resolver;

import com.zallato.egovframework.annotation.ModuleAttr;
import com.zallato.egovframework.form.ModuleAttrVO;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class ModuleAttrArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public Object resolveArgument(MethodParameter param, ModelAndViewContainer mnv, NativeWebRequest request,
			WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest httpRequest = (HttpServletRequest) request.getNativeRequest();
		// Returns whatever an earlier step of the request stored under "moduleAttrVO", or null if
		// nothing was set.
		return httpRequest.getAttribute("moduleAttrVO");
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		if(ModuleAttrVO.class.isAssignableFrom(parameter.getParameterType()) && parameter.hasParameterAnnotation(ModuleAttr.class)) return true;
		return false;
	}
}
