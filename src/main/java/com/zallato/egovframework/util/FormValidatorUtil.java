/*
 * Runs a Spring Validator over a ParamForm and turns the first error into an alert string, or
 * returns null when validation passes.
 */
package com.zallato.egovframework.util;

import com.zallato.egovframework.form.ParamForm;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class FormValidatorUtil {
	/**
	 * The first error's default message is filled with its arguments through MessageFormat, so
	 * "{0} is required" with "Title" reads "Title is required". The alert takes the Ajax form only
	 * when ajaxPName equals ".ajax".
	 */
	public static String getErrorMessage(String ajaxPName, ParamForm parameterMap, Validator validator, Object... validationHints) {
		BeanPropertyBindingResult bindingResult = new BeanPropertyBindingResult(parameterMap, "parameterMap");
		ValidationUtils.invokeValidator(validator, parameterMap, bindingResult, validationHints);
		if (bindingResult.hasErrors()) {
			List<ObjectError> errors = bindingResult.getAllErrors();
			ObjectError error = errors.get(0);
			boolean isAjax = false;
			if (StringUtil.isEquals(ajaxPName, ".ajax")) {
				isAjax = true;
			}
			return MessageUtil.getAlert(isAjax, MessageFormat.format(error.getDefaultMessage(),error.getArguments()));
		}
		
		return null;
	}
}
