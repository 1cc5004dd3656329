/*
 * Stand-in for Luban's OnCompressListener (Luban is not served by Maven Central). Called on the
 * main looper.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
