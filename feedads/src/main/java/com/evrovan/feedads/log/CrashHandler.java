/*
 * Installs itself as the process's default uncaught-exception handler and remembers the previous
 * one. For each crash it renders the stack trace. Only if some frame lies in the
 * com.evrovan.feedads package does it build a LogEntity and pass it to LogCache with caching on.
 * It then passes the crash to the previous handler, or kills the process when there was none.
 */
package com.evrovan.feedads.log;

import android.content.Context;

import com.evrovan.feedads.data.entity.LogEntity;
import com.evrovan.feedads.AdUtils;
import com.evrovan.feedads.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    private CrashHandler() {
    }

    private static CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;

    public void init(Context context){
        // The previous handler is saved before being replaced, so crashes keep flowing down the
        // existing chain.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String stack = getStackString(ex);
            // A crash with no frame in this package goes straight to the previous handler without
            // being logged.
            if(!isSdkCrash(stack)){
                //交给默认全局异常handler处理
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
                return;
            }
            LogEntity entity = buildLogEntity(stack, ex);
            //send or cache the error
            LogCache.getInstance().sendOrCache(entity, true);
        } catch (Exception e) {
            // Any failure while logging is swallowed so the crash still reaches the handler chain
            // below.
            Logger.info(e);
        }
        //交给默认全局异常handler处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 返回堆栈
     * @param ex
     * @return
     */
    private String getStackString(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * 检测是否为sdk的crash
     * @param stack
     * @return
     */
    private boolean isSdkCrash(String stack) {
        if(null == stack){
            return false;
        }
        // printStackTrace starts each frame on a new line with a tab, so splitting on "\n\t"
        // leaves frames like "at com.evrovan.feedads.api.AdData.onAdClick(...)", which match;
        // frames under "Caused by" sections are checked too.
        String[] lines = stack.split("\n\t");
        for(String line : lines){
            if(line.startsWith("at com.evrovan.feedads")) {
                return true;
            }
        }
        return false;
    }

    private LogEntity buildLogEntity(String stack, Throwable ex) {
        LogEntity entity = new LogEntity();
        entity.ip = AdUtils.getIpAddress(appContext);

        // The numeric network-type code is stored as a string.
        int networkType = AdUtils.getNetworkType(appContext).getCode();
        entity.network = networkType + "";//获取网络信息

        entity.location = AdUtils.getLocation(appContext);

        entity.time = System.currentTimeMillis() + "";//时间戳

        // Keeps the text before the first colon: "java.lang.NullPointerException: x" gives
        // "java.lang.NullPointerException"; without a message the whole string is kept.
        entity.type = ex.toString().split(":")[0];//异常类型

        entity.code = LogEntity.ExceptionType.CrashException;

        entity.stack = stack;

        return entity;
    }
}
