package com.allemex.cygg.struct.func;

/**
 * <p>回调方法接口</p>
 */
public interface IFunc {

}
