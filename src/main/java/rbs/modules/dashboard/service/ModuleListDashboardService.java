package rbs.modules.dashboard.service;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 대시보드 모듈 목록 서비스 (bean "moduleListDashboardService")
 */
public interface ModuleListDashboardService {
	public List<Object> getModuleList(String moduleId, int fnIdx, JSONObject dashboardObject, String itemIdx) throws Exception;
}
