/*
 * An action with no argument and no result, tagged by the empty IAction interface.
 */
package com.allemex.cygg.struct.action;

public interface Action0 extends IAction {
    void call();
}
