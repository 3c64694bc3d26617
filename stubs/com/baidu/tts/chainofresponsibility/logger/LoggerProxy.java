// Stand-in for the Baidu TTS SDK's log switch.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    public static boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }
}
