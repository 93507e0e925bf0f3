/*
 * Holds the signed-in user's member key as text and user type as a number, through plain accessors
 * with no checks.
 */
package rbs.egovframework;

/**
 * 로그인 사용자 정보
 */
public class LoginVO {
	private String memberIdx;
	private int usertypeIdx;

	public String getMemberIdx() {
		return memberIdx;
	}

	public void setMemberIdx(String memberIdx) {
		this.memberIdx = memberIdx;
	}

	public int getUsertypeIdx() {
		return usertypeIdx;
	}

	public void setUsertypeIdx(int usertypeIdx) {
		this.usertypeIdx = usertypeIdx;
	}
}
