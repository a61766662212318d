/*
 * Lists the three kinds of login the code distinguishes.
 */
package com.allemex.cygg.bean;

public enum LoginType {

    normal(), thirdPart(), tourist();

    LoginType() {

    }
}
