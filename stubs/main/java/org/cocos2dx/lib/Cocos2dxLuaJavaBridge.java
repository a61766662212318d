package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua state here, so each call that would reach
 * Lua is printed on standard output, name and value.
 */
public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua " + luaFunctionName + "(" + value + ")");
        return 0;
    }
}
