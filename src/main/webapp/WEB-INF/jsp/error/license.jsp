<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Licence</title></head>
<body><h1>Licence</h1><p>This server has no valid licence key.</p></body></html>
