/*
 * Writes the File that the model holds under imgFile to the response. The content type is taken
 * from the file name, and the length is set before any bytes are sent.
 */
package com.zallato.egovframework.view;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * 이미지(동영상) 출력 뷰 (bean "rbsImageView") : model의 imgFile을 그 content type으로 보낸다.
 */
public class RbsImageView extends AbstractView {

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		File imgFile = (File) model.get("imgFile");
		// The servlet container maps the name's extension to a type, and an unknown extension
		// gives null, which falls back to application/octet-stream.
		String contentType = request.getServletContext().getMimeType(imgFile.getName());
		response.setContentType(contentType == null ? "application/octet-stream" : contentType);
		response.setContentLength((int) imgFile.length());
		Files.copy(imgFile.toPath(), response.getOutputStream());
	}
}
