/*
 * Renders a DataForm's fields as hidden input elements and writes them straight to the JSP output.
 * Keys ending in _multi hold a comma-separated list, which becomes one input per non-blank item
 * under the base name without the suffix. A plain key is written only when its _multi twin is
 * empty, so a list is never also emitted as a single value. The exclusion check runs against both
 * the full key and the key cut before _multi.
 */
package com.zallato.egovframework.tag;

import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

/**
 * inputInfo(DataForm)에 존재하는 필드값을 히든필드로 출력한다.
 * exceptNames에 포함된 필드와 "_o_"로 시작하는 필드는 제외한다.
 */

public class HiddenInputTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(HiddenInputTag.class);

	private String[] exceptNames;
	private DataForm inputInfo;

	public HiddenInputTag() {
		super();
	}

	public int doStartTag() throws JspException {
		StringBuilder buffer = new StringBuilder();

		// inputInfo must be set before the tag runs, since getKeys is called on it directly.
		Iterator<String> iterator = inputInfo.getKeys();
		Object key = null;
		String tmpItemName = null;
		String value = null;
		int exceptIdx = -1;

		while (iterator.hasNext()) {
			key = iterator.next();
			tmpItemName = key.toString();
			if (tmpItemName.startsWith("_o_"))
				continue;

			exceptIdx = StringUtil.indexOf(exceptNames, tmpItemName);
			if (exceptIdx != -1)
				continue;

			// Cuts the key at its last _multi, so listing a base name such as tags in exceptNames
			// also drops tags_multi.
			String keyTmp = StringUtil.substring(tmpItemName, 0,
					tmpItemName.lastIndexOf("_multi"));
			exceptIdx = StringUtil.indexOf(exceptNames, keyTmp);
			if (exceptIdx != -1)
				continue;

			value = inputInfo.getString(tmpItemName);
			// Example: tags_multi holding a,,b writes two inputs named tags, with values a and b;
			// the blank middle item is skipped.
			if (tmpItemName.endsWith("_multi")) {
				String tmpKey = StringUtil.substring(tmpItemName, 0,
						tmpItemName.lastIndexOf("_multi"));
				String values[] = StringUtil.stringToArray(value, ",");
				if (values == null)
					continue;
				for (String tmpVal : values) {
					if (!StringUtil.isEmpty(tmpVal))
						buffer.append("<input type='hidden' name='").append(
								HtmlUtils.htmlEscape(tmpKey)).append("' value='").append(
								StringUtil.replaceScript(tmpVal)).append("'/>\n");
				}
			} else {
				// A plain key is skipped when the same key plus _multi has a value, because that
				// list is written by the branch above; empty values are never written.
				if (inputInfo.isEmpty(key + "_multi")
						&& !StringUtil.isEmpty(value)) {
					// The field name is HTML-escaped and the value goes through
					// StringUtil.replaceScript before it is placed inside the single-quoted
					// attribute.
					buffer.append("<input type='hidden' name='").append(HtmlUtils.htmlEscape(tmpItemName))
							.append("' value='").append(
									StringUtil.replaceScript(value)).append("'/>\n");
				}
			}
		}

		try {
			pageContext.getOut().print(buffer.toString());
		} catch (IOException e) {
            // Only a message is passed on; the original IOException is not attached as the cause.
            throw new JspTagException(
					"Error:  IOException while writing to the user");
		}

		// The tag body is never evaluated; all output comes from the buffer.
		return SKIP_BODY;
	}

	public void setExceptNames(String[] exceptNames) {
		this.exceptNames = exceptNames;
	}

	public void setInputInfo(DataForm inputInfo) {
		this.inputInfo = inputInfo;
	}

}
