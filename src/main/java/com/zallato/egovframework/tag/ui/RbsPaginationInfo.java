/*
 * Pagination info whose total page count and first page of the visible page block are computed
 * with integer arithmetic from the inherited record and page settings; it also carries three unit
 * values that are only stored and returned.
 */
package com.zallato.egovframework.tag.ui;

import egovframework.rte.ptl.mvc.tags.ui.pagination.PaginationInfo;

public class RbsPaginationInfo extends PaginationInfo {

    private int unitBeginCount;
    private int unitEndCount;
    private int unitStep;

    @Override
    public int getTotalPageCount() {
        int totalPageCount = 0;
        if (getRecordCountPerPage() > 0) {
            // Example: 25 records at 10 per page gives (24/10)+1 = 3; 0 records gives (-1/10)+1 =
            // 1, because Java integer division truncates toward zero.
            totalPageCount = (((getTotalRecordCount() - 1) / getRecordCountPerPage()) + 1);
        }
        return totalPageCount;
    }

    @Override
    public int getFirstPageNoOnPageList() {
        int firstPageNoOnPageList = 0;
        if (getPageSize() > 0) {
            // Example: current page 13 with a block size of 10 gives (12/10)*10+1 = 11, so the
            // block shows pages 11 to 20.
            firstPageNoOnPageList = (((getCurrentPageNo() - 1) / getPageSize()) * getPageSize()) + 1;
        }
        return firstPageNoOnPageList;
    }

    public int getUnitBeginCount() {
        return unitBeginCount;
    }

    public void setUnitBeginCount(int unitBeginCount) {
        this.unitBeginCount = unitBeginCount;
    }

    public int getUnitEndCount() {
        return unitEndCount;
    }

    public void setUnitEndCount(int unitEndCount) {
        this.unitEndCount = unitEndCount;
    }

    public int getUnitStep() {
        return unitStep;
    }

    public void setUnitStep(int unitStep) {
        this.unitStep = unitStep;
    }
}
