package com.zallato.egovframework.util;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientUtil {
    private static Logger logger = LoggerFactory.getLogger("restrictIp");
    
    /**
     * 접근 클라이언트의 IP Address 를 반환 한다.
     * @param request
     * @return
     */
    public static String getClientIp(HttpServletRequest request) {
        /// IP주소 확인, 리버스 프락시 설정시 remote_addr로는 접근 IP를 확인할 수 없음
        String ip = request.getHeader("X-Forwarded-For");
        if(!StringUtil.isEmpty(ip) && !StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = ip.split(",")[0];
        else
            ip = request.getHeader("Proxy-Client-IP");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = request.getHeader("WL-Proxy-Client-IP");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = request.getHeader("HTTP_CLIENT_IP");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = request.getHeader("HTTP_X_FORWARDED_FOR");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = request.getHeader("X-Real-IP");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = request.getHeader("X-RealIP");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
            ip = request.getHeader("REMOTE_ADDR");

        if(StringUtil.isEmpty(ip) || StringUtil.isIgnoreEquals(ip, "unknown"))
           ip = request.getRemoteAddr();
        
        return ip;
    }
    
    /**
     * IPv4 주소스트링을 정수값으로 변환
     * @param ipOStr
     * @return 0(파라메터 없음), -1(변환오류), 変換된값
     */
    public static long getIpV4ToLong(String ipOStr) {
        if(StringUtil.isEmpty(ipOStr))
            return 0;
        
        String[] ipStrs = StringUtil.stringToArray(ipOStr.trim(), "[.]");
        return getIpV4ToLong(ipStrs);
    }
    
    /**
     * IPv4 주소스트링을 정수값으로 변환
     * @param ipStrs
     * @return 0(파라메터 없음), -1(변환오류), 変換된값
     */
    public static long getIpV4ToLong(String[] ipStrs) {
        if(ipStrs == null)
            return 0;

        int ipLen = 4;
        if(ipStrs.length < ipLen)
            return -1;

        int maxI = ipLen - 1;
        long ipNum = 0;
        try {
            for(String ipStr : ipStrs) {
                if(maxI == 0)
                    ipNum += Long.parseLong(ipStr.trim());
                else
                    ipNum +=  Long.parseLong(ipStr.trim()) << (maxI * 8) ;
                maxI--;
            }
        } catch (Exception e) {
            ipNum = -1;
        }
        return ipNum;
    }
    
    /**
     * 클라이언트 접근 제한 코드를 얻는다.
     * @param request
     * @param accessRestrict  0(모두허용후 제한설정), 1(모두제한후 허용설정)
     * @param restrictIps
     * @return 500(System Error), 403(Servlet Access Error), 403.1(Access Restrict Error), 200(Success)
     */
    public static double getResponseAccessCode(HttpServletRequest request, int accessRestrict, String[] restrictIps) {
        /// Access Code 번호 체크, 0~1까지만 시스템 사용
        if(accessRestrict < 0 || accessRestrict > 1)
            return 403.1;
        
        // 시작시 접근 설정
        boolean isAccess = (accessRestrict == 1)? false : true;
        if(restrictIps != null) {
            // 접근 제한은 클라이언트가 보내는 헤더가 아닌 접속 주소로 확인(리버스 프락시 뒤에서는 컨테이너의 프락시 설정이 접속 주소를 정함)
            String clientIp = request.getRemoteAddr();
            long clientIpNum = ClientUtil.getIpV4ToLong(clientIp); 

            /// 접근 가능 IP 존재 체크
            String[] restrictIpTmps;
            String restrictIp;
            long restrict1Num;
            long restrict2Num;
            for(int i=0; i<restrictIps.length; i++) {
                restrictIp = restrictIps[i];
                restrictIpTmps = restrictIp.split("[-~]");
                restrict1Num = getIpV4ToLong(restrictIpTmps[0]);
                restrict2Num = (restrictIpTmps.length > 1)? getIpV4ToLong(restrictIpTmps[1]) : 0;
                if(restrict1Num <= 0 || restrict2Num == -1)
                    return 500.0;
                
                /// 접근 가능 IPV4가 있는지 확인
                if(((restrict2Num <= 0 && clientIpNum == restrict1Num) || (restrict2Num > 0 && (clientIpNum >= restrict1Num && clientIpNum <= restrict2Num)))) {
                    isAccess = (accessRestrict == 1)? true : false;
                    break;
                }
             }
                
            if(isAccess) {
                return 200.0;
            }

            logger.info(clientIp + " " + request.getRequestURL());
            return 403.0;
        }
        
        return 200.0;
    }
}
