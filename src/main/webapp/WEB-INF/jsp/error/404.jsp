<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(404); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>404 Not Found</title></head>
<body><h1>404 Not Found</h1><p>The page could not be found.</p></body></html>
