/*
 * Resets static state by reflection, looking classes up by name: reset first empties each static
 * collection named in LISTS, then in each HOLDERS class sets to null every static, non-final field
 * whose type is that class itself or SharedPreferences. A class or field that cannot be found or
 * set fails reset with an AssertionError.
 */
package com.brareno.dingteach.testing;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps one class loader for every test of a sandbox, so the app's process-wide
 * singletons would carry one test's user, workspace or preferences into the next. Before each
 * test they are dropped, as a new process would have them.
 */
final class Singletons {

    /**
     * Only static non-final fields typed as the class itself or as SharedPreferences are cleared;
     * other static fields, final instances among them, keep their values.
     */
    private static final String[] HOLDERS = {
            "com.brareno.robotpen.DeviceManager",
            "com.brareno.robotpen.RobotDeviceHelper",
            "com.brareno.dingteach.tts.TTSCore",
            "com.brareno.dingteach.manager.UserManager",
            "com.brareno.dingteach.manager.DeviceManager",
            "com.brareno.dingteach.manager.CommonManager",
            "com.brareno.dingteach.manager.ChapterManager",
            "com.brareno.dingteach.manager.RecordManager",
            "com.brareno.dingteach.manager.VersionManager",
            "com.brareno.dingteach.manager.DataManager",
            "com.brareno.dingteach.manager.PlayerManager",
            "com.brareno.dingteach.helper.PaperHelper",
            "com.brareno.dingteach.helper.video.SeamlessPlayHelper",
            "com.brareno.dingteach.core.ai.AiWorkspace",
            "com.brareno.dingteach.core.Workspace",
            "com.brareno.dingteach.core.paper.PaperWorkspace",
            "com.brareno.dingteach.core.VoicePacket",
            "com.brareno.media.ChapterHelper",
            "com.brareno.chat.helper.VoiceHelper",
            "com.azhon.appupdate.manager.DownloadManager",
            "com.brareno.dingteach.dialog.device.DeviceReconnectIndicator",
    };

    /**
     * Static final lists of listeners and open screens: emptied, as a new process has them.
     */
    private static final String[][] LISTS = {
            {"com.brareno.robotpen.RobotPen", "sRobotDeviceConnectListeners"},
            {"com.brareno.robotpen.RobotPen", "sRobotDeviceDisconnectListener"},
            {"com.brareno.robotpen.RobotPen", "sOnDeviceInfoListener"},
            {"com.brareno.robotpen.RobotPen", "sOnRobotDevicePointListener"},
            {"com.brareno.dingteach.activity.ChatActivity", "sChatActivities"},
            {"com.brareno.dingteach.ai.event.XEventBus", "mListeners"},
    };

    private Singletons() {
    }

    static void reset() {
        for (String[] list : LISTS) {
            try {
                // Loading with initialize false keeps the lookup itself from running static
                // initializers. The field's value must be a non-null Collection, because it is
                // cast and cleared in place rather than replaced.
                Field field = Class.forName(list[0], false, Singletons.class.getClassLoader()).getDeclaredField(list[1]);
                field.setAccessible(true);
                ((java.util.Collection<?>) field.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                // A class or field that is not found by this name stops the run here rather than
                // leaving its state in place.
                throw new AssertionError(e);
            }
        }
        for (String name : HOLDERS) {
            Class<?> type;
            try {
                type = Class.forName(name, false, Singletons.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            for (Field field : type.getDeclaredFields()) {
                int m = field.getModifiers();
                // A field typed as an interface or superclass of the holder is not matched,
                // because the type must equal the holder class exactly.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()
                        && (field.getType() == type || field.getType().getName().equals("android.content.SharedPreferences"))) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }
}
