/*
 * Builds URL-based views and initialises each one as a bean. When the view is a JstlView and the
 * property "Globals.rbs.jsp.path" is not blank, it returns null unless the view's bean name
 * contains that path plus "/". The null lets a resolver later in the order try the view instead.
 */
package com.zallato.egovframework.resolver;

import com.zallato.egovframework.prop.RbsProperties;

import java.util.Locale;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.JstlView;
import org.springframework.web.servlet.view.UrlBasedViewResolver;

public class CustomViewResolver extends UrlBasedViewResolver implements Ordered {

	@Override
	protected View loadView(String viewName, Locale locale) throws Exception {
		AbstractUrlBasedView view = buildView(viewName);
		// initializeBean sets the view's bean name to viewName, and that name is what the path
		// check below inspects.
		View viewObj = (View)getApplicationContext().getAutowireCapableBeanFactory().initializeBean(view, viewName);
		if(viewObj instanceof JstlView) {
			JstlView jv = (JstlView)viewObj;
			String checkName = RbsProperties.getProperty("Globals.rbs.jsp.path");
			if (checkName != null && (!checkName.trim().equals(""))) {
				// The trailing slash keeps a path such as "jsp" from matching names that only
				// contain "jspx".
				checkName += "/";
				if(jv.getBeanName().indexOf(checkName) == -1) return null;
			} 
		}
		return viewObj;
	}

}
