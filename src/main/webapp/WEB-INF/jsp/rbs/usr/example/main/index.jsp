<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${siteInfo.site_name}</title></head>
<body><h1>${siteInfo.site_name}</h1><p>${crtMenu.menu_name}</p></body></html>
