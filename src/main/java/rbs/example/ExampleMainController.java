package rbs.example;

import com.zallato.egovframework.web.NonModuleController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 예제 사용자 페이지 : 사용자 게이트(USRControlInterceptor) 아래의 비모듈 컨트롤러.
 * 메뉴의 menu_link가 이 매핑과 맞아야 한다 (예: /example/main.do?mId=1).
 */
@Controller
public class ExampleMainController extends NonModuleController {

	@Override
	public String getViewModulePath() {
		return "/main";
	}

	@RequestMapping("/{siteId}/main.do")
	public String main() {
		return getViewPath("/index");
	}
}
