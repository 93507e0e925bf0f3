<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(401); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>401 Unauthorized</title></head>
<body><h1>401 Unauthorized</h1><p>You may not use this page.</p></body></html>
