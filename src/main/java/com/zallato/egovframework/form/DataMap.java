package com.zallato.egovframework.form;

import java.util.HashMap;

/**
 * DB 조회 결과 한 행 (컬럼명 대문자 키)
 */
public class DataMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
