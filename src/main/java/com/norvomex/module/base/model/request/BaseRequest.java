package com.norvomex.module.base.model.request;

/**
 * Paging fields that every list request sends. Written in Java because callers use both the
 * property form (request.pageNo) and the setter (setPageNo).
 */
public class BaseRequest {

    /**
     * Pages count from 1, and stepBackPage never takes pageNo below that.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    public int getPageNo() {
        return pageNo;
    }

    /**
     * No check is made here, so 0 or a negative number is kept as given.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /** Goes back to the page before, never below the first, so a page that failed is asked for again. */
    public void stepBackPage() {
        if (pageNo > 1) {
            pageNo--;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
