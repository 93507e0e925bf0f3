package com.zallato.egovframework.util;

import com.zallato.egovframework.form.DataForm;
import com.zallato.egovframework.prop.RbsProperties;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Static helpers that take the current request from Spring's RequestContextHolder to build
 * absolute URLs, parse the query string and store link strings as request attributes. Methods that
 * call currentRequestAttributes need a request bound to the thread; without one, that call throws
 * IllegalStateException.
 */
public class PathUtil {
	/**
	 * Globals.image.domain.path is used when set. Otherwise contextPath plus
	 * Globals.download.file.path is returned.
	 */
	public static String getImgRootPath(String contextPath) {
		String imgRootPath = RbsProperties.getProperty("Globals.image.domain.path");

		if (StringUtil.isEmpty(imgRootPath)) {
			imgRootPath = new StringBuilder().append(contextPath).append(RbsProperties.getProperty("Globals.download.file.path")).toString();
		}

		return imgRootPath;
	}

	/**
	 * 화면 jsp 경로를 만든다.<br/>
	 * Globals.root.jsp.path 경로 뒤에 properties에서 지정한 경로를 붙여 화면 이동
	 * @param propertyName properties에서 단축이름
	 * @return jsp 경로
	 */
	public static String getDispatcherPath(String propertyName) {
		// The parts are joined with no separator. Example: "/WEB-INF/jsp" and "/board/list" give
		// /WEB-INF/jsp/board/list.jsp.
		return new StringBuilder().append(RbsProperties.getProperty("Globals.root.jsp.path"))
								  .append(RbsProperties.getProperty(propertyName))
								  .append(".jsp").toString();
	}

	/**
	 * sslPagePath 주소를 https 프로토콜 환경의 경로를 추가해서 보내준다.<br/>
	 * siteInfo에 값을 먼저 찾고, siteInfo에 셋팅된 값이 없으면 Globals.ssl.port에 셋팅된 포트를 조합해 보내준다.
	 * @param pagePath 기본 주소
	 * @return https://도메인명:포트/기본주소
	 */
	public static String getSslPagePath(String pagePath) {
		// ssl_port from the site's siteInfo request attribute takes precedence. 0 means it is
		// unset, and the code falls back to Globals.ssl.port, which defaults to 0.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		JSONObject siteInfo = JSONObjectUtil.getJSONObject(request.getAttribute("siteInfo"));
		int sslPort = JSONObjectUtil.getInt(siteInfo, "ssl_port");

		if (sslPort == 0) {
			sslPort = RbsProperties.getPropertyInt("Globals.ssl.port", 0);
		}

		// 기본포트가 443이면 생략함
		if (sslPort == 443) {
			sslPort = 0;
		}

		return getFullPagePath("https", sslPort, pagePath);
	}

	/**
	 * sslPagePath 주소를 https 프로토콜과 포트를 추가해서 보내준다.<br/>
	 * 파라미터로 받은 포트값을 https 프로토콜과 같이 조합해서 보내준다.
	 * @param sslPort 사용할 ssl 포트
	 * @param pagePath 기본 주소
	 * @return https://도메인명:포트/기본주소
	 */
	public static String getSslPagePath(int sslPort, String pagePath) {
		// A port of 443 passed here is printed, because getFullPagePath drops only 80 and values
		// of 0 or less.
		return getFullPagePath("https", sslPort, pagePath);
	}

	/**
	 * 기존 경로에 http, https 설정값 및 포트번호를 설정하여 보내준다.<br/>
	 * @param pageName 기본 주소
	 * @return http://www.site.example/mobile/board/board_list.do
	 */
	public static String getAddProtocolToPagePath(String pageName) {
		// A null or empty pageName is returned unchanged.
		if (StringUtil.isEmpty(pageName)) {
			return pageName;
		}

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		String url = pageName;

		// 외부 url이면 그냥 통과
		if (url.indexOf("http") != -1) {
			return url;
		}

		String serverProtocol = request.getScheme();
		int serverPort = request.getServerPort();

		boolean isSslProtocol = StringUtil.isEquals(serverProtocol, "https");

		String protocol = null;
		int port = 0;	// 보여질 포트 번호 0이면 생략

		// A Globals.always.ssl.use value of 0 makes the link plain http whatever the request
		// scheme is.
		int httpPort = RbsProperties.getPropertyInt("Globals.http.port");
		int useASsl = RbsProperties.getPropertyInt("Globals.always.ssl.use");

		// 항상 ssl을 사용하는 설정인지
		if (useASsl == 0) {
			protocol = "http";

			// http 요청이면 80이 아닌 서버포트를, https 요청이면 별도 설정된 http 포트를 보내줌
			if (!isSslProtocol && serverPort != 80) {
				port = serverPort;
			} else if (isSslProtocol && httpPort != 0 && httpPort != 80) {
				// https 접근이어도 http 포트가 별도 설정되어 있는 경우
				port = httpPort;
			}
		} else {
			// Otherwise the request's own scheme and port are kept, dropping only 80 for http and
			// 443 for https.
			protocol = serverProtocol;
			port = serverPort;

			if ((!isSslProtocol && serverPort == 80) || (isSslProtocol && serverPort == 443)) {
				port = 0;
			}
		}

		return getFullPagePath(protocol, port, url);
	}

	/**
	 * request의 url에 http, https 설정값 및 포트번호를 설정하여 보내준다.<br/>
	 * queryString의 url 값이 있으면 그 값을, 없으면 MenuUtil.getMenuUrl(1) 값을 사용한다.
	 * @return http://www.site.example/mobile/board/board_list.do
	 */
	public static String getAddProtocolToFullPath() {
		// Passing null makes the url come from the queryString attribute or the menu.
		return getAddProtocolToFullPath(null);
	}

	public static String getAddProtocolToFullPath(String fullPath) {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		DataForm queryString = request.getAttribute("queryString") != null ? (DataForm) request.getAttribute("queryString") : null;
		// fullPath is passed first, and the url entry of the queryString request attribute is the
		// fallback argument. MenuUtil.getMenuUrl(1) is used when both are empty.
		String url = StringUtil.getString(fullPath, queryString != null ? StringUtil.getString(queryString.get("url")) : "");

		if (StringUtil.isEmpty(url)) {
			url = MenuUtil.getMenuUrl(1);
		}

		// 외부 url이면 그냥 통과
		if (url.indexOf("http") != -1) {
			return url;
		}

		String serverProtocol = request.getScheme();
		int serverPort = request.getServerPort();

		boolean isSslProtocol = StringUtil.isEquals(serverProtocol, "https");

		String protocol = null;
		int port = 0;	// 보여질 포트 번호 0이면 생략

		int httpPort = RbsProperties.getPropertyInt("Globals.http.port");
		int useASsl = RbsProperties.getPropertyInt("Globals.always.ssl.use");

		// 항상 ssl을 사용하는 설정인지
		if (useASsl == 0) {
			protocol = "http";

			// http 요청이면 80이 아닌 서버포트를, https 요청이면 별도 설정된 http 포트를 보내줌
			if (!isSslProtocol && serverPort != 80) {
				port = serverPort;
			} else if (isSslProtocol && httpPort != 0 && httpPort != 80) {
				// https 접근이어도 http 포트가 별도 설정되어 있는 경우
				port = httpPort;
			}
		} else {
			protocol = serverProtocol;
			port = serverPort;

			if ((!isSslProtocol && serverPort == 80) || (isSslProtocol && serverPort == 443)) {
				port = 0;
			}
		}

		// This joins url straight onto the host, not onto the current directory, so it must be a
		// root-relative path such as /ctx/board/list.do.
		return getFullProtocolPath(protocol, port, url);
	}

	/**
	 * http 프로토콜 환경의 경로를 추가해서 보내준다.<br/>
	 * 포트는 생략한다.
	 * @param pagePath 기본 주소
	 * @return http://도메인명/기본주소
	 */
	public static String getHttpPagePath(String pagePath) {
		// The port is always omitted, even when the server listens on a non-default port.
		return getFullPagePath("http", 0, pagePath);
	}

	/**
	 * 프로토콜과 도메인명을 조합해 보내줌<br/>
	 * 포트는 생략한다.
	 * @param protocol http, https
	 * @param pagePath 기본 주소
	 * @return (프로토콜)://도메인명/기본주소
	 */
	public static String getFullPagePath(String protocol, String pagePath) {
		return getFullPagePath(protocol, 0, pagePath);
	}

	/**
	 * 도메인명까지 붙여서 보내준다.<br/>
	 * @param protocol http, https
	 * @param port 포트 정보
	 * @param pagePath 기본 주소
	 * @return (프로토콜)://도메인명:포트/현재경로/기본주소
	 */
	public static String getFullPagePath(String protocol, int port, String pagePath) {
		// A null or empty pagePath is returned unchanged.
		if (StringUtil.isEmpty(pagePath)) {
			return pagePath;
		}

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
												
		String protocolDomain = new StringBuilder().append(protocol).append("://").append(request.getServerName()).toString();

		// Only 80 and values of 0 or less are dropped. Callers must pass 0 themselves to hide 443.
		if (port > 0 && port != 80) {
			protocolDomain = new StringBuilder().append(protocolDomain).append(":").append(port).toString();
		}

		String uri = null;

		// 디스패쳐 타입 정하기
		DispatcherType dispatcherType = request.getDispatcherType();

		// Under an include dispatch, the included resource's URI comes from the
		// javax.servlet.include.request_uri attribute, so relative paths resolve against that
		// resource's directory.
		if (DispatcherType.INCLUDE == dispatcherType) {
			uri = StringUtil.getString(request.getAttribute("javax.servlet.include.request_uri"));
		} else {
			uri = request.getRequestURI();
		}

		// Everything after the last '/' is cut off. Example: /ctx/board/list.do with pagePath
		// "view.do" gives /ctx/board/view.do.
		String urlPath = uri.substring(0, uri.lastIndexOf("/") + 1);
		return new StringBuilder().append(protocolDomain).append(urlPath).append(pagePath).toString();
	}

	/**
	 * Unlike getFullPagePath, fullPath is appended directly to the host without the current
	 * directory.
	 */
	public static String getFullProtocolPath(String protocol, int port, String fullPath) {
		if (StringUtil.isEmpty(fullPath)) {
			return fullPath;
		}

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		String protocolDomain = new StringBuilder().append(protocol).append("://").append(request.getServerName()).toString();

		if (port > 0 && port != 80) {
			protocolDomain = new StringBuilder().append(protocolDomain).append(":").append(port).toString();
		}

		return new StringBuilder().append(protocolDomain).append(fullPath).toString();
	}

	/**
	 * 현재 컨텍스트 패스를 보내줌
	 * @return context path
	 */
	public static String getContextPath() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		// 디스패쳐 타입 정하기
		DispatcherType dispatcherType = request.getDispatcherType();

		String contextPath = null;

		// An include dispatch reads the context path from the javax.servlet.include.context_path
		// attribute.
		if (DispatcherType.INCLUDE == dispatcherType) {
			contextPath = StringUtil.getString(request.getAttribute("javax.servlet.include.context_path"));
		} else {
			contextPath = request.getContextPath();
		}

		return contextPath;
	}

	/**
	 * 쿼리스트링 값을 받아서 변환해 보내줌, Globals.page.encode 값으로 디코딩처리
	 * @return 입력받은 queryString
	 */
	public static DataForm getQueryString() {
		// With Globals.page.encode empty, values are kept exactly as sent and no _o_ entries are
		// written.
		String decodeName = RbsProperties.getProperty("Globals.page.encode");

		return getQueryString(decodeName);
	}

	/**
	 * 쿼리스트링 값을 받아서 변환해 보내줌
	 * @param decodeName 페이지 인코딩 셋팅값, 없으면 디코딩 작업 안함
	 * @return 입력받은 queryString
	 */
	public static DataForm getQueryString(String decodeName) {
		// Parses only the URL query string, so form body fields never appear in the result. Under
		// an include dispatch the included resource's query string is read from the
		// javax.servlet.include.query_string attribute instead of the outer request's.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		String queryString = null;

		// 디스패쳐 타입 정하기
		DispatcherType dispatcherType = request.getDispatcherType();

		if (DispatcherType.INCLUDE == dispatcherType) {
			queryString = StringUtil.getString(request.getAttribute("javax.servlet.include.query_string"));
		} else {
			queryString = request.getQueryString();
		}

		// 받은 쿼리 스트링을 가공해서 사용
		DataForm parameterMap = new DataForm();

		// An empty or missing query string gives an empty DataForm, never null.
		if (StringUtil.isEmpty(queryString))
			return parameterMap;

		// Pieces without '=' are dropped. Names are never decoded; only values are.
		String[] params = queryString.split("&");
		int paramsLen = params.length;
		String name = null;
		String value = null;
		String rawValue = null;    // 디코딩하지 않은 원래 값

		for(int i = 0; i < paramsLen; i++) {
			int dataIndex = params[i].indexOf("=");

			if( dataIndex != -1 ) {
				name = params[i].substring(0, dataIndex);
				try {
					// 디코딩을 안하는 서비스일 경우
					if (StringUtil.isEmpty(decodeName)) {
						value = params[i].substring(dataIndex + 1);

						// For a repeated name, setObject is called again with each new value, and
						// name_multi collects every value joined by commas. The first repeat seeds
						// name_multi from the value already stored. Example: for a=1&a=2&a=3,
						// a_multi ends as "1,2,3"; a single a=1 writes no a_multi.
						// getQueryString(DataForm, ...) splits name_multi on commas again, so a
						// value that contains a comma comes back as two values.
						if (!parameterMap.isEmpty(name)) {
							String multiValue = null;

							if (!parameterMap.isEmpty(new StringBuilder().append(name).append("_multi").toString())) {
								multiValue = parameterMap.getString(new StringBuilder().append(name).append("_multi").toString());
							} else {
								multiValue = parameterMap.getString(name);
							}

							parameterMap.setObject(new StringBuilder().append(name).append("_multi").toString(), new StringBuilder().append(multiValue).append(",").append(value).toString());
						}

						parameterMap.setObject(name, value);
					} else {
						// In the decoding branch, the raw value of each piece is also stored under
						// "_o_" + name, and name_multi collects the decoded values.
						rawValue = params[i].substring(dataIndex +1);
						value = URLDecoder.decode(params[i].substring(dataIndex + 1), decodeName);

						if (!parameterMap.isEmpty(name)) {
							String multiValue = null;

							if (!parameterMap.isEmpty(new StringBuilder().append(name).append("_multi").toString())) {
								multiValue = parameterMap.getString(new StringBuilder().append(name).append("_multi").toString());
							} else {
								multiValue = parameterMap.getString(name);
							}

							parameterMap.setObject(new StringBuilder().append(name).append("_multi").toString(), new StringBuilder().append(multiValue).append(",").append(value).toString());
						}

						parameterMap.setObject(name, value);
						parameterMap.setObject(new StringBuilder().append("_o_").append(name).toString(), rawValue);    // 디코딩하지 않은 원래 값을 _o_ 접두어로 저장
					}
				} catch(Exception e) {
					// A decoding failure, such as an unknown charset name or a malformed % escape,
					// stores the raw value under name only. No _multi or _o_ entry is written for
					// that piece.
					value = params[i].substring(dataIndex + 1);
					parameterMap.setObject(name, value);
				}
			}
		}

		return parameterMap;
	}

	/**
	 * 기본 파라미터 값으로 쿼리스트링을 만들어 보내줌
	 * @param param 파라미터 값이 있는 DataForm 정보
	 * @param names 기본 쿼리스트링 파라미터 이름
	 * @return 쿼리스트링 부분
	 */
	public static StringBuffer getQueryString(DataForm param, String[] names) {
		return getQueryString(param, names, false);
	}

	/**
	 * 기본 파라미터 값으로 쿼리스트링을 만들어 보내줌
	 * @param param 파라미터 값이 있는 DataForm 정보
	 * @param names 쿼리스트링 파라미터 이름
	 * @param isExist '?'가 기존에 있는지
	 * @return 쿼리스트링 부분
	 */
	public static StringBuffer getQueryString(DataForm param, String[] names, boolean isExist) {
		// Builds "name=value" pairs joined by '&' for each listed name that has a value in param,
		// with no leading '?'. Values are UTF-8 URL-encoded; names are not. j counts the pairs
		// written so far. isExist true means text already comes before, so even the first pair
		// gets '&'. Example: names {a, b}, a_multi "1,2" and b "x y" give "a=1&a=2&b=x+y".
		if (names != null && names.length > 0) {
			int nameSize = names.length;

			StringBuffer queryString = new StringBuffer();

			// A null param gives an empty buffer, and no preVerIdx is added either.
			if (param == null)
				return queryString;
			
			int j = 0;

			for (int i = 0; i < nameSize; i++) {
				if (!param.isEmpty(names[i])) {
					// 리스트값이 포함된 파라미터일 경우 처리(파라미터 이름_multi 필드값 사용)
					if (!param.isEmpty(new StringBuilder().append(names[i]).append("_multi").toString())) {
						String multiVal = param.getString(new StringBuilder().append(names[i]).append("_multi").toString());

						if (!StringUtil.isEmpty(multiVal)) {
							String[] values = multiVal.split(",");
							int valLen = values.length;

							for (int k = 0; k < valLen; k++) {
								if (isExist || (j > 0)) {
									queryString.append("&");
								}

								queryString.append(names[i]);
								queryString.append("=");

								// If encoding fails, the pair is left as "name=" with no value,
								// and j still counts it.
								try {
									queryString.append(URLEncoder.encode(values[k], "UTF-8"));
								} catch (Exception e) {
									// BLANK
								}

								j++;
							}
						}
					} else {
						if (isExist || (j > 0)) {
							queryString.append("&");
						}

						queryString.append(names[i]);
						queryString.append("=");

						try {
							queryString.append(URLEncoder.encode(param.getString(names[i]), "UTF-8"));
						} catch (Exception e) {
							System.out.println("에러:" + names[i] + ":" + e);
						}

						j++;
					}
				}
			}

			// preVerIdx가 있으면 그걸 붙여줌
			String preVerIdx = StringUtil.replaceScript(param.getString("preVerIdx"));

			// preVerIdx is appended whether or not it is in names, but only when isExist is false.
			// It goes through replaceScript and is not URL-encoded.
			if (!isExist && !StringUtil.isEmpty(preVerIdx)) {
				int strLen = queryString.length();

				// The separator is chosen from the buffer length rather than j, because pairs may
				// have been written before.
				if (strLen > 0) {
					queryString.append("&");
				}

				queryString.append("preVerIdx=");
				queryString.append(preVerIdx);
			}

			return queryString;
		}

		// Null or empty names give an empty buffer, so preVerIdx is not added.
		return new StringBuffer();
	}

	/**
	 * 검색 정보 옵션을 기본 정보로 바꿔서 보내줌
	 * @param listSearch 리스트 검색 옵션 정보
	 * @return 파라미터 이름 리스트
	 */
	public static String[] getSearchParams(JSONObject listSearch) {
		// Returns null when listSearch or its search_order list is absent. Otherwise it returns
		// one parameter name per search input, in search_order order and then searchAddOptn_order
		// order.
		if (listSearch == null)
			return null;

		List<String> searchKeyOrder = JSONObjectUtil.getList(listSearch, "search_order");
		List<String> searchAddKeyOrder = JSONObjectUtil.getList(listSearch, "searchAddOptn_order");

		JSONObject keyInfo = JSONObjectUtil.getJSONObject(listSearch, "key");
		JSONObject keyFieldInfo = JSONObjectUtil.getJSONObject(listSearch, "keyField");

		List<String> searchKeyFieldOrder = null;

		// searchKeyFieldOrder stays null unless select_name or query_name is set. select_name
		// comes first.
		if (keyFieldInfo != null) {
			String selectName = JSONObjectUtil.getString(keyFieldInfo, "select_name");
			String queryName = JSONObjectUtil.getString(keyFieldInfo, "query_name");

			if (!StringUtil.isEmpty(selectName) || !StringUtil.isEmpty(queryName)) {
				searchKeyFieldOrder = new ArrayList<String>();
			}

			if (!StringUtil.isEmpty(selectName)) {
				searchKeyFieldOrder.add(selectName);
			}

			if (!StringUtil.isEmpty(queryName)) {
				searchKeyFieldOrder.add(queryName);
			}
		}

		String[] searchParams = null;

		if (searchKeyOrder != null) {
			List<String> searchKeyParam = new ArrayList<String>();

			JSONObject searchKeyItems = JSONObjectUtil.getJSONObject(keyInfo, "items");

			// 검색 항목별 파라미터 이름 생성
			for (String itemId : searchKeyOrder) {
				JSONObject searchKeyItem = JSONObjectUtil.getJSONObject(searchKeyItems, itemId);

				int formatType = JSONObjectUtil.getInt(searchKeyItem, "format_type");

				// For the listed format_type values, itemId expands to itemId1 and itemId2, plus
				// itemId3 for 22. Example: item "regdt" gives regdt1 and regdt2.
				if ((formatType >= 5 && formatType <= 8) || (formatType >= 15 && formatType <= 18) || (formatType >= 20 && formatType <= 22) || (formatType >= 29 && formatType <= 30) || formatType == 50 || formatType == 51) {
					// 날짜의 경우 시작, 종료, 직접입력형식의 경우 날짜시작, 날짜종료파라미터 생성
					searchKeyParam.add(new StringBuilder().append(itemId).append("1").toString());
					searchKeyParam.add(new StringBuilder().append(itemId).append("2").toString());

					if (formatType == 22) {
						searchKeyParam.add(new StringBuilder().append(itemId).append("3").toString());
					}

					continue;
				}

				int objectType = JSONObjectUtil.getInt(searchKeyItem, "object_type");

				// object_type 22 with option_split 1 adds itemId_tmp before itemId.
				if (objectType == 22) {    // 셀렉트 타입 검색일 경우 셀렉트 박스 타입 관련 컬럼명 생성
					int optionSplit = JSONObjectUtil.getInt(searchKeyItem, "option_split");

					if (optionSplit == 1) {
						searchKeyParam.add(new StringBuilder().append(itemId).append("_tmp").toString());
					}

					searchKeyParam.add(itemId);
				} else if (objectType == 24) {    // 세셀렉트 타입 검색일 경우 셀렉트 박스 타입 관련 컬럼명 생성
					String searchColumn = JSONObjectUtil.getString(searchKeyItem, "column_id");
					String[] searchColumns = searchColumn.split(",");
					int searchColumnLen = searchColumns.length;

					// object_type 24 yields itemId1 to itemIdN for a column_id of N
					// comma-separated columns. Example: column_id "a,b,c" on item x gives x1, x2,
					// x3. A single column adds nothing for the item.
					if (searchColumnLen > 1) {
						for (int c = 0; c < searchColumnLen; c++) {
							searchKeyParam.add(new StringBuilder().append(itemId).append(c + 1).toString());
						}
					}
				} else {
					// 그외의 값 검색 항목의 경우
					searchKeyParam.add(itemId);
				}
			}

			// 추가 검색필드 처리
			if (searchAddKeyOrder != null) {
				for (String itemId : searchAddKeyOrder) {
					// Additional items are looked up in the same key.items object. Here
					// option_split 1 puts itemId before itemId_tmp, the reverse of the main loop,
					// and object_type 22 without option_split gives plain itemId.
					JSONObject searchKeyItem = JSONObjectUtil.getJSONObject(searchKeyItems, itemId);

					int formatType = JSONObjectUtil.getInt(searchKeyItem, "format_type");

					if ((formatType >= 5 && formatType <= 8) || (formatType >= 15 && formatType <= 18) || (formatType >= 20 && formatType <= 22) || (formatType >= 29 && formatType <= 30) || formatType == 50 || formatType == 51) {
						// 날짜의 경우 시작, 종료, 직접입력형식의 경우 날짜시작, 날짜종료파라미터 생성
						searchKeyParam.add(new StringBuilder().append(itemId).append("1").toString());
						searchKeyParam.add(new StringBuilder().append(itemId).append("2").toString());

						if (formatType == 22) {
							searchKeyParam.add(new StringBuilder().append(itemId).append("3").toString());
						}

						continue;
					}

					int objectType = JSONObjectUtil.getInt(searchKeyItem, "object_type");
					int optionSplit = JSONObjectUtil.getInt(searchKeyItem, "option_split");

					if (objectType == 22 && optionSplit == 1) {
						searchKeyParam.add(itemId);
						searchKeyParam.add(new StringBuilder().append(itemId).append("_tmp").toString());
					} else if (objectType == 24) {    // 세셀렉트 타입 검색일 경우 셀렉트 박스 타입 관련 컬럼명 생성
						String searchColumn = JSONObjectUtil.getString(searchKeyItem, "column_id");
						String[] searchColumns = searchColumn.split(",");
						int searchColumnLen = searchColumns.length;

						if (searchColumnLen > 1) {
							for (int c = 0; c < searchColumnLen; c++) {
								searchKeyParam.add(new StringBuilder().append(itemId).append(c + 1).toString());
							}
						}
					} else {
						searchKeyParam.add(itemId);
					}
				}
			}

			// The collected names are passed to StringUtil.setStringArrays together with the
			// Globals.item.search.pre.flag property and the keyField names. A null result leaves
			// searchParams null.
			List<String> searchParamArr = StringUtil.setStringArrays(searchKeyParam, RbsProperties.getProperty("Globals.item.search.pre.flag"), "keyField", searchKeyFieldOrder);

			if (searchParamArr != null) {
				searchParams = searchParamArr.toArray(new String[searchParamArr.size()]);
			}

			return searchParams;
		}

		return searchParams;
	}

	/**
	 * 전체 baseParams, tabBaseParams, searchParams 파라미터이름을 불러서 결합해 보내준다.
	 * @param baseParams
	 * @param tabBaseParams
	 * @param searchParams
	 * @param langName      언어 파라미터 이름, null이면 default로 slang사용
	 * @param lunitName     목록 파라미터 이름, null이면 default로 lunit 사용
	 * @param pageName      페이지 파라미터 이름, null이면 default로 page 사용
	 * @return 결합된 totalParams
	 */
	public static String[] getTotalBaseParams(String[] baseParams, String[] tabBaseParams, String[] searchParams, String langName, String lunitName, String pageName) {
		// The order is base, search, tab, then language, page and lunit, with empty names replaced
		// by slang, page and lunit.
		langName = StringUtil.isEmpty(langName) ? "slang" : langName;
		lunitName = StringUtil.isEmpty(lunitName) ? "lunit" : lunitName;
		pageName = StringUtil.isEmpty(pageName) ? "page" : pageName;

		// totalParams 만들기
		String[] totalParams = StringUtil.insertStringArrays(baseParams, searchParams);
		totalParams = StringUtil.insertStringArrays(totalParams, tabBaseParams);
		totalParams = StringUtil.insertStringArrays(totalParams, new String[]{langName, pageName, lunitName});

		return totalParams;
	}

	/**
	 * 전체 baseParams, tabBaseParams, searchParams 파라미터이름을 불러서 결합해 보내준다.
	 * @param baseParams
	 * @param tabBaseParams
	 * @param searchParams
	 * @param langName      언어 파라미터 이름, null이면 default로 slang사용
	 * @param lunitName     목록 파라미터 이름, null이면 default로 lunit 사용
	 * @param pageName      페이지 파라미터 이름, null이면 default로 page 사용
	 * @param idxName       인덱스 파라미터 이름(여러 개는 ,로 구분)
	 * @return 결합된 totalParams
	 */
	public static String[] getTotalParams(String[] baseParams, String[] tabBaseParams, String[] searchParams, String langName, String lunitName, String pageName, String idxName) {
		// Unlike fn_setCommonPath, every name in idxName is added whether or not it has a value.
		langName = StringUtil.isEmpty(langName) ? "slang" : langName;
		lunitName = StringUtil.isEmpty(lunitName) ? "lunit" : lunitName;
		pageName = StringUtil.isEmpty(pageName) ? "page" : pageName;

		// totalParams 만들기
		String[] totalParams = StringUtil.insertStringArrays(baseParams, searchParams);
		totalParams = StringUtil.insertStringArrays(totalParams, tabBaseParams);
		totalParams = StringUtil.insertStringArrays(totalParams, new String[]{langName, pageName, lunitName});

		// idx 값이 있으면 추가함
		String[] idxNames = StringUtil.stringToArray(idxName, ",");

		if (idxNames != null) {
			totalParams = StringUtil.insertStringArrays(totalParams, idxNames);
		}

		return totalParams;
	}

	/**
	 * 전체 baseParams, tabBaseParams, searchParams 파라미터이름을 불러서 결합해 보내준다.<br/>
	 * 언어 파라미터 이름은 포함하지 않음
	 * @param baseParams
	 * @param tabBaseParams
	 * @param searchParams
	 * @param lunitName     목록 파라미터 이름, null이면 default로 lunit 사용
	 * @param pageName      페이지 파라미터 이름, null이면 default로 page 사용
	 * @param idxName       인덱스 파라미터 이름(여러 개는 ,로 구분)
	 * @return 결합된 totalParams
	 */
	public static String[] getUseLangTotalParams(String[] baseParams, String[] tabBaseParams, String[] searchParams, String lunitName, String pageName, String idxName) {
		// Same as getTotalParams but without any language parameter name.
		lunitName = StringUtil.isEmpty(lunitName) ? "lunit" : lunitName;
		pageName = StringUtil.isEmpty(pageName) ? "page" : pageName;

		// totalParams 만들기
		String[] totalParams = StringUtil.insertStringArrays(baseParams, searchParams);
		totalParams = StringUtil.insertStringArrays(totalParams, tabBaseParams);
		totalParams = StringUtil.insertStringArrays(totalParams, new String[]{pageName, lunitName});

		// idx 값이 있으면 추가함
		String[] idxNames = StringUtil.stringToArray(idxName, ",");

		if (idxNames != null) {
			totalParams = StringUtil.insertStringArrays(totalParams, idxNames);
		}

		return totalParams;
	}

	/**
	 * 등록, 수정 폼 경로 설정 (url_input, url_inputproc)
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param inputName           등록, 수정 뷰 페이지
	 * @param inputProcName       등록, 수정 처리 컨트롤러
	 */
	public static void fn_setInputPath(DataForm queryString, String[] baseParams, String inputName, String inputProcName) {
		// A null attrNameFlag gives the attribute names URL_INPUT and URL_INPUTPROC.
		fn_setInputPath(queryString, baseParams, null, inputName, inputProcName);
	}

	/**
	 * 등록, 수정 폼 경로 설정 (url_input, url_inputproc)
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param inputName           등록, 수정 뷰 페이지
	 * @param inputProcName       등록, 수정 처리 컨트롤러
	 */
	public static void fn_setInputPath(DataForm queryString, String[] baseParams, String attrNameFlag, String inputName, String inputProcName) {
		// 접두어 설정
		String attrUpperNameFlag = null;

		// With attrNameFlag "memo" the names become URL_MEMOINPUT and URL_MEMOINPUTPROC. A null
		// flag gives URL_INPUT and URL_INPUTPROC.
		if (attrNameFlag == null) {
			attrNameFlag = "";    // null일경우 URL_, URL_INPUTPROC으로 처리
			attrUpperNameFlag = "";
		} else {
			attrUpperNameFlag = attrNameFlag.toUpperCase();
		}

		String attrPreName = new StringBuilder().append("URL_").append(attrUpperNameFlag).toString();

		String inputAttrName = new StringBuilder().append(attrPreName).append("INPUT").toString();
		String inputProcAttrName = new StringBuilder().append(attrPreName).append("INPUTPROC").toString();

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		StringBuffer allQueryString = new StringBuffer();
		int allQLen = 0;

		// baseName
		StringBuffer baseQueryString = getQueryString(queryString, baseParams);
		int baseQLen = baseQueryString.length();

		if (baseQLen > 0) {
			// The '?'-prefixed form is also what is stored as the baseQueryString attribute.
			baseQueryString.insert(0, "?");
			allQueryString.append(baseQueryString);
		}

		// tit 값이 있으면 추가함
		String titName = "tit";
		String tit = null;

		try {
			// Any exception while encoding leaves tit null, and the parameter is then omitted.
			tit = URLEncoder.encode(queryString.getString(titName), "UTF-8");
		} catch (Exception e) {
			// BLANK
		}

		if (!StringUtil.isEmpty(tit)) {
			allQLen = allQueryString.length();
			String titQStr = new StringBuilder().append(titName).append("=").append(tit).toString();

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(titQStr);
		}

		// dl 값이 있으면 추가함
		StringBuffer dlString = new StringBuffer();
		// queryString must not be null: getInt("dl") is called outside any try. dl is kept apart
		// from allQueryString, so the allQueryString attribute never carries it. Example: base
		// "?a=1", tit "t" and dl 2 give input.do?a=1&tit=t&dl=2.
		int dl = queryString.getInt("dl");

		if (dl > 0) {
			allQLen = allQueryString.length();

			if (allQLen > 0) {
				dlString.append("&");
			} else {
				dlString.append("?");
			}

			dlString.append(new StringBuilder().append("dl=").append(dl).toString());
		}

		// request에 저장하기
		if (!StringUtil.isEmpty(inputName)) {
			request.setAttribute(inputAttrName, new StringBuilder().append(inputName).append(allQueryString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputProcName)) {
			request.setAttribute(inputProcAttrName, new StringBuilder().append(inputProcName).append(allQueryString).append(dlString).toString());
		}

		request.setAttribute("baseQueryString", baseQueryString.toString());
		request.setAttribute("allQueryString", allQueryString.toString());
	}

	/**
	 * limit, page 작업용 쿼리스트링 설정 (url_default_tab_list, url_lang_list, url_limit_list, url_page_list, url_list)
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 */
	public static void fn_setListPath(DataForm queryString, String[] baseParams, String[] searchParams, String pageName, String listName) {
		// No tab parameters and no flag; language and lunit fall back to slang and lunit.
		fn_setListPath(queryString, baseParams, null, searchParams, null, null, null, pageName, listName);
	}

	/**
	 * 리스트에서 사용되는 쿼리스트링 설정 (url_default_tab_list, url_lang_list, url_limit_list, url_page_list, url_list, url_tab_list)
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param langName            언어 변수명 null이면 default slang 사용
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 */
	public static void fn_setListPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String langName, String lunitName, String pageName, String listName) {
		// 접두어 설정
		String attrUpperNameFlag = null;

		// Same buffer scheme as fn_setCommonPath, without idx, memo or input links. Contents: lang
		// = base, tit, lunit, tab, search. limit = base, lang, tit, tab, search. page = limit plus
		// lunit. all = page plus page number. allTab = base, lang, tit, lunit, search.
		if (attrNameFlag == null) {
			attrNameFlag = "";    // null일경우 URL_, URL_INPUTPROC으로 처리
			attrUpperNameFlag = "";
		} else {
			attrUpperNameFlag = attrNameFlag.toUpperCase();
		}

		String attrPreName = new StringBuilder().append("URL_").append(attrUpperNameFlag).toString();

		String defaultTabListAttrName = new StringBuilder().append(attrPreName).append("DEFAULT_TAB_LIST").toString();

		String defaultListAttrName = new StringBuilder().append(attrPreName).append("DEFAULT_LIST").toString();
		String langListAttrName = new StringBuilder().append(attrPreName).append("LANG_LIST").toString();
		String limitListAttrName = new StringBuilder().append(attrPreName).append("LIMIT_LIST").toString();
		String pageListAttrName = new StringBuilder().append(attrPreName).append("PAGE_LIST").toString();
		String listAttrName = new StringBuilder().append(attrPreName).append("LIST").toString();
		String listTabAttrName = new StringBuilder().append(attrPreName).append("TAB_LIST").toString();

		langName = StringUtil.isEmpty(langName) ? "slang" : langName;
		lunitName = StringUtil.isEmpty(lunitName) ? "lunit" : lunitName;
		pageName = StringUtil.isEmpty(pageName) ? "page" : pageName;
		String titName = "tit";

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		StringBuffer langQueryString = new StringBuffer();
		StringBuffer limitQueryString = new StringBuffer();
		StringBuffer pageQueryString = new StringBuffer();
		StringBuffer allQueryString = new StringBuffer();
		StringBuffer allTabQueryString = new StringBuffer();

		int langQLen = 0;
		int limitQLen = 0;
		int pageQLen = 0;
		int allQLen = 0;
		int allTabQLen = 0;

		// baseName
		StringBuffer baseQueryString = getQueryString(queryString, baseParams);
		int baseQLen = baseQueryString.length();

		if (baseQLen > 0) {
			baseQueryString.insert(0, "?");

			pageQueryString.append(baseQueryString);
			// lang, limit and all start as copies of pageQueryString, which at this point equals
			// the '?'-prefixed base.
			langQueryString.append(pageQueryString);
			limitQueryString.append(pageQueryString);
			allQueryString.append(pageQueryString);
		}

		// lang값이 있으면 추가함
		String sLang = queryString.getString(langName);

		if (!StringUtil.isEmpty(sLang)) {
			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String sLangQStr = new StringBuilder().append(langName).append("=").append(sLang).toString();

			if (limitQLen > 0) {
				limitQueryString.append("&");
			} else {
				limitQueryString.append("?");
			}

			limitQueryString.append(sLangQStr);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(sLangQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(sLangQStr);
		}

		// tit 값이 있으면 추가함
		String tit = null;

		try {
			// Any exception while encoding leaves tit null, and the tit parameter is then omitted.
			tit = URLEncoder.encode(queryString.getString(titName), "UTF-8");
		} catch (Exception e) {
			// BLANK
		}

		if (!StringUtil.isEmpty(tit)) {
			langQLen = langQueryString.length();
			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String titQStr = new StringBuilder().append(titName).append("=").append(tit).toString();

			if (langQLen > 0) {
				langQueryString.append("&");
			} else {
				langQueryString.append("?");
			}

			langQueryString.append(titQStr);

			if (limitQLen > 0) {
				limitQueryString.append("&");
			} else {
				limitQueryString.append("?");
			}

			limitQueryString.append(titQStr);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(titQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(titQStr);
		}

		// lunit 값이 있으면 추가함("") 붙여서 문자열로 변환하면서 파라미터 값이 없을 경우 null, 0이 출력되므로 처리해 줌
		int slCnt = StringUtil.getInt(request.getParameter(lunitName));

		if (slCnt > 0) {
			langQLen = langQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String slCntQStr = new StringBuilder().append(lunitName).append("=").append(slCnt).toString();

			if (langQLen > 0) {
				langQueryString.append("&");
			} else {
				langQueryString.append("?");
			}

			langQueryString.append(slCntQStr);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(slCntQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(slCntQStr);
		}

		// Copied before the tab parameters are added, so allTabQueryString never holds the current
		// tab values.
		allTabQueryString.append(pageQueryString);

		if (!StringUtil.isEmpty(listName)) {
			// Set before the tab and search parameters are appended.
			request.setAttribute(defaultTabListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		// tabBaseParams
		if (tabBaseParams != null) {
			StringBuffer tabBaseQueryString = new StringBuffer();
			tabBaseQueryString.append(getQueryString(queryString, tabBaseParams));
			int tabQLen = tabBaseQueryString.length();

			if (tabQLen > 0) {
				langQLen = langQueryString.length();
				limitQLen = limitQueryString.length();
				pageQLen = pageQueryString.length();
				allQLen = allQueryString.length();

				if (langQLen > 0) {
					langQueryString.append("&");
				} else {
					langQueryString.append("?");
				}

				langQueryString.append(tabBaseQueryString);

				if (limitQLen > 0) {
					limitQueryString.append("&");
				} else {
					limitQueryString.append("?");
				}

				limitQueryString.append(tabBaseQueryString);

				if (pageQLen > 0) {
					pageQueryString.append("&");
				} else {
					pageQueryString.append("?");
				}

				pageQueryString.append(tabBaseQueryString);

				if (allQLen > 0) {
					allQueryString.append("&");
				} else {
					allQueryString.append("?");
				}

				allQueryString.append(tabBaseQueryString);
			}
		}

		if (!StringUtil.isEmpty(listName)) {
			// Taken after the tab parameters but before the search parameters.
			request.setAttribute(defaultListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		// 검색인 경우
		if (searchParams != null) {
			StringBuffer searchParamQueryString = new StringBuffer();
			searchParamQueryString = getQueryString(queryString, searchParams);

			langQLen = langQueryString.length();
			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			allTabQLen = allTabQueryString.length();

			if (searchParamQueryString != null && searchParamQueryString.length() > 0) {
				if (langQLen > 0) {
					langQueryString.append("&");
				} else {
					langQueryString.append("?");
				}

				langQueryString.append(searchParamQueryString);

				if (limitQLen > 0) {
					limitQueryString.append("&");
				} else {
					limitQueryString.append("?");
				}

				limitQueryString.append(searchParamQueryString);

				if (pageQLen > 0) {
					pageQueryString.append("&");
				} else {
					pageQueryString.append("?");
				}

				pageQueryString.append(searchParamQueryString);

				if (allQLen > 0) {
					allQueryString.append("&");
				} else {
					allQueryString.append("?");
				}

				allQueryString.append(searchParamQueryString);

				if (allTabQLen > 0) {
					allTabQueryString.append("&");
				} else {
					allTabQueryString.append("?");
				}

				allTabQueryString.append(searchParamQueryString);
			}
		}

		// page 값이 있으면 추가함
		int page = queryString.getInt(pageName);

		// Page goes into allQueryString only. pageQueryString and the other buffers stay without
		// it.
		if (page > 0) {
			allQLen = allQueryString.length();

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(new StringBuilder().append(pageName).append("=").append(page).toString());
		}

		// query String을 request에 저장해야함
		pageQLen = pageQueryString.length();
		request.setAttribute("isPageQString", (pageQLen > 0));

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(langListAttrName, new StringBuilder().append(listName).append(langQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(limitListAttrName, new StringBuilder().append(listName).append(limitQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(pageListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(listAttrName, new StringBuilder().append(listName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(listTabAttrName, new StringBuilder().append(listName).append(allTabQueryString).toString());
		}

		request.setAttribute("baseQueryString", baseQueryString.toString());
		request.setAttribute("langQueryString", langQueryString.toString());
		request.setAttribute("limitQueryString", limitQueryString.toString());
		request.setAttribute("allQueryString", allQueryString.toString());
		request.setAttribute("pageQueryString", pageQueryString.toString());
		request.setAttribute("allTabQueryString", allTabQueryString.toString());
		request.setAttribute("searchParams", searchParams);

		// page 값이 있으면 searchParams에 page를 추가한 값
		String[] searchFormExceptParams = null;

		if (page > 0) {
			// When a page is present, its name is added to the list of names the search form
			// leaves out.
			searchFormExceptParams = StringUtil.addStringToArray(searchParams, pageName);
		} else {
			searchFormExceptParams = searchParams;
		}

		request.setAttribute("searchFormExceptParams", searchFormExceptParams);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param inputName           등록, 수정 뷰 페이지
	 * @param inputProcName       등록, 수정 처리 컨트롤러
	 * @param deleteProcName      삭제 컨트롤러
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String inputName, String inputProcName, String deleteProcName, String deleteListName) {
		// No initBaseQueryString, memo, image, movie or download names, so those attributes are
		// not set.
		fn_setCommonPath(queryString, null, baseParams, tabBaseParams, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, null, null, null, null, inputName, inputProcName, deleteProcName, deleteListName, null, null, null, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param inputName           등록, 수정 뷰 페이지
	 * @param inputProcName       등록, 수정 처리 컨트롤러
	 * @param deleteProcName      삭제 컨트롤러
	 * @param imageName           실제 이미지를 불러오는 컨트롤러
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName, String passName) {
		// No initBaseQueryString or memo names.
		fn_setCommonPath(queryString, null, baseParams, tabBaseParams, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, null, null, null, null, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, passName);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param memoListName        메모 목록 파일명
	 * @param memoInputName       메모 등록, 수정 파일명
	 * @param memoInputProcName   메모 등록, 수정 처리파일명
	 * @param memoDeleteProcName  메모 삭제 처리파일명
	 * @param inputName           등록, 수정 뷰 페이지
	 * @param inputProcName       등록, 수정 처리 컨트롤러
	 * @param deleteProcName      삭제 컨트롤러
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String memoListName, String memoInputName, String memoInputProcName, String memoDeleteProcName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName, String passName) {
		// initBaseQueryString is null, so the query strings start from the base pairs alone.
		fn_setCommonPath(queryString, null, baseParams, tabBaseParams, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, memoListName, memoInputName, memoInputProcName, memoDeleteProcName, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, passName);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음(url_viewXX)
	 * @param inputName           등록, 수정 뷰 페이지 null, ""일 경우 생성하지 않음(url_inputXX, url_modifyXX, url_replyXX)
	 * @param inputProcName       등록, 수정 처리 컨트롤러 null, ""일 경우 생성하지 않음(url_inputprocXX, url_modifyprocXX, url_replyprocXX)
	 * @param deleteProcName      삭제 컨트롤러 null, ""일 경우 생성하지 않음(url_deleteprocXX)
	 * @param imageName           실제 이미지를 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_imageXX)
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러 null, ""일 경우 생성하지 않음(url_downloadXX)
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String memoListName, String memoInputName, String memoInputProcName, String memoDeleteProcName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String downloadName) {
		// movieName and passName are null.
		fn_setCommonPath(queryString, baseParams, tabBaseParams, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, memoListName, memoInputName, memoInputProcName, memoDeleteProcName, inputName, inputProcName, deleteProcName, deleteListName, imageName, null, downloadName, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param memoListName        메모 목록 파일명
	 * @param memoInputName       메모 등록, 수정 파일명
	 * @param memoInputProcName   메모 등록, 수정 처리파일명
	 * @param memoDeleteProcName  메모 삭제 처리파일명
	 * @param inputName           등록, 수정 뷰 페이지
	 * @param inputProcName       등록, 수정 처리 컨트롤러
	 * @param deleteProcName      삭제 컨트롤러
	 * @param deleteListName      삭제된 항목 목록
	 * @param imageName           실제 이미지를 불러오는 컨트롤러
	 * @param movieName           실제 동영상을 불러오는 컨트롤러
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String memoListName, String memoInputName, String memoInputProcName, String memoDeleteProcName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName) {
		// passName is null.
		fn_setCommonPath(queryString, baseParams, tabBaseParams, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, memoListName, memoInputName, memoInputProcName, memoDeleteProcName, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param initBaseQueryString 쿼리 스트링 앞에 붙는 기본 경로
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작(url_listXX, url_inputprocXX, url_inputXX, url_modifyprocXX, url_modifyXX, url_replyprocXX, url_replyXX, url_deleteprocXX, url_viewXX)
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param memoListName        메모 목록 파일명
	 * @param memoInputName       메모 등록, 수정 파일명
	 * @param memoInputProcName   메모 등록, 수정 처리파일명
	 * @param memoDeleteProcName  메모 삭제 처리파일명
	 * @param inputName           등록, 수정 뷰 페이지 null, ""일 경우 생성하지 않음(url_inputXX, url_modifyXX, url_replyXX)
	 * @param inputProcName       등록, 수정 처리 컨트롤러 null, ""일 경우 생성하지 않음(url_inputprocXX, url_modifyprocXX, url_replyprocXX)
	 * @param deleteProcName      삭제 컨트롤러 null, ""일 경우 생성하지 않음(url_deleteprocXX)
	 * @param deleteListName      삭제된 항목 목록
	 * @param imageName           실제 이미지를 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_imageXX)
	 * @param movieName           실제 동영상을 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_movieXX)
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러 null, ""일 경우 생성하지 않음(url_downloadXX)
	 * @param passName            비밀번호 확인 화면 (사용하지 않음)
	 */
	public static void fn_setCommonPath(DataForm queryString, String initBaseQueryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String memoListName, String memoInputName, String memoInputProcName, String memoDeleteProcName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName, String passName) {
		// A null langName falls back to "slang".
		fn_setCommonPath(queryString, initBaseQueryString, baseParams, tabBaseParams, searchParams, attrNameFlag, null, lunitName, pageName, idxName, listName, viewName, memoListName, memoInputName, memoInputProcName, memoDeleteProcName, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, passName);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param initBaseQueryString 쿼리 스트링 앞에 붙는 기본 경로
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작(url_listXX, url_inputprocXX, url_inputXX, url_modifyprocXX, url_modifyXX, url_replyprocXX, url_replyXX, url_deleteprocXX, url_viewXX)
	 * @param langName            언어 변수명 null이면 default slang 사용
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param memoListName        메모 목록 파일명
	 * @param memoInputName       메모 등록, 수정 파일명
	 * @param memoInputProcName   메모 등록, 수정 처리파일명
	 * @param memoDeleteProcName  메모 삭제 처리파일명
	 * @param inputName           등록, 수정 뷰 페이지 null, ""일 경우 생성하지 않음(url_inputXX, url_modifyXX, url_replyXX)
	 * @param inputProcName       등록, 수정 처리 컨트롤러 null, ""일 경우 생성하지 않음(url_inputprocXX, url_modifyprocXX, url_replyprocXX)
	 * @param deleteProcName      삭제 컨트롤러 null, ""일 경우 생성하지 않음(url_deleteprocXX)
	 * @param deleteListName      삭제된 항목 목록
	 * @param imageName           실제 이미지를 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_imageXX)
	 * @param movieName           실제 동영상을 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_movieXX)
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러 null, ""일 경우 생성하지 않음(url_downloadXX)
	 * @param passName            비밀번호 확인 화면 (사용하지 않음)
	 */
	public static void fn_setCommonPath(DataForm queryString, String initBaseQueryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String langName, String lunitName, String pageName, String idxName, String listName, String viewName, String memoListName, String memoInputName, String memoInputProcName, String memoDeleteProcName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName, String passName) {
		// 접두어 설정
		String attrUpperNameFlag = null;

		// Builds every URL_ request attribute for list, view, input, modify, reply, delete, memo,
		// image, movie and download links from one set of query strings. Each buffer leaves out
		// what its own links append. langQueryString has no language value. limitQueryString has
		// no lunit or page. pageQueryString has no page. allQueryString carries everything. The
		// order of appends and setAttribute calls decides what each attribute holds, so moving a
		// block changes the URLs.
		if (attrNameFlag == null) {
			attrNameFlag = "";    // null일경우 URL_, URL_INPUTPROC으로 처리
			attrUpperNameFlag = "";
		} else {
			attrUpperNameFlag = attrNameFlag.toUpperCase();
		}

		// 설정된 이름에 따라서 모든 변수에 대한 이름 만들기
		String attrPreName = new StringBuilder().append("URL_").append(attrUpperNameFlag).toString();

		String deleteListAttrName = new StringBuilder().append(attrPreName).append("DELETE_LIST").toString();
		String defaultTabListAttrName = new StringBuilder().append(attrPreName).append("DEFAULT_TAB_LIST").toString();

		String defaultListAttrName = new StringBuilder().append(attrPreName).append("DEFAULT_LIST").toString();
		String langListAttrName = new StringBuilder().append(attrPreName).append("LANG_LIST").toString();
		String limitListAttrName = new StringBuilder().append(attrPreName).append("LIMIT_LIST").toString();
		String pageListAttrName = new StringBuilder().append(attrPreName).append("PAGE_LIST").toString();
		String listAttrName = new StringBuilder().append(attrPreName).append("LIST").toString();
		String listTabAttrName = new StringBuilder().append(attrPreName).append("TAB_LIST").toString();

		String inputAttrName = new StringBuilder().append(attrPreName).append("INPUT").toString();
		String inputProcAttrName = new StringBuilder().append(attrPreName).append("INPUTPROC").toString();

		String modifyAttrName = new StringBuilder().append(attrPreName).append("MODIFY").toString();
		String modifyProcAttrName = new StringBuilder().append(attrPreName).append("MODIFYPROC").toString();

		String replyAttrName = new StringBuilder().append(attrPreName).append("REPLY").toString();
		String replyProcAttrName = new StringBuilder().append(attrPreName).append("REPLYPROC").toString();

		String deleteProcAttrName = new StringBuilder().append(attrPreName).append("DELETEPROC").toString();
		String viewAttrName = new StringBuilder().append(attrPreName).append("VIEW").toString();
		String viewTabAttrName = new StringBuilder().append(attrPreName).append("TAB_VIEW").toString();

		String memoListAttrName = new StringBuilder().append(attrPreName).append("MEMOLIST").toString();
		String memoInputAttrName = new StringBuilder().append(attrPreName).append("MEMOINPUT").toString();
		String memoInputProcAttrName = new StringBuilder().append(attrPreName).append("MEMOINPUTPROC").toString();
		String memoModifyAttrName = new StringBuilder().append(attrPreName).append("MEMOMODIFY").toString();
		String memoModifyProcAttrName = new StringBuilder().append(attrPreName).append("MEMOMODIFYPROC").toString();
		String memoDeleteProcAttrName = new StringBuilder().append(attrPreName).append("MEMODELETEPROC").toString();

		String modifyIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MODIFY").toString();
		String modifyProcIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MODIFYPROC").toString();

		String replyIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_REPLY").toString();
		String replyProcIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_REPLYPROC").toString();

		String deleteProcIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_DELETEPROC").toString();
		String viewIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_VIEW").toString();

		String memoListIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MEMOLIST").toString();
		String memoInputIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MEMOINPUT").toString();
		String memoInputProcIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MEMOINPUTPROC").toString();
		String memoModifyIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MEMOMODIFY").toString();
		String memoModifyProcIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MEMOMODIFYPROC").toString();
		String memoDeleteProcIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MEMODELETEPROC").toString();

		String imageAttrName = new StringBuilder().append(attrPreName).append("IMAGE").toString();
		String imageIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_IMAGE").toString();

		String movieAttrName = new StringBuilder().append(attrPreName).append("MOVIE").toString();
		String movieIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_MOVIE").toString();

		String downloadAttrName = new StringBuilder().append(attrPreName).append("DOWNLOAD").toString();
		String downloadIdxAttrName = new StringBuilder().append(attrPreName).append("IDX_DOWNLOAD").toString();

		langName = StringUtil.isEmpty(langName) ? "slang" : langName;
		lunitName = StringUtil.isEmpty(lunitName) ? "lunit" : lunitName;
		pageName = StringUtil.isEmpty(pageName) ? "page" : pageName;

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		// 기본 파라미터와 검색 파라미터를 결합한 totalParams 만들기
		String[] totalParams = StringUtil.insertStringArrays(baseParams, searchParams);
		totalParams = StringUtil.insertStringArrays(totalParams, tabBaseParams);
		totalParams = StringUtil.insertStringArrays(totalParams, new String[]{langName, pageName, lunitName});

		StringBuffer langQueryString = new StringBuffer();
		StringBuffer limitQueryString = new StringBuffer();
		StringBuffer pageQueryString = new StringBuffer();
		StringBuffer allQueryString = new StringBuffer();
		StringBuffer allTabQueryString = new StringBuffer();

		int langQLen = 0;
		int limitQLen = 0;
		int pageQLen = 0;
		int allQLen = 0;
		int allTabQLen = 0;

		// baseName
		StringBuffer baseQueryString = getQueryString(queryString, baseParams);

		int baseQLen = baseQueryString.length();

		// initBaseQueryString is used as given, so it must carry its own leading '?'. With "?x=1"
		// and base pairs "a=1" the result is "?x=1&a=1"; with no base pairs it is just "?x=1".
		// Because it sits in baseQueryString, it also reaches the image, movie and download URLs.
		if (baseQLen > 0) {
			if (!StringUtil.isEmpty(initBaseQueryString)) {
				baseQueryString.insert(0, new StringBuilder().append(initBaseQueryString).append("&").toString());
			} else {
				baseQueryString.insert(0, "?");
			}
		} else if (!StringUtil.isEmpty(initBaseQueryString)) {
			baseQueryString.append(initBaseQueryString);
		}

		// All four buffers start from the same base, so everything after this point is added to
		// each buffer separately.
		pageQueryString.append(baseQueryString);
		langQueryString.append(pageQueryString);
		limitQueryString.append(pageQueryString);
		allQueryString.append(pageQueryString);

		// lang값이 있으면 추가함
		String sLang = queryString.getString(langName);

		// The language value goes into limit, page and all, never into langQueryString. It is
		// appended without URL encoding.
		if (!StringUtil.isEmpty(sLang)) {
			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String sLangQStr = new StringBuilder().append(langName).append("=").append(sLang).toString();

			if (limitQLen > 0) {
				limitQueryString.append("&");
			} else {
				limitQueryString.append("?");
			}

			limitQueryString.append(sLangQStr);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(sLangQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(sLangQStr);
		}

		// lunit 값이 있으면 추가함("") 붙여서 문자열로 변환하면서 파라미터 값이 없을 경우 null, 0이 출력되므로 처리해 줌
		int slCnt = StringUtil.getInt(request.getParameter(lunitName));

		if (slCnt > 0) {
			langQLen = langQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String slCntQStr = new StringBuilder().append(lunitName).append("=").append(slCnt).toString();

			if (langQLen > 0) {
				langQueryString.append("&");
			} else {
				langQueryString.append("?");
			}

			langQueryString.append(slCntQStr);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(slCntQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(slCntQStr);
		}

		// allTabQueryString is copied before the tab parameters are added, so tab links never
		// carry the current tab values. At this point allQueryString still equals pageQueryString.
		allTabQueryString.append(allQueryString);

		// DEFAULT_TAB_LIST is set before tab and search parameters are appended, so it holds only
		// base, language and lunit values.
		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(defaultTabListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		// tabBaseParams
		if (tabBaseParams != null) {
			StringBuffer tabBaseQueryString = new StringBuffer();
			tabBaseQueryString.append(getQueryString(queryString, tabBaseParams));
			int tabQLen = tabBaseQueryString.length();

			if (tabQLen > 0) {
				langQLen = langQueryString.length();
				limitQLen = limitQueryString.length();
				pageQLen = pageQueryString.length();
				allQLen = allQueryString.length();

				if (langQLen > 0) {
					langQueryString.append("&");
				} else {
					langQueryString.append("?");
				}

				langQueryString.append(tabBaseQueryString);

				if (limitQLen > 0) {
					limitQueryString.append("&");
				} else {
					limitQueryString.append("?");
				}

				limitQueryString.append(tabBaseQueryString);

				if (pageQLen > 0) {
					pageQueryString.append("&");
				} else {
					pageQueryString.append("?");
				}

				pageQueryString.append(tabBaseQueryString);

				if (allQLen > 0) {
					allQueryString.append("&");
				} else {
					allQueryString.append("?");
				}

				allQueryString.append(tabBaseQueryString);
			}
		}

		// The delete-list and default-list URLs are taken after the tab parameters but before the
		// search parameters, so they carry no search values.
		if (!StringUtil.isEmpty(deleteListName)) {
			request.setAttribute(deleteListAttrName, new StringBuilder().append(deleteListName).append(pageQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(defaultListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		// 검색인 경우
		if (searchParams != null) {
			StringBuffer searchParamQueryString = new StringBuffer();
			searchParamQueryString = getQueryString(queryString, searchParams);

			langQLen = langQueryString.length();
			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			allTabQLen = allTabQueryString.length();

			if (searchParamQueryString != null && searchParamQueryString.length() > 0) {
				if (langQLen > 0) {
					langQueryString.append("&");
				} else {
					langQueryString.append("?");
				}

				langQueryString.append(searchParamQueryString);

				if (limitQLen > 0) {
					limitQueryString.append("&");
				} else {
					limitQueryString.append("?");
				}

				limitQueryString.append(searchParamQueryString);

				if (pageQLen > 0) {
					pageQueryString.append("&");
				} else {
					pageQueryString.append("?");
				}

				pageQueryString.append(searchParamQueryString);

				if (allQLen > 0) {
					allQueryString.append("&");
				} else {
					allQueryString.append("?");
				}

				allQueryString.append(searchParamQueryString);

				if (allTabQLen > 0) {
					allTabQueryString.append("&");
				} else {
					allTabQueryString.append("?");
				}

				allTabQueryString.append(searchParamQueryString);
			}
		}

		// page 값이 있으면 추가함
		int page = queryString.getInt(pageName);

		// Page is appended to allQueryString and langQueryString only. pageQueryString stays
		// without it so paging links can add their own page number.
		if (page > 0) {
			allQLen = allQueryString.length();
			langQLen = langQueryString.length();

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(new StringBuilder().append(pageName).append("=").append(page).toString());

			if (langQLen > 0) {
				langQueryString.append("&");
			} else {
				langQueryString.append("?");
			}

			langQueryString.append(new StringBuilder().append(pageName).append("=").append(page).toString());
		}

		// query String을 request에 저장해야함
		pageQLen = pageQueryString.length();
		// True when pageQueryString is non-empty, so a page parameter added after it needs '&'
		// rather than '?'.
		request.setAttribute("isPageQString", (pageQLen > 0));

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(langListAttrName, new StringBuilder().append(listName).append(langQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(limitListAttrName, new StringBuilder().append(listName).append(limitQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(pageListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(listAttrName, new StringBuilder().append(listName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(listTabAttrName, new StringBuilder().append(listName).append(allTabQueryString).toString());
		}

		// dl 값이 있으면 추가함
		StringBuffer dlString = new StringBuffer();
		// dl is kept in its own buffer instead of allQueryString. Only the input, modify, reply
		// and IDX_VIEW URLs carry it. List, delete, memo and plain view URLs, and the
		// allQueryString attribute, stay without it.
		int dl = queryString.getInt("dl");

		if (dl > 0) {
			allQLen = allQueryString.length();

			if (allQLen > 0) {
				dlString.append("&");
			} else {
				dlString.append("?");
			}

			dlString.append(new StringBuilder().append("dl=").append(dl).toString());
		}

		// query String을 request에 저장해야함
		if (!StringUtil.isEmpty(inputName)) {
			request.setAttribute(inputAttrName, new StringBuilder().append(inputName).append(allQueryString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputProcName)) {
			request.setAttribute(inputProcAttrName, new StringBuilder().append(inputProcName).append(allQueryString).append(dlString).toString());
		}

		// 수정, 답변 주소에서 dl 값은 mode 값 뒤에 '&'로 이어짐
		if (dl > 0) dlString.setCharAt(0, '&');

		// 수정 작업 할 때 사용됨(mode=m으로 주소가 늘어나야함)
		allQLen = allQueryString.length();

		StringBuffer modifyString = new StringBuffer();

		if (allQLen > 0) {
			modifyString.append("&");
		} else {
			modifyString.append("?");
		}

		modifyString.append("mode=m");

		// 답변 작업 할 때 사용됨(mode=r으로 주소가 늘어나야함)
		StringBuffer replyString = new StringBuffer();

		if (allQLen > 0) {
			replyString.append("&");
		} else {
			replyString.append("?");
		}

		replyString.append("mode=r");

		// query String을 request에 저장해야함
		if (!StringUtil.isEmpty(inputName)) {
			request.setAttribute(modifyAttrName, new StringBuilder().append(inputName).append(allQueryString).append(modifyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputProcName)) {
			request.setAttribute(modifyProcAttrName, new StringBuilder().append(inputProcName).append(allQueryString).append(modifyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputName)) {
			request.setAttribute(replyAttrName, new StringBuilder().append(inputName).append(allQueryString).append(replyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputProcName)) {
			request.setAttribute(replyProcAttrName, new StringBuilder().append(inputProcName).append(allQueryString).append(replyString).append(dlString).toString());
		}

		// The plain delete, view and memo URLs set here carry no idx values. The IDX_ variants
		// below do.
		if (!StringUtil.isEmpty(deleteProcName)) {
			request.setAttribute(deleteProcAttrName, new StringBuilder().append(deleteProcName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(viewName)) {
			request.setAttribute(viewAttrName, new StringBuilder().append(viewName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(viewName)) {
			request.setAttribute(viewTabAttrName, new StringBuilder().append(viewName).append(allTabQueryString).toString());
		}

		if (!StringUtil.isEmpty(memoListName)) {
			request.setAttribute(memoListAttrName, new StringBuilder().append(memoListName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(memoInputName)) {
			request.setAttribute(memoInputAttrName, new StringBuilder().append(memoInputName).append(allQueryString).toString());
			request.setAttribute(memoModifyAttrName, new StringBuilder().append(memoInputName).append(allQueryString).append(modifyString).toString());
		}

		if (!StringUtil.isEmpty(memoInputProcName)) {
			request.setAttribute(memoInputProcAttrName, new StringBuilder().append(memoInputProcName).append(allQueryString).toString());
			request.setAttribute(memoModifyProcAttrName, new StringBuilder().append(memoInputProcName).append(allQueryString).append(modifyString).toString());
		}

		if (!StringUtil.isEmpty(memoDeleteProcName)) {
			request.setAttribute(memoDeleteProcAttrName, new StringBuilder().append(memoDeleteProcName).append(allQueryString).toString());
		}

		// idx 값을 붙이기 전의 전체 쿼리스트링
		request.setAttribute("listAllQueryString", allQueryString.toString());

		// kidx.. 작업
		StringBuffer downloadIdxQueryString = new StringBuffer();
		// The download idx string starts from baseQueryString only, so it holds base and idx
		// values but no language, lunit, tab, search or page.
		downloadIdxQueryString.append(baseQueryString);

		// idx 값이 있으면 추가함
		int downIdxQLen = 0;
		String[] idxNames = StringUtil.stringToArray(idxName, ",");
		String idx = null;
		int idxNameLen = 0;

		// idxName is split on commas. Each non-empty value, after replaceScript, is appended to
		// the download, all and all-tab strings, and its name is added to totalParams. A name with
		// no value is skipped everywhere. Example: idxName "bidx,cidx" with only bidx=7 appends
		// "bidx=7" and adds only "bidx".
		if (idxNames != null) {
			idxNameLen = idxNames.length;

			for (int i = 0; i < idxNameLen; i++) {
				idx = StringUtil.replaceScript(queryString.getString(idxNames[i]));

				if (!StringUtil.isEmpty(idx)) {
					downIdxQLen = downloadIdxQueryString.length();
					allQLen = allQueryString.length();
					allTabQLen = allTabQueryString.length();

					if (downIdxQLen > 0) {
						downloadIdxQueryString.append("&");
					} else {
						downloadIdxQueryString.append("?");
					}

					downloadIdxQueryString.append(new StringBuilder().append(idxNames[i]).append("=").toString());
					downloadIdxQueryString.append(idx);

					if (allQLen > 0) {
						allQueryString.append("&");
					} else {
						allQueryString.append("?");
					}

					allQueryString.append(new StringBuilder().append(idxNames[i]).append("=").toString());
					allQueryString.append(idx);

					if (allTabQLen > 0) {
						allTabQueryString.append("&");
					} else {
						allTabQueryString.append("?");
					}

					allTabQueryString.append(new StringBuilder().append(idxNames[i]).append("=").toString());
					allTabQueryString.append(idx);

					totalParams = StringUtil.addStringToArray(totalParams, idxNames[i]);
				}
			}
		}

		// idx 값이 붙어 쿼리스트링이 생긴 경우 mode 값은 '&'로 이어짐
		if (allQueryString.length() > 0) {
			modifyString.setCharAt(0, '&');
			replyString.setCharAt(0, '&');
		}

		// These IDX_ attributes are built after the idx loop, so each differs from its plain
		// counterpart only by the idx values.
		if (!StringUtil.isEmpty(inputName)) {
			request.setAttribute(modifyIdxAttrName, new StringBuilder().append(inputName).append(allQueryString).append(modifyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputProcName)) {
			request.setAttribute(modifyProcIdxAttrName, new StringBuilder().append(inputProcName).append(allQueryString).append(modifyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputName)) {
			request.setAttribute(replyIdxAttrName, new StringBuilder().append(inputName).append(allQueryString).append(replyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(inputProcName)) {
			request.setAttribute(replyProcIdxAttrName, new StringBuilder().append(inputProcName).append(allQueryString).append(replyString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(deleteProcName)) {
			request.setAttribute(deleteProcIdxAttrName, new StringBuilder().append(deleteProcName).append(allQueryString).toString());
		}

		// 보기 주소에서 dl 값은 쿼리스트링 바로 뒤에 이어짐
		if (dl > 0 && allQueryString.length() == 0) dlString.setCharAt(0, '?');

		if (!StringUtil.isEmpty(viewName)) {
			request.setAttribute(viewIdxAttrName, new StringBuilder().append(viewName).append(allQueryString).append(dlString).toString());
		}

		if (!StringUtil.isEmpty(memoListName)) {
			request.setAttribute(memoListIdxAttrName, new StringBuilder().append(memoListName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(memoInputName)) {
			request.setAttribute(memoInputIdxAttrName, new StringBuilder().append(memoInputName).append(allQueryString).toString());
			request.setAttribute(memoModifyIdxAttrName, new StringBuilder().append(memoInputName).append(allQueryString).append(modifyString).toString());
		}

		if (!StringUtil.isEmpty(memoInputProcName)) {
			request.setAttribute(memoInputProcIdxAttrName, new StringBuilder().append(memoInputProcName).append(allQueryString).toString());
			request.setAttribute(memoModifyProcIdxAttrName, new StringBuilder().append(memoInputProcName).append(allQueryString).append(modifyString).toString());
		}

		if (!StringUtil.isEmpty(memoDeleteProcName)) {
			request.setAttribute(memoDeleteProcIdxAttrName, new StringBuilder().append(memoDeleteProcName).append(allQueryString).toString());
		}

		// 이미지 보기를 위한 설정
		if (!StringUtil.isEmpty(imageName)) {
			// Image and movie URLs use baseQueryString alone, so the plain and IDX_ attributes
			// hold the same string.
			request.setAttribute(imageAttrName, new StringBuilder().append(imageName).append(baseQueryString).toString());
		}

		if (!StringUtil.isEmpty(imageName)) {
			request.setAttribute(imageIdxAttrName, new StringBuilder().append(imageName).append(baseQueryString).toString());
		}

		// 동영상 보기를 위한 설정
		if (!StringUtil.isEmpty(movieName)) {
			request.setAttribute(movieAttrName, new StringBuilder().append(movieName).append(baseQueryString).toString());
		}

		if (!StringUtil.isEmpty(movieName)) {
			request.setAttribute(movieIdxAttrName, new StringBuilder().append(movieName).append(baseQueryString).toString());
		}

		// 파일 다운로드를 위한 설정
		if (!StringUtil.isEmpty(downloadName)) {
			request.setAttribute(downloadAttrName, new StringBuilder().append(downloadName).append(baseQueryString).toString());
		}

		if (!StringUtil.isEmpty(downloadName)) {
			// Only the download IDX_ attribute carries idx values, through downloadIdxQueryString.
			request.setAttribute(downloadIdxAttrName, new StringBuilder().append(downloadName).append(downloadIdxQueryString).toString());
		}

		request.setAttribute("baseQueryString", baseQueryString.toString());
		request.setAttribute("langQueryString", langQueryString.toString());
		request.setAttribute("limitQueryString", limitQueryString.toString());
		// Stored after the idx loop, so this attribute includes the idx values, unlike
		// listAllQueryString.
		request.setAttribute("allQueryString", allQueryString.toString());
		request.setAttribute("pageQueryString", pageQueryString.toString());
		request.setAttribute("allTabQueryString", allTabQueryString.toString());
		request.setAttribute("searchParams", searchParams);
		request.setAttribute("totalParams", totalParams);

		// page 값이 있으면 searchParams에 page를 추가한 값
		String[] searchFormExceptParams = null;

		if (page > 0) {
			searchFormExceptParams = StringUtil.addStringToArray(searchParams, pageName);
		} else {
			searchFormExceptParams = searchParams;
		}

		request.setAttribute("searchFormExceptParams", searchFormExceptParams);

		// page, lang 파라미터 이름
		String[] langSearchFormExceptParams = {
				pageName
				, langName
		};

		// Page and language names are excluded from the language-switch form, since those links
		// supply their own values.
		request.setAttribute("langSearchFormExceptParams", langSearchFormExceptParams);
	}


	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음(url_viewXX)
	 * @param inputName           등록, 수정 뷰 페이지 null, ""일 경우 생성하지 않음(url_inputXX, url_modifyXX, url_replyXX)
	 * @param inputProcName       등록, 수정 처리 컨트롤러 null, ""일 경우 생성하지 않음(url_inputprocXX, url_modifyprocXX, url_replyprocXX)
	 * @param deleteProcName      삭제 컨트롤러 null, ""일 경우 생성하지 않음(url_deleteprocXX)
	 * @param deleteListName      삭제된 항목 목록
	 * @param imageName           실제 이미지를 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_imageXX)
	 * @param movieName           실제 동영상을 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_movieXX)
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러 null, ""일 경우 생성하지 않음(url_downloadXX)
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName) {
		fn_setCommonPath(queryString, baseParams, tabBaseParams, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, null, null, null, null, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param inputName           등록, 수정 뷰 페이지 null, ""일 경우 생성하지 않음
	 * @param inputProcName       등록, 수정 처리 컨트롤러 null, ""일 경우 생성하지 않음
	 * @param deleteProcName      삭제 컨트롤러 null, ""일 경우 생성하지 않음
	 * @param deleteListName      삭제된 항목 목록
	 * @param imageName           실제 이미지를 불러오는 컨트롤러 null, ""일 경우 생성하지 않음
	 * @param movieName           실제 동영상을 불러오는 컨트롤러 null, ""일 경우 생성하지 않음
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러 null, ""일 경우 생성하지 않음
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] searchParams, String attrNameFlag, String lunitName, String pageName, String idxName, String listName, String viewName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName) {
		// No tab parameters.
		fn_setCommonPath(queryString, baseParams, null, searchParams, attrNameFlag, lunitName, pageName, idxName, listName, viewName, null, null, null, null, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 일반인 개발자들이 사용할 부분
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작(url_listXX, url_inputprocXX, url_inputXX, url_modifyprocXX, url_modifyXX, url_replyprocXX, url_replyXX, url_deleteprocXX, url_viewXX)
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 * @param inputName           등록, 수정 뷰 페이지 null, ""일 경우 생성하지 않음(url_inputXX, url_modifyXX, url_replyXX)
	 * @param inputProcName       등록, 수정 처리 컨트롤러 null, ""일 경우 생성하지 않음(url_inputprocXX, url_modifyprocXX, url_replyprocXX)
	 * @param deleteProcName      삭제 컨트롤러 null, ""일 경우 생성하지 않음(url_deleteprocXX)
	 * @param deleteListName      삭제된 항목 목록
	 * @param imageName           실제 이미지를 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_imageXX)
	 * @param movieName           실제 동영상을 불러오는 컨트롤러 null, ""일 경우 생성하지 않음(url_movieXX)
	 * @param downloadName        실제 파일을 다운로드하는 컨트롤러 null, ""일 경우 생성하지 않음(url_downloadXX)
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] searchParams, String attrNameFlag, String pageName, String idxName, String listName, String viewName, String inputName, String inputProcName, String deleteProcName, String deleteListName, String imageName, String movieName, String downloadName) {
		// lunitName is null, so it falls back to "lunit".
		fn_setCommonPath(queryString, baseParams, null, searchParams, attrNameFlag, null, pageName, idxName, listName, viewName, null, null, null, null, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, null);
	}

	/**
	 * 목록, 보기 경로만 설정
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param attrNameFlag        request attribute 설정 이름 중간에 표시되는 표시(대문자) null이면 기본 URL_부터 시작
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param viewName            보기 URL null, ""일 경우 생성하지 않음
	 */
	public static void fn_setListViewPath(DataForm queryString, String[] baseParams, String[] searchParams, String attrNameFlag, String pageName, String idxName, String listName, String viewName) {
		// Only list and view names are given, so only list, view and memo-free attributes are
		// built.
		fn_setCommonPath(queryString, baseParams, null, searchParams, attrNameFlag, null, pageName, idxName, listName, viewName, null, null, null, null, null, null, null, null, null, null, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 기본 파일명(list.do, view.do 등) 사용
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String idxName) {
		String pageName = "page";

		fn_setCommonPath(queryString, baseParams, tabBaseParams, searchParams, idxName, pageName);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 기본 파일명(list.do, view.do 등) 사용
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param tabBaseParams       탭에서 사용되는 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] tabBaseParams, String[] searchParams, String idxName, String pageName) {
		if (StringUtil.isEmpty(pageName)) {
			pageName = "page";
		}

		String listName = "list.do";
		String viewName = "view.do";
		String inputName = "input.do";
		String inputProcName = "inputProc.do";
		String deleteProcName = "deleteProc.do";
		String deleteListName = "deleteList.do";
		String imageName = "image.do";
		String movieName = "movie.do";
		String downloadName = "download.do";

		// Default .do names, the URL_ prefix and the default lunit name.
		fn_setCommonPath(queryString, baseParams, tabBaseParams, searchParams, null, null, pageName, idxName, listName, viewName, null, null, null, null, inputName, inputProcName, deleteProcName, deleteListName, imageName, movieName, downloadName, null);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 기본 파일명(list.do, view.do 등) 사용
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] searchParams, String idxName) {
		// No tab parameters; the page name defaults to "page".
		fn_setCommonPath(queryString, baseParams, null, searchParams, idxName);
	}

	/**
	 * 기본 경로 총정리 파라미터 관련 설정, 기본 파일명(list.do, view.do 등) 사용
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param idxName             인덱스 변수명(여러 개는 ,로 구분)
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 */
	public static void fn_setCommonPath(DataForm queryString, String[] baseParams, String[] searchParams, String idxName, String pageName) {
		fn_setCommonPath(queryString, baseParams, null, searchParams, idxName, pageName);
	}

	/**
	 * 휴지통 조회시 사용할 경로 설정
	 * url_default_list, url_limit_list, url_page_list, url_list, url_restoreproc, url_cdeleteproc
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목(기본)
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param listName            목록 URL null, ""일 경우 생성하지 않음
	 * @param restoreProcName     복구 컨트롤러 null, ""일 경우 생성하지 않음(url_restoreproc) 휴지통에서 삭제 시 복구부분
	 * @param cdeleteProcName     완전삭제 컨트롤러 null, ""일 경우 생성하지 않음(url_cdeleteproc) 휴지통에서 삭제 시 완전삭제부분
	 */
	public static void fn_setDeleteListPath(DataForm queryString, String[] baseParams, String[] searchParams, String lunitName, String pageName, String listName, String restoreProcName, String cdeleteProcName) {

		// 접두어 설정
		String attrPreName = "URL_";

		// The prefix is always URL_, with no flag. limit = base, tit, search. page = base, tit,
		// lunit, search. all = page plus page number. No language or tab values are used.
		String defaultListAttrName = new StringBuilder().append(attrPreName).append("DEFAULT_LIST").toString();
		String limitListAttrName = new StringBuilder().append(attrPreName).append("LIMIT_LIST").toString();
		String pageListAttrName = new StringBuilder().append(attrPreName).append("PAGE_LIST").toString();
		String listAttrName = new StringBuilder().append(attrPreName).append("LIST").toString();
		String restoreProcAttrName = new StringBuilder().append(attrPreName).append("RESTOREPROC").toString();
		String cdeleteProcAttrName = new StringBuilder().append(attrPreName).append("CDELETEPROC").toString();

		lunitName = StringUtil.isEmpty(lunitName) ? "lunit" : lunitName;
		pageName = StringUtil.isEmpty(pageName) ? "page" : pageName;
		String titName = "tit";

		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();

		StringBuffer limitQueryString = new StringBuffer();
		StringBuffer pageQueryString = new StringBuffer();
		StringBuffer allQueryString = new StringBuffer();

		int limitQLen = 0;
		int pageQLen = 0;
		int allQLen = 0;

		// baseName
		StringBuffer baseQueryString = getQueryString(queryString, baseParams);

		// request에 baseQueryString은 저장함
		request.setAttribute("baseQueryString", baseQueryString.toString());

		// The baseQueryString attribute stored above has no '?'. It is replaced at the end by the
		// '?'-prefixed form.
		int baseQLen = baseQueryString.length();

		if (baseQLen > 0) {
			baseQueryString.insert(0, "?");

			pageQueryString.append(baseQueryString);
			limitQueryString.append(pageQueryString);
			allQueryString.append(pageQueryString);
		}

		// tit 값이 있으면 추가함
		String tit = null;

		try {
			tit = URLEncoder.encode(queryString.getString(titName), "UTF-8");
		} catch (Exception e) {
			// BLANK
		}

		if (!StringUtil.isEmpty(tit)) {
			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String titQStr = new StringBuilder().append(titName).append("=").append(tit).toString();

			if (limitQLen > 0) {
				limitQueryString.append("&");
			} else {
				limitQueryString.append("?");
			}

			limitQueryString.append(titQStr);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(titQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(titQStr);
		}

		// lunit 값이 있으면 추가함("") 붙여서 문자열로 변환하면서 파라미터 값이 없을 경우 null, 0이 출력되므로 처리해 줌
		int slCnt = StringUtil.getInt(request.getParameter(lunitName));

		if (slCnt > 0) {
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();
			String slCntQStr = new StringBuilder().append(lunitName).append("=").append(slCnt).toString();

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(slCntQStr);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(slCntQStr);
		}

		// Set before the search parameters are appended.
		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(defaultListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		// 검색인 경우
		StringBuffer searchParamQueryString = (searchParams == null) ? null : getQueryString(queryString, searchParams);
		if (searchParamQueryString != null && searchParamQueryString.length() > 0) {

			limitQLen = limitQueryString.length();
			pageQLen = pageQueryString.length();
			allQLen = allQueryString.length();

			if (limitQLen > 0) {
				limitQueryString.append("&");
			} else {
				limitQueryString.append("?");
			}

			limitQueryString.append(searchParamQueryString);

			if (pageQLen > 0) {
				pageQueryString.append("&");
			} else {
				pageQueryString.append("?");
			}

			pageQueryString.append(searchParamQueryString);

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(searchParamQueryString);
		}

		// page 값이 있으면 추가함
		int page = queryString.getInt(pageName);

		if (page > 0) {
			allQLen = allQueryString.length();

			if (allQLen > 0) {
				allQueryString.append("&");
			} else {
				allQueryString.append("?");
			}

			allQueryString.append(new StringBuilder().append(pageName).append("=").append(page).toString());
		}

		// query String을 request에 저장해야함
		pageQLen = pageQueryString.length();
		request.setAttribute("isPageQString", (pageQLen > 0));

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(limitListAttrName, new StringBuilder().append(listName).append(limitQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(pageListAttrName, new StringBuilder().append(listName).append(pageQueryString).toString());
		}

		if (!StringUtil.isEmpty(listName)) {
			request.setAttribute(listAttrName, new StringBuilder().append(listName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(restoreProcName)) {
			request.setAttribute(restoreProcAttrName, new StringBuilder().append(restoreProcName).append(allQueryString).toString());
		}

		if (!StringUtil.isEmpty(cdeleteProcName)) {
			request.setAttribute(cdeleteProcAttrName, new StringBuilder().append(cdeleteProcName).append(allQueryString).toString());
		}

		request.setAttribute("baseQueryString", baseQueryString.toString());
		request.setAttribute("allQueryString", allQueryString.toString());
		request.setAttribute("pageQueryString", pageQueryString.toString());
		request.setAttribute("searchParams", searchParams);

		// page 값이 있으면 searchParams에 page를 추가한 값
		String[] searchFormExceptParams = null;

		if (page > 0) {
			searchFormExceptParams = StringUtil.addStringToArray(searchParams, pageName);
		} else {
			searchFormExceptParams = searchParams;
		}

		request.setAttribute("searchFormExceptParams", searchFormExceptParams);
	}


	/**
	 * 휴지통 조회시 사용할 경로 설정, 기본 파일명(deleteList.do, restoreProc.do, cdeleteProc.do) 사용
	 * url_default_list, url_limit_list, url_page_list, url_list, url_restoreproc, url_cdeleteproc
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목(기본)
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 * @param lunitName           목록 변수명 null이면 default lunit 사용
	 */
	public static void fn_setDeleteListPath(DataForm queryString, String[] baseParams, String[] searchParams, String pageName, String lunitName) {
		// This overload takes pageName before lunitName, the reverse of the full form it calls.
		if (StringUtil.isEmpty(pageName)) {
			pageName = "page";
		}

		String listName = "deleteList.do";
		String restoreProcName = "restoreProc.do";
		String cdeleteProcName = "cdeleteProc.do";

		fn_setDeleteListPath(queryString, baseParams, searchParams, lunitName, pageName, listName, restoreProcName, cdeleteProcName);
	}

	/**
	 * 휴지통 조회시 사용할 경로 설정, 기본 파일명 사용
	 * url_default_list, url_limit_list, url_page_list, url_list, url_restoreproc, url_cdeleteproc
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목(기본)
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 */
	public static void fn_setDeleteListPath(DataForm queryString, String[] baseParams, String[] searchParams) {
		String pageName = "page";

		// A null lunitName falls back to "lunit" in the full form.
		fn_setDeleteListPath(queryString, baseParams, searchParams, pageName, null);
	}

	/**
	 * 휴지통 조회시 사용할 경로 설정, 기본 파일명 사용
	 * url_default_list, url_limit_list, url_page_list, url_list, url_restoreproc, url_cdeleteproc
	 * @param queryString         쿼리 스트링 정보
	 * @param baseParams          기본 쿼리 스트링 항목(기본)
	 * @param searchParams        검색 가능 정보가 있는 쿼리 스트링 항목
	 * @param pageName            페이지 변수명 null이면 default page 사용
	 */
	public static void fn_setDeleteListPath(DataForm queryString, String[] baseParams, String[] searchParams, String pageName) {
		fn_setDeleteListPath(queryString, baseParams, searchParams, pageName, null);
	}
}
