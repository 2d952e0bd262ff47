/*
 * Evaluates a JavaScript source string with Mozilla Rhino and returns the result's toString. Each
 * call enters a context on the current thread, builds a fresh standard scope that exposes this
 * object as javaContext and its class loader as javaLoader, and exits the context in finally.
 */
package com.selletix.android.pu.Utils.Helper;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * 脚本引擎类
 */
public class JSEngine {
    /**
     * 运行JS脚本
     * @param source
     * @return
     */
    public String runScript(String source) {
        //得到Rhino的环境
        Context cx = Context.enter();
        // Level -1 selects Rhino's interpreter, which does not generate JVM bytecode at run time.
        cx.setOptimizationLevel(-1);
        try {
            //利用Rhino的环境得到基于标准的脚本对象
            ScriptableObject scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "javaContext",
                    Context.javaToJS(this, scope));
            ScriptableObject.putProperty(scope, "javaLoader",
                    Context.javaToJS(JSEngine.class.getClassLoader(), scope));

            Object result = cx.evaluateString(scope, source, "JSEngine",1, null);
            return result.toString();
        } finally {
            Context.exit();
        }
    }
}
