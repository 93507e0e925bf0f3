/*
 * Renders the sample popup page: the popup gate has already put its settings into request
 * attributes. The handler only adds the query string and returns a view under the configured JSP
 * root.
 */
package rbs.example;

import com.zallato.egovframework.annotation.ModuleMapping;
import com.zallato.egovframework.util.PathUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;

import rbs.modules.popup.web.PopupViewController;

/**
 * 예제 팝업 화면 : 팝업 게이트(PopupControlInterceptor)가 사이트의 popup_fn_idx 설정(settingInfo)을 넘긴다.
 */
@Controller
@ModuleMapping(moduleId = "popup")
public class ExamplePopupController extends PopupViewController {

	/**
	 * Filled from the Globals.rbs.jsp.path placeholder when the bean is created.
	 */
	@Value("${Globals.rbs.jsp.path}")
	private String rbsJspPath;

	@RequestMapping("/{siteId}/popup/view.do")
	public String view(ModelMap model) {
		model.addAttribute("queryString", PathUtil.getQueryString());
		return rbsJspPath + "/usr/popup/view";
	}
}
