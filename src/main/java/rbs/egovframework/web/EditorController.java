package rbs.egovframework.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

/**
 * 에디터 컨트롤러 기본 클래스 : 현재 메뉴가 있는 요청만 에디터를 사용한다.
 */
public abstract class EditorController {

	public boolean checkController(HttpServletRequest request, HttpServletResponse response, JSONObject crtMenu) throws Exception {
		request.setAttribute("crtMenu", crtMenu);
		return crtMenu != null;
	}
}
