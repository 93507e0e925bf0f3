/*
 * Sends the File that the model holds under downFile as an attachment named by orgFileName. It
 * sets the type, length and disposition headers, then copies the bytes straight to the response.
 */
package com.zallato.egovframework.view;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * 파일 다운로드 뷰 (bean "rbsDownloadView") : model의 downFile을 orgFileName 이름의 첨부파일로 보낸다.
 */
public class RbsDownloadView extends AbstractView {

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		File downFile = (File) model.get("downFile");
		// URLEncoder turns spaces into "+", which browsers would show as written, so they become
		// %20. For example, "my file.pdf" is sent as my%20file.pdf in both filename forms.
		String fileName = URLEncoder.encode(String.valueOf(model.get("orgFileName")), "UTF-8").replace("+", "%20");
		response.setContentType("application/octet-stream");
		response.setContentLength((int) downFile.length());
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"; filename*=UTF-8''" + fileName);
		Files.copy(downFile.toPath(), response.getOutputStream());
	}
}
