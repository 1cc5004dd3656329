package com.brareno.baseadapter.module;

/**
 * Marks a BaseQuickAdapter whose data is loaded page by page; the host appends each further page
 * with addData.
 */
public interface LoadMoreModule {
}
