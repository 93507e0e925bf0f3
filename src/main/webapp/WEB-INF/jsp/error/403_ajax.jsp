<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(403); %>
403 Forbidden: Access is denied.
