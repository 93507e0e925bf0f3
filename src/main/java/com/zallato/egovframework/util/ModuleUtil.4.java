package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DTForm;
import com.zallato.egovframework.form.ParamForm;
import com.zallato.egovframework.prop.RbsProperties;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartFile;

public class ModuleUtil {

    /**
     * 파일을 업로드할때 사용한다.<br>
     * 입력폼에서 지정한 파일을 가져오고 업로드할 수 있는 파일인지 확인해서 파일을 반환한다.<br>
     * 업로드할 수 없는 확장자이거나 크기가 클경우에는 <br>
     * "file_error"(사유 코드)를 request attribute에 set하고 null을 반환한다.<br>
     *
     * @param parameterMap  파일을 가져올 request parameter map
     * @param fileItemId    파일을 가져오기 위한 아이템 id
     * @param fileItem      파일 아이템정보
     * @return 업로드할 파일(MultipartFile)
     */
    public static MultipartFile getUploadFile(ParamForm parameterMap, String fileItemId, JSONObject fileItem) {
        // The upload list must be an Iterator. Any other value, including null, makes the method
        // return null without setting "file_error".
        Object multipartNameObjs = parameterMap.get("multipartFiles");
        Iterator<String> multipartFileNames = null;
        if (multipartNameObjs instanceof Iterator){
            multipartFileNames = (Iterator<String>)multipartNameObjs;

            List<String[]> extStr = null;
            String dsetFileExt = null;

            long maxFileSize = 0;
            // A limit of 0 or less turns this check off (see the "> 0" test below).
            long totalMaxFileSize = RbsProperties.getPropertyInt("Globals.upload.maximum.filesize");

            // Only this one file is ever added, so the "total" check compares this file's size
            // against the global limit.
            long totalFileSize = 0;


            extStr = new ArrayList<String[]>();
            // Each array's first element is a leading value: "0" for the global list,
            // "use_file_ext" for the item list. The rest are extensions, e.g. use_file_ext 1 with
            // dset_file_ext "jpg,png" gives ["1","jpg","png"].
            extStr.add((new StringBuilder("0,")).append(RbsProperties.getProperty("Globals.ph.upload.file")).toString().split(","));

            dsetFileExt = JSONObjectUtil.getString(fileItem, "dset_file_ext");
            if(!StringUtil.isEmpty(dsetFileExt)) {
                String fileExt = (new StringBuilder(String.valueOf(JSONObjectUtil.getInt(fileItem, "use_file_ext")))).append(",").toString();
                fileExt = (new StringBuilder(String.valueOf(fileExt))).append(dsetFileExt).toString();

                extStr.add(fileExt.split(","));
            }

            // If the item has no "maximum", the global limit is used as the per-item limit.
            maxFileSize = JSONObjectUtil.getLong(fileItem, "maximum", RbsProperties.getPropertyInt("Globals.upload.maximum.filesize"));

            Object multipartObj = parameterMap.get(fileItemId);
            // No file for this item is not an error, so "file_error" is left unset.
            if(multipartObj==null) {
                return null;
            }

            MultipartFile multipartFile = (MultipartFile)parameterMap.get(fileItemId);
            String originFileName = multipartFile.getOriginalFilename();
            // An empty original name (no file chosen in the form) is treated the same as no file.
            if(StringUtil.isEmpty(originFileName)) {
                return null;
            }

            long fileSize = multipartFile.getSize();
            totalFileSize = totalFileSize + fileSize;

            // The checks run in a fixed order: extension (1), global size (2), then item size (3).
            // Only the first failure is reported, so an oversized file with a bad extension gets
            // code 1. A file over both limits gets code 2 with the global limit.
            if(!FileUtil.isUploadable(originFileName, extStr)) {
                // This needs a request bound to the current thread. Spring's
                // currentRequestAttributes throws IllegalStateException when there is none.
                HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
                request.setAttribute("file_error", 1);

                return null;
            }

            if(totalMaxFileSize > 0 && totalFileSize > totalMaxFileSize) {
                HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
                request.setAttribute("file_error", 2);
                request.setAttribute("file_maximumSize", totalMaxFileSize);

                return null;
            }

            if(maxFileSize > 0 && fileSize > maxFileSize) {
                HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
                request.setAttribute("file_error", 3);
                request.setAttribute("file_maximumSize", maxFileSize);

                return null;
            }

            return multipartFile;
        }

        return null;
    }

    /**
     * 아이템 순서에 맞게 아이템정보에 설정된 항목/컬럼 리스트를 반환한다.
     *
     * @param items                 아이템정보
     * @param itemOrder             아이템의 순서
     *
     * @return 항목/컬럼정보 리스트
     */
	 public static List<DTForm> getItemInfoColumnList(JSONObject items, JSONArray itemOrder) {
    	 // Empty input gives null, not an empty list, so callers must check for null.
    	 if(JSONObjectUtil.isEmpty(items) || JSONObjectUtil.isEmpty(itemOrder)) {
    		 return null;
    	 }

    	 List<DTForm> dataList = new ArrayList<DTForm>();

    	 String itemId = null;
    	 String columnId = null;

    	 int formatType = 0;
    	 int objectType = 0;

         JSONObject item = null;

    	 int itemOrderSize = itemOrder.size();

    	 for(int i=0; i<itemOrderSize; i++) {
         	itemId = JSONObjectUtil.getString(itemOrder, i);
         	// Ids in the order with no item info add no columns.
         	item = JSONObjectUtil.getJSONObject(items, itemId);
         	if(JSONObjectUtil.isEmpty(item)) {
             	continue;
         	}

         	formatType = JSONObjectUtil.getInt(item, "format_type");
         	objectType = JSONObjectUtil.getInt(item, "object_type");
         	columnId = JSONObjectUtil.getString(item, "column_id");

             // 형식에 따라 컬럼 id 뒤에 번호를 붙인 여러 컬럼으로 나뉜다
             switch(formatType) {
             	case  1 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  2 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  3 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case  4 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  5 :
             	case 19 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case  6 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		dataList.add(new DTForm(columnId + "4", columnId + "4", 1));
             		break;
             	case  7 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	case  8 :
             	case 20 :
             	case 21 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		break;
             	case  9 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case 10 :
             		dataList.add(new DTForm(columnId, columnId, 1));
             		break;
             	case 15 :
             	case 29 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		break;
             	case 16 :
             		// Two-digit suffixes: the first digit is the group and the second the
             		// position. Format 16 gives X11 to X14 and X21 to X24.
             		dataList.add(new DTForm(columnId + "11", columnId + "11", 1));
             		dataList.add(new DTForm(columnId + "12", columnId + "12", 1));
             		dataList.add(new DTForm(columnId + "13", columnId + "13", 1));
             		dataList.add(new DTForm(columnId + "14", columnId + "14", 1));
             		dataList.add(new DTForm(columnId + "21", columnId + "21", 1));
             		dataList.add(new DTForm(columnId + "22", columnId + "22", 1));
             		dataList.add(new DTForm(columnId + "23", columnId + "23", 1));
             		dataList.add(new DTForm(columnId + "24", columnId + "24", 1));
             		break;
             	case 17 :
             		dataList.add(new DTForm(columnId + "11", columnId + "11", 1));
             		dataList.add(new DTForm(columnId + "12", columnId + "12", 1));
             		dataList.add(new DTForm(columnId + "13", columnId + "13", 1));
             		dataList.add(new DTForm(columnId + "21", columnId + "21", 1));
             		dataList.add(new DTForm(columnId + "22", columnId + "22", 1));
             		dataList.add(new DTForm(columnId + "23", columnId + "23", 1));
             		break;
             	case 18 :
             	case 30 :
             	case 61 :
             		dataList.add(new DTForm(columnId + "11", columnId + "11", 1));
             		dataList.add(new DTForm(columnId + "12", columnId + "12", 1));
             		dataList.add(new DTForm(columnId + "21", columnId + "21", 1));
             		dataList.add(new DTForm(columnId + "22", columnId + "22", 1));
             		break;
             	case 22 :
             		dataList.add(new DTForm(columnId + "1", columnId + "1", 1));
             		dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
             		dataList.add(new DTForm(columnId + "3", columnId + "3", 1));
             		break;
             	// Formats not listed fall back to the object type.
             	default :
		         	switch(objectType) {
					    case 1 :
					    	dataList.add(new DTForm(columnId, columnId, 1));

						    // 에디터를 사용하면 추가 컬럼(컬럼 id + "2")을 둔다
						    int editor = JSONObjectUtil.getInt(item, "editor");
						    int contentType = JSONObjectUtil.getInt(item, "content_type");
						    // The second editor column is skipped when content_type is 2.
						    if(editor > 0 && contentType != 2) {
						    	dataList.add(new DTForm(columnId + "2", columnId + "2", 1));
						    }
						    break;
					    case 6 : // 파일
				    		dataList.add(new DTForm(columnId + "_ORIGIN_NAME", columnId + "_ORIGIN_NAME", 1));
				    		dataList.add(new DTForm(columnId + "_SAVED_NAME", columnId + "_SAVED_NAME", 1));
				    		dataList.add(new DTForm(columnId + "_SIZE", columnId + "_SIZE", 1));
				    		dataList.add(new DTForm(columnId + "_TEXT", columnId + "_TEXT", 1));
						    break;
					    case 98:
					    	dataList.add(new DTForm(columnId, columnId, 1));

					        // columnId is overwritten here, but it is read again from the item at
					        // the start of the next loop pass. The name column defaults to
					        // columnId + "_NAME", e.g. DEPT becomes DEPT_NAME.
					        columnId = JSONObjectUtil.getString(item, "name_column_id", (new StringBuilder(String.valueOf(columnId)).append("_NAME").toString()));
				    		dataList.add(new DTForm(columnId, columnId, 1));
				    		break;
					    case 101:
				    		dataList.add(new DTForm(columnId, columnId, 1));
				    		break;
					    default :
					    	dataList.add(new DTForm(columnId, columnId, 1));
				    }
             		break;
            }
    	 }

    	 return dataList;
	 }

	 /**
	  * 아이템정보에 설정된 항목/컬럼 리스트에 해당하는 컬럼명과 해당 컬럼값을 Map에 세팅해서 반환한다.
	  */
	 public static HashMap<String, Object> getItemInfoDataMap(ParamForm parameterMap, JSONObject items, JSONArray itemOrder) {
		 // The shorter overloads pass null for every argument they don't take, including realPath
		 // and settingInfo.
		 return getItemInfoDataMap(null, null, parameterMap, null, items, itemOrder, null, null, null, null);
	 }

	 public static HashMap<String, Object> getItemInfoDataMap(ParamForm parameterMap, JSONObject settingInfo, JSONObject items, JSONArray itemOrder) {
		 return getItemInfoDataMap(null, null, parameterMap, settingInfo, items, itemOrder, null, null, null, null);
	 }

	 public static HashMap<String, Object> getItemInfoDataMap(String realPath, ParamForm parameterMap, JSONObject items, JSONArray itemOrder) {
		 return getItemInfoDataMap(null, realPath, parameterMap, null, items, itemOrder, null, null, null, null);
	 }

}
