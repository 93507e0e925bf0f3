<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(500); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>500 Server Error</title></head>
<body><h1>500 Server Error</h1><p>The server could not handle the request.</p></body></html>
