/*
 * Stand-in for the eGovFrame pagination class, which no package registry serves: the page figures
 * that RbsPaginationInfo builds on, worked out from the current page, the page size, the records
 * per page and the total record count.
 */
package egovframework.rte.ptl.mvc.tags.ui.pagination;

public class PaginationInfo {

	private int currentPageNo;
	private int recordCountPerPage;
	private int pageSize;
	private int totalRecordCount;

	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public void setCurrentPageNo(int currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public int getRecordCountPerPage() {
		return recordCountPerPage;
	}

	public void setRecordCountPerPage(int recordCountPerPage) {
		this.recordCountPerPage = recordCountPerPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	public int getTotalPageCount() {
		return recordCountPerPage > 0 ? (totalRecordCount + recordCountPerPage - 1) / recordCountPerPage : 0;
	}

	public int getFirstPageNoOnPageList() {
		return pageSize > 0 ? ((currentPageNo - 1) / pageSize) * pageSize + 1 : 0;
	}
}
