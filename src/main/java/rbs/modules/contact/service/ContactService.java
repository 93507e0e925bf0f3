package rbs.modules.contact.service;

import java.util.Map;

/**
 * 접속(세션) 정보 서비스 (bean "contactService")
 */
public interface ContactService {
	public int delete(Map<String, Object> param) throws Exception;
}
