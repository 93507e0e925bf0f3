<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(401); %>
401 Unauthorized: You may not use this page.
