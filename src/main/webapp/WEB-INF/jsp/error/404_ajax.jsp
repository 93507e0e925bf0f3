<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(404); %>
404 Not Found: The page could not be found.
