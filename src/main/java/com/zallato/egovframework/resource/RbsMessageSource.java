/*
 * Resolves message codes and the language from the locale that Spring binds to the current thread,
 * so callers need not pass a Locale.
 */
package com.zallato.egovframework.resource;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * 다국어 메시지 (bean "rbsMessageSource") : 현재 요청의 locale 메시지
 */
public class RbsMessageSource extends ReloadableResourceBundleMessageSource {

	public String getMessage(String code) {
		return getMessage(code, null, LocaleContextHolder.getLocale());
	}

	public String getLocaleLang() {
		return LocaleContextHolder.getLocale().getLanguage();
	}
}
