package com.brareno.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks and asks for runtime permissions, and after an answer calls back the receiver's methods
 * marked {@link AfterPermissionGranted} or {@link AfterPermissionDenied} with the request code.
 */
public final class EasyPermissions {

    private EasyPermissions() {
    }

    /**
     * True when every one of perms is granted (also when none is given).
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... perms) {
        fragment.requestPermissions(perms, requestCode);
    }

    /**
     * Calls each no-argument method of receiver (private ones and inherited ones too) marked
     * {@link AfterPermissionGranted} with requestCode when every permission was granted, else each
     * marked {@link AfterPermissionDenied} with it. A method is called at most once.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        invokeAnnotated(receiver, requestCode, granted);
    }

    private static void invokeAnnotated(Object receiver, int requestCode, boolean granted) {
        // Invoking a method runs its override, so a name found again up the hierarchy is skipped.
        Set<String> seen = new HashSet<>();
        for (Class<?> clazz = receiver.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getParameterTypes().length != 0 || !matches(method, requestCode, granted)
                        || !seen.add(method.getName())) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot call " + method, e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        }
    }

    private static boolean matches(Method method, int requestCode, boolean granted) {
        if (granted) {
            AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
            return annotation != null && annotation.value() == requestCode;
        }
        AfterPermissionDenied annotation = method.getAnnotation(AfterPermissionDenied.class);
        return annotation != null && annotation.value() == requestCode;
    }
}
