package rbs.example;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import rbs.modules.dashboard.service.ModuleListDashboardService;

/**
 * 예제 대시보드 모듈 목록 서비스 (bean "moduleListDashboardService") : 예제에는 모듈 데이터가 없으므로 빈 목록.
 */
public class ExampleModuleListDashboardService implements ModuleListDashboardService {

	@Override
	public List<Object> getModuleList(String moduleId, int fnIdx, JSONObject dashboardObject, String itemIdx) throws Exception {
		return new ArrayList<Object>();
	}
}
