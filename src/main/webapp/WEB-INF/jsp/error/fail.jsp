<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Fail</title></head>
<body>${message}</body></html>
