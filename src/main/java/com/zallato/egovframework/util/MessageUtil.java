/*
 * Builds JavaScript snippets that callers put into responses to show alert and confirm dialogs, go
 * back in history, or send a window or frame to a URL. Most features come in a page form, wrapped
 * in a script block, and an Ajax form; the isAjax overloads pick between them, and for plain
 * navigation the Ajax form is an empty string. Message text and URLs in page blocks go through
 * escapeScriptString so they stay inside a quoted literal. Flag strings are raw script statements
 * inserted as given, and the AddWindow variants aim one statement at the parent or top window.
 */
package com.zallato.egovframework.util;

public class MessageUtil {
    
	/**
	 * Escapes a value for a quoted JavaScript literal inside a script block; null stays null. A
	 * backslash is doubled unless an 'n' follows it, so an escaped newline stays a newline:
	 * "C:\temp" becomes "C:\\temp", while a backslash followed by n passes through unchanged.
	 */
	private static String escapeScriptString(String value) {
		if(value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
				case '\\':
					if(i + 1 < value.length() && value.charAt(i + 1) == 'n') {
						sb.append("\\n");
						i++;
					} else {
						sb.append("\\\\");
					}
					break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				// Angle brackets become Unicode escapes so text such as "</script>" cannot close
				// the enclosing script element.
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				// U+2028 and U+2029 end a line inside older JavaScript string literals, so they
				// are escaped like a newline.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * The null flag makes the page form end with a step back, but only in a top-level page.
	 */
	public static String getAlert(String theStr) {
		return getAlert(theStr, null);
	}
	/**
	 * In Ajax mode nothing is emitted, so the caller gets an empty string.
	 */
	public static String getHistoryBack(boolean isAjax) {
        if(isAjax) {
            return "";
        }
        
        StringBuffer reStr = new StringBuffer();
        reStr.append("<script language = \"JavaScript\" type=\"text/javascript\"><!--\n");
        reStr.append("history.back();\n");
        reStr.append("--></script>\n");
        return reStr.toString();
	}
	public static String getLocationHref(boolean isAjax, String theUrl) {
        if(isAjax) {
            return "";
        }
        
        StringBuffer reStr = new StringBuffer();
        reStr.append("<script language = \"JavaScript\" type=\"text/javascript\"><!--\n");
        reStr.append("location.href=\""+escapeScriptString(theUrl)+"\";\n");
        reStr.append("--></script>\n");
        return reStr.toString();
	}
	/**
	 * Navigates window.parent when it is truthy, else top; the escaped URL is reused in both
	 * branches.
	 */
	public static String getParentLocationHref(boolean isAjax, String theUrl) {
        if(isAjax) {
            return "";
        }
        
        StringBuffer reStr = new StringBuffer();
        reStr.append("<script language = \"JavaScript\" type=\"text/javascript\"><!--\n");
        String url = escapeScriptString(theUrl);
        reStr.append("if(parent){parent.location.href=\""+url+"\";} else {top.location.href=\""+url+"\";}\n");
        reStr.append("--></script>\n");
        return reStr.toString();
	}
	public static String getTopLocationHref(boolean isAjax, String theUrl) {
        if(isAjax) {
            return "";
        }
        
        StringBuffer reStr = new StringBuffer();
        reStr.append("<script language = \"JavaScript\" type=\"text/javascript\"><!--\n");
        reStr.append("top.location.href=\""+escapeScriptString(theUrl)+"\";\n");
        reStr.append("--></script>\n");
        return reStr.toString();
	}
	public static String getAlert(boolean isAjax, String theStr) {
	    if(isAjax) {
	        return getAjaxAlert(theStr);
	    } else {
	        return getAlert(theStr, null);
	    }
	}
	public static String getAlert(boolean isAjax, String thePreFlag, String theStr, String theFlag) {
        if(isAjax) {
            return getAjaxAlert(thePreFlag, theStr, theFlag);
        } else {
            return getAlert(thePreFlag, theStr, theFlag);
        }
    }
	public static String getAlert(boolean isAjax, String theStr, String theFlag) {
        if(isAjax) {
            return getAjaxAlert(theStr, theFlag);
        } else {
            return getAlert(theStr, theFlag);
        }
    }
	public static String getAlert(String theStr, String theFlag) {
		return getAlert(null, theStr, theFlag);
	}
	public static String getAlertAddWindow(boolean isAjax, String theStr, String addWindowStr) {
		return getAlertAddWindow(isAjax, theStr, null, addWindowStr);
	}
	/**
	 * In page mode the flag built here is never null, because an empty buffer gives "", so
	 * getAlert never adds its history.back line, even with both extras empty. The Ajax branch
	 * joins the parts with no frame choice.
	 */
	public static String getAlertAddWindow(boolean isAjax, String theStr, String thePreFlag, String addWindowStr) {
	    if(isAjax) {
			StringBuffer flagStr = new StringBuffer();
			if(!StringUtil.isEmpty(thePreFlag)) {
				flagStr.append(thePreFlag);
			}
			if(!StringUtil.isEmpty(addWindowStr)) {
			    flagStr.append(addWindowStr);
		    }
			return getAjaxAlert(theStr, flagStr.toString());
	    }
	    
		StringBuffer flagStr = new StringBuffer();
		if(!StringUtil.isEmpty(thePreFlag)) {
			flagStr.append(thePreFlag);
		}
		if(!StringUtil.isEmpty(addWindowStr)) {
		    // With both window and parent below top, the statement runs on parent, otherwise on
		    // top: "location.reload();" becomes parent.location.reload() or top.location.reload().
		    // No separator follows addWindowStr, so it must end its own statement.
		    flagStr.append("if(window != top && parent != top){\n");
	        flagStr.append("parent."+addWindowStr);
		    flagStr.append("}else{\n");
	        flagStr.append("top."+addWindowStr);
		    flagStr.append("}\n");
	    }
		return getAlert(theStr, flagStr.toString());
	}
	/**
	 * Same frame choice without a dialog; an empty addWindowStr gives "", and Ajax mode returns
	 * the statement unwrapped.
	 */
	public static String getScriptAddWindow(boolean isAjax, String addWindowStr) {
		StringBuffer flagStr = new StringBuffer();
		if(StringUtil.isEmpty(addWindowStr)) {
		    return flagStr.toString();
	    }
		if(isAjax) {
		    flagStr.append(addWindowStr);
	    } else {
    		flagStr.append("if(window != top && parent != top){\n");
            flagStr.append("parent."+addWindowStr);
    		flagStr.append("}else{\n");
            flagStr.append("top."+addWindowStr);
    		flagStr.append("}\n");
	    }
		return flagStr.toString();
	}
	/**
	 * Returns "" only when all three parts are empty; otherwise prefix, alert and flag go in that
	 * order into one script block.
	 */
	public static String getAlert(String thePreFlag, String theStr, String theFlag) {
		if(StringUtil.isEmpty(thePreFlag) && StringUtil.isEmpty(theStr) && StringUtil.isEmpty(theFlag)){
			return "";
		}
        StringBuffer reStr = new StringBuffer();
        reStr.append("<script language = \"JavaScript\" type=\"text/javascript\"><!--\n");
        if(!StringUtil.isEmpty(thePreFlag)) {
        	reStr.append(thePreFlag+"\n");
        }
        if(!StringUtil.isEmpty(theStr)) {
        	reStr.append("alert('"+escapeScriptString(theStr)+"');\n");
        }
        // null and "" differ: null adds a history.back that runs only when window == top, so a
        // framed page stays put, while "" adds only a newline. getAlert("Saved", "") therefore
        // just shows the alert.
        if(theFlag==null){
            reStr.append("if(window == top) history.back();\n");
        } else {
            reStr.append(theFlag+"\n");
        }
        reStr.append("--></script>\n");
        return reStr.toString();
	}
	
	public static String getAjaxAlert(String theStr) {
		return getAjaxAlert(theStr, null);
	}
	
	public static String getAjaxAlert(String theStr, String theFlag) {
		return getAjaxAlert(null, theStr, theFlag);
	}
	
	/**
	 * Emits bare statements with no script tags. The message goes in a double-quoted alert call,
	 * and the message and both flags go through StringUtil.replaceAll for quote characters.
	 * All-empty input gives "", and an empty or null flag adds nothing, so unlike the page form
	 * there is no history.back.
	 */
	public static String getAjaxAlert(String thePreFlag, String theStr, String theFlag) {
        StringBuffer reStr = new StringBuffer();
        
        if(!StringUtil.isEmpty(thePreFlag)) {
        	reStr.append(StringUtil.replaceAll(thePreFlag, "\\\"", "\\\\\"") +"\n");
        }
		
        if(!StringUtil.isEmpty(theStr)) {
        	reStr.append("alert(\""+StringUtil.replaceAll(theStr, "\\\"", "\\\\\"")+"\");\n");
        }
        
        if(!StringUtil.isEmpty(theFlag)) {
            reStr.append(StringUtil.replaceAll(theFlag, "\\\"", "\\\\\"") +"\n");
        }

        return reStr.toString();
	}

	public static String getConfirm(boolean isAjax, String theStr, String theFlag) {
	    return getConfirm(isAjax, theStr, theFlag, null);
	}
	public static String getConfirm(boolean isAjax, String theStr, String theFlag, String theFailFlag) {
	    if(isAjax) {
	        return getAjaxConfirm(theStr, theFlag, theFailFlag);
	    } else {
            return getConfirm(theStr, theFlag, theFailFlag);
	    }
    }
	public static String getConfirm(String theStr, String theFlag) {
		return getConfirm(theStr, theFlag, null);
	}
	/**
	 * A null theFlag makes the page go back whatever the answer. A non-null one runs theFlag on OK
	 * and theFailFlag, if given, on Cancel. With no message nothing is asked and theFlag runs.
	 */
	public static String getConfirm(String theStr, String theFlag, String  theFailFlag) {
		// Only the message and theFlag count here: getConfirm("", null, "x") still returns "".
		if(StringUtil.isEmpty(theStr) && StringUtil.isEmpty(theFlag)){
			return "";
		}
        
		String varResult = "<script language = \"JavaScript\" type=\"text/javascript\"><!--\n";
		if(!StringUtil.isEmpty(theStr)) {
			varResult += " var varConfirm = confirm('"+escapeScriptString(theStr)+"');\n";
		} else {
			// With no message, varConfirm is fixed to true, so the OK branch runs without a
			// dialog.
			varResult += " var varConfirm = true;\n";
		}
		// Unlike getAlert, this back step has no window == top check, so framed pages go back too.
		if(theFlag==null){
			varResult +="history.back();\n";
		} else {
			varResult +="if(!varConfirm)";
			varResult +="{\n";
            if(theFailFlag!=null)
            {
            	varResult += theFailFlag+"\n";
            }
			varResult +="}\n";
			varResult +=" else ";
			varResult +="{\n";
			varResult += theFlag+"\n";
			varResult +="}\n";
		}
		varResult +="--></script>\n";
		return varResult;
	}
    public static String getAjaxConfirm(String theStr) {
        return getAjaxConfirm(theStr, null);
    }
    public static String getAjaxConfirm(String theStr, String theFlag) {
        return getAjaxConfirm(theStr, theFlag, null);
    }
    /**
     * Always shows the dialog, even for an empty message. The else branch is added only when
     * theFlag is non-empty: getAjaxConfirm("Delete?", "del();", "") gives "if(varConfirm)
     * {del();}". Without theFlag, only the answer is left in varConfirm.
     */
    public static String getAjaxConfirm(String theStr, String theFlag, String theFailFlag) {
        StringBuffer reStr = new StringBuffer();
        reStr.append("var _breakChk = false;\n");
        reStr.append("var varConfirm = confirm(\""+StringUtil.replaceAll(theStr, "\\\"", "\\\\\"") + "\");\n");
        if(!StringUtil.isEmpty(theFlag)){
            reStr.append("if(varConfirm) {"+theFlag+"}");
            if(!StringUtil.isEmpty(theFailFlag)) {
                reStr.append(" else {"+theFailFlag+"}");
            }
            reStr.append("\n");
        }
        return reStr.toString();
    }
	public static String getConfirmAddWindow(boolean isAjax, String theStr, String addWindowStr) {
	    return getConfirmAddWindow(isAjax, theStr, null, addWindowStr);
	}
    /**
     * Builds the OK flag as getAlertAddWindow does and passes no fail flag. In page mode that flag
     * is never null, so Cancel does nothing and no history.back is added.
     */
    public static String getConfirmAddWindow(boolean isAjax, String theStr, String thePreFlag, String addWindowStr) {
        if(isAjax){
            StringBuffer flagStr = new StringBuffer();
            if(!StringUtil.isEmpty(thePreFlag)){
                flagStr.append(thePreFlag);
            }
            if(!StringUtil.isEmpty(addWindowStr)){
                flagStr.append(addWindowStr);
            }
            return getAjaxConfirm(theStr, flagStr.toString());
        } else {
            StringBuffer flagStr = new StringBuffer();
            if(!StringUtil.isEmpty(thePreFlag)){
                flagStr.append(thePreFlag);
            }
            if(!StringUtil.isEmpty(addWindowStr)){
                flagStr.append("if(window != top && parent != top){\n");
                flagStr.append("parent."+addWindowStr);
                flagStr.append("}else{\n");
                flagStr.append("top."+addWindowStr);
                flagStr.append("}\n");
            }
            return getConfirm(theStr, flagStr.toString());
        }
    }
}
