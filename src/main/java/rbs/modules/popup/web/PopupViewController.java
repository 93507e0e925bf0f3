/*
 * Gate step for popup controllers. It looks up the module setting for the module and function
 * index and forwards to the 404 page when none exists. Otherwise it exposes that setting's
 * setting_info and fnIdx as request attributes.
 */
package rbs.modules.popup.web;

import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.PathUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * 팝업 화면 컨트롤러 기본 클래스 : 사이트 팝업 기능(fnIdx)의 모듈 설정을 settingInfo로 넘긴다. 설정이 없으면 404.
 */
public abstract class PopupViewController {

	public boolean checkController(HttpServletRequest request, HttpServletResponse response, String moduleId, int fnIdx) throws Exception {
		JSONObject moduleSetting = ModuleUtil.getModuleSettingObject(moduleId, fnIdx);
		if (JSONObjectUtil.isEmpty(moduleSetting)) {
			request.getRequestDispatcher(PathUtil.getDispatcherPath("Globals.error.404.path")).forward(request, response);
			// False reports that the error page has already answered the request.
			return false;
		}
		request.setAttribute("settingInfo", JSONObjectUtil.getJSONObject(moduleSetting, "setting_info"));
		request.setAttribute("fnIdx", fnIdx);
		return true;
	}
}
