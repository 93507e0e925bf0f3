<%@ page contentType="text/plain; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<% response.setStatus(401); %>
401 Login required: Please log in to use this page.
