<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(401); %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>401 Login required</title></head>
<body><h1>401 Login required</h1><p>Please log in to use this page.</p></body></html>
