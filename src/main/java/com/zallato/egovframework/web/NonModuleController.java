/*
 * Base class for non-module controllers. checkController packs the request's ajax flag, site data,
 * current menu and dialog flag into a ModuleAttrVO and stores it as the moduleAttrVO request
 * attribute. getViewPath later reads that attribute from the current request to build a JSP path,
 * so checkController must run earlier in the same request or getViewPath returns null. Subclasses
 * supply only the module segment of the path through getViewModulePath.
 */
package com.zallato.egovframework.web;

import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.form.ModuleAttrVO;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.StringUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * NonModule Controller가 상속받아서 공통으로 사용하기 위한
 * Controller
 * 
 */
public abstract class NonModuleController {

	@Resource(name = "rbsMessageSource")
	RbsMessageSource rbsMessageSource;

	/**
	 * Root JSP directory used when no NONMODULE_VIEW_PATH override applies; getViewPath appends
	 * "/" and the site mode to it.
	 */
	@Value("${Globals.rbs.jsp.path}")
	protected String rbsJspPath;

	protected String[] baseParams = new String[] { "mId", "nfm", "lf", "pvIdx" };

	/**
	 * Always returns true; its effect is the queryString and moduleAttrVO request attributes. Ajax
	 * mode holds only when ajaxPName is exactly ".ajax". Dialog mode holds only when dl reads as
	 * 1, so 0 or 2 leaves it false. queryString must be non-null because its dl value is read.
	 */
	public boolean checkController(HttpServletRequest request, HttpServletResponse response, String ajaxPName, String siteMode,
			boolean isAdmMode, String siteId, String siteLocaleLang, String siteLocalPath, JSONObject crtMenu, DataForm queryString)
			throws Exception {
		ModuleAttrVO moduleAttrVO = new ModuleAttrVO();
		moduleAttrVO.setAjaxPName(ajaxPName);
		boolean isAjax = false;
		if (StringUtil.isEquals(ajaxPName, ".ajax")) {
			isAjax = true;
		}
		moduleAttrVO.setAjax(isAjax);
		moduleAttrVO.setSiteMode(siteMode);
		moduleAttrVO.setAdmMode(isAdmMode);
		moduleAttrVO.setSiteId(siteId);
		moduleAttrVO.setSiteLocaleLang(siteLocaleLang);
		moduleAttrVO.setSiteLocalPath(siteLocalPath);
		moduleAttrVO.setCrtMenu(crtMenu);
		request.setAttribute("queryString", queryString);
		moduleAttrVO.setQueryString(queryString);
		boolean isDialog = false;
		int dl = queryString.getInt("dl");
		if (dl == 1) {
			isDialog = true;
		}
		moduleAttrVO.setDialog(isDialog);
		// Stored last so that getViewPath, which reads this attribute back, sees a fully populated
		// object.
		request.setAttribute("moduleAttrVO", moduleAttrVO);
		return true;
	}

	/**
	 * Module segment placed between the base path and the file path; it is joined with no
	 * separator, so it must carry its own slashes.
	 */
	public abstract String getViewModulePath();

	/**
	 * Joins base, module segment and filePath. Example: not admin, no override, rbsJspPath
	 * "/WEB-INF/jsp", siteMode "web", module "/board" and filePath "/list.jsp" give
	 * "/WEB-INF/jsp/web/board/list.jsp".
	 */
	public String getViewPath(String filePath) {
		// Uses the request bound to the current thread, so it only works while a request is being
		// handled.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		ModuleAttrVO moduleAttrVO = (ModuleAttrVO) request.getAttribute("moduleAttrVO");
		if (moduleAttrVO == null) {
			return null;
		}
		String siteMode = moduleAttrVO.getSiteMode();
		String viewPath = null;
		boolean isAdmMode = moduleAttrVO.isAdmMode();
		// Admin mode ignores any NONMODULE_VIEW_PATH override and always builds on rbsJspPath.
		if (!isAdmMode) {
			viewPath = StringUtil.getString(request.getAttribute("NONMODULE_VIEW_PATH"));
		}
		if (StringUtil.isEmpty(viewPath)) {
			viewPath = new StringBuilder(String.valueOf(rbsJspPath)).append("/").append(siteMode).toString();
		}
		viewPath = new StringBuilder(viewPath).append(getViewModulePath()).append(filePath).toString();
		return viewPath;
	}
}
