package rbs.example;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rbs.modules.contact.service.ContactService;

/**
 * 예제 접속 정보 서비스 (bean "contactService") : 접속 정보는 세션에만 있으므로 세션 종료를 기록만 한다.
 */
public class ExampleContactService implements ContactService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExampleContactService.class);

	@Override
	public int delete(Map<String, Object> param) throws Exception {
		LOGGER.info("contact deleted: sessionId={}", param.get("sessionId"));
		return 1;
	}
}
