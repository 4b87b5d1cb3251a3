package com.velvonex.sdk.iapi.statistics;

/**
 * 说明：统计接口
 */
public interface IStatisticsAction {
}
