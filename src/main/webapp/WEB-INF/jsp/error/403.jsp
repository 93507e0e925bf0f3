<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(403); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>403 Forbidden</title></head>
<body><h1>403 Forbidden</h1><p>Access is denied.</p></body></html>
