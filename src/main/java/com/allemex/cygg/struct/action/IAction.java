package com.allemex.cygg.struct.action;

/**
 * <p>回调接口</p>
 */
public interface IAction {

}
