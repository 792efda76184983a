/*
 * Wraps a text message body whose state lives in native code: each of the three constructors fills
 * that state through an overloaded nativeInit, text() reads the text back, and finalize releases
 * the native state before the superclass finalizer runs.
 */
package com.hyphenate.chat.adapter.message;

public class EMATextMessageBody extends EMAMessageBody{

    private EMATextMessageBody(){
        nativeInit("");
    }

    public EMATextMessageBody(EMATextMessageBody body){
        nativeInit(body);
    }

    public EMATextMessageBody(String text){
        nativeInit(text);
    }

    native void nativeInit(String text);
    native void nativeInit(EMATextMessageBody body);

    @Override
    public void finalize() throws Throwable {
        nativeFinalize();
        super.finalize();
    }

    public String text(){
        return nativeText();
    }

    native void nativeFinalize();

    native String nativeText();

}
