/*
 * Contract for a module's dashboard data: one call returns a keyed map built from the locale, menu
 * and dashboard JSON.
 */
package rbs.modules.dashboard.service;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * 모듈별 대시보드 데이터 서비스 (bean "<moduleId>DashboardService")
 */
public interface ModuleDashboardService {
	public HashMap<String, Object> getModuleHashMap(String localeLang, String moduleId, JSONObject usrMenus, JSONObject dashboardObject, JSONObject moduleTotalObject) throws Exception;
}
