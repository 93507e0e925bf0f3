<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="rbs" uri="/WEB-INF/tld/rbs.tld" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${settingInfo.popup_title}</title></head>
<body>
<h1>${settingInfo.popup_title}</h1>
<p>Site: ${siteInfo.site_name} (${crtSiteId}), popup function ${fnIdx}, size ${settingInfo.popup_width} x ${settingInfo.popup_height}</p>
<form action="view.do" method="get">
<rbs:hiddenInput inputInfo="${queryString}"/>
<button type="submit">Reload</button>
</form>
</body></html>
