/*
 * Fills the request with data for a user dashboard page. It reads the site id, site info and menus
 * that must already be request attributes. It loads the site's dashboard layout and the dashboard
 * module's settings for function index 1. Each module in check_module that has a layout entry and
 * a positive item_number gets its data from its own dashboard service bean. Banner and popup lists
 * then come from the shared list service, either per option code or as a single list. It always
 * returns true, so the handler runs even when nothing was loaded.
 */
package com.zallato.egovframework.web.interceptor.usr;

import com.zallato.egovframework.form.DataMap;
import com.zallato.egovframework.prop.RbsProperties;
import com.zallato.egovframework.resource.RbsMessageSource;
import com.zallato.egovframework.util.CodeHelper;
import com.zallato.egovframework.util.JSONObjectUtil;
import com.zallato.egovframework.util.MenuUtil;
import com.zallato.egovframework.util.ModuleUtil;
import com.zallato.egovframework.util.StringUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import rbs.modules.dashboard.service.ModuleDashboardService;
import rbs.modules.dashboard.service.ModuleListDashboardService;

/** 
 * 대시보드 페이지 설정 공통 인터셉터
 */
public class DashboardControlInterceptor extends USRControlInterceptor { 
	
	/**
	 * The shared list service used below for the banner and popup lists.
	 */
	@Resource(name="moduleListDashboardService")
	ModuleListDashboardService moduleListDashboardService;	
	
	@Resource(name="rbsMessageSource")
	RbsMessageSource rbsMessageSource;
	
	@Override
	public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler)throws Exception{
		// crtSiteId, siteInfo and siteMenus are only read here, so they must already be set on the
		// request before this interceptor runs.
		String siteId = StringUtil.getString(request.getAttribute("crtSiteId"));
		
		JSONObject siteInfo = JSONObjectUtil.getJSONObject(request.getAttribute("siteInfo"));
		int verIdx = JSONObjectUtil.getInt(siteInfo, "version");
		String localeLang = JSONObjectUtil.getString(siteInfo, "locale_lang");
		String siteMode = RbsProperties.getProperty("Globals.site.mode.usr");
		
		String menuModuleId = "dashboard";
		
		int menuFnIdx=1;
		String moduleId=null;
		
		// The layout key is the path built from the user site mode and site id, e.g. mode "web"
		// and site "main" give "/web/main", looked up for the site's version.
		JSONObject dashboardObjects = MenuUtil.getDashboardObject("/" + siteMode +"/"+ siteId, verIdx, menuModuleId);
		JSONObject moduleSetting = ModuleUtil.getModuleSettingObject(menuModuleId, menuFnIdx);	
		
		JSONArray checkModules = JSONObjectUtil.getJSONArray(moduleSetting, "check_module");
		
		JSONObject usrMenus = JSONObjectUtil.getJSONObject(request.getAttribute("siteMenus"));
		
		JSONObject settingInfo=null;
		JSONObject dashboardObject=null;
		JSONObject moduleTotalObject;
		
		// Modules missing from the layout, or with an item_number of 0 or less, are skipped
		// without setting any attribute.
		for(Object moduleIdObj:checkModules){
			moduleId = StringUtil.getString(moduleIdObj);
			
			dashboardObject = JSONObjectUtil.getJSONObject(dashboardObjects,moduleId);
			
			if(JSONObjectUtil.isEmpty(dashboardObject)) continue;
			
			settingInfo = JSONObjectUtil.getJSONObject(moduleSetting, moduleId + "_setting_info");
			
			int itemNumber = JSONObjectUtil.getInt(settingInfo,"item_number");
			if(itemNumber<=0) continue;
			
			moduleTotalObject = ModuleUtil.getModuleTotalSettingObject(moduleId);
			
			ApplicationContext act = WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
			// The bean name is derived from the module id, so module "board" needs a bean named
			// "boardDashboardService"; if no such bean exists, getBean throws.
			ModuleDashboardService dashboardService = (ModuleDashboardService)act.getBean(moduleId + "DashboardService");
			
			// The attributes are keyed by module id, e.g. boardDashboardHashMap and
			// boardDashboardObject.
			request.setAttribute(moduleId + "DashboardHashMap", dashboardService.getModuleHashMap(localeLang, moduleId, usrMenus, dashboardObject, moduleTotalObject));
			request.setAttribute(moduleId + "DashboardObject", dashboardObject);
		}
		
		//배너 및 팝업
		
		String[] moduleIds = new String[] {"banner", "popup"};
		
		// isUse and fnIdx are overwritten for each item, not accumulated.
		int isUse = 0;
		int fnIdx = 0;
		
		DataMap itemOptionDt;
		for(String lmoduleId:moduleIds){
			dashboardObject = JSONObjectUtil.getJSONObject(dashboardObjects,lmoduleId);

			settingInfo = JSONObjectUtil.getJSONObject(moduleSetting,lmoduleId + "_setting_info");
			String itemMasterCode = JSONObjectUtil.getString(settingInfo, "item_master_code");
			JSONObject dashboardLObject;
			// With an item master code, each option code is a separate slot: option "2" of banner
			// reads layout key banner2 and stores bannerDashboardList2.
			if(!StringUtil.isEmpty(itemMasterCode)){
				List<Object> itemOptnList = CodeHelper.getOptnList(itemMasterCode);
				for(Object itemOptionObj : itemOptnList){
					
					// Only DataMap entries in the option list are read; others are ignored.
					if(itemOptionObj instanceof DataMap){
						itemOptionDt = (DataMap)itemOptionObj;
						String itemIdx = StringUtil.getString(itemOptionDt.get("OPTION_CODE"));
						
						dashboardLObject = JSONObjectUtil.getJSONObject(dashboardObject, lmoduleId + itemIdx);

						if(JSONObjectUtil.isEmpty(dashboardLObject)) continue;
						

						isUse = JSONObjectUtil.getInt(dashboardLObject, "isuse");						
						// A slot whose isuse is 0 gets no list attribute.
						if(isUse==0) continue;
						
						// The function index comes from site info keys such as banner_fn_idx, not
						// from the dashboard settings.
						fnIdx = JSONObjectUtil.getInt(siteInfo,lmoduleId+"_fn_idx");
						
						request.setAttribute(lmoduleId + "DashboardList" + itemIdx, moduleListDashboardService.getModuleList(lmoduleId, fnIdx, dashboardLObject, itemIdx));
					}
				}
			}else{
				// Without a master code, the module has one list, stored as bannerDashboardList or
				// popupDashboardList with a null item index.
				isUse = JSONObjectUtil.getInt(dashboardObject, "isuse");				
				if(isUse==0) continue;
				
				fnIdx = JSONObjectUtil.getInt(siteInfo,lmoduleId+"_fn_idx");
				
				request.setAttribute(lmoduleId + "DashboardList", moduleListDashboardService.getModuleList(lmoduleId, fnIdx, dashboardObject, null));
			}
		}
		return true;
	}
}
