/*
 * Turns a list of texts into cached wave files through the shared synthesizer. A loader builds one
 * Task per text whose file is missing; load registers the loader in a static weak-reference
 * registry keyed by its hash code and sends every task through TTSCore. Callbacks come back via
 * getLoader: start writes a wave header, data is appended, finish rewrites the header with the
 * real sizes, and error deletes the file. Each finished or failed task leaves mTasks and wakes
 * waitFinish, and failed tasks are kept for getErrorTask.
 */
package com.brareno.dingteach.tts;

import android.os.Parcel;
import android.os.Parcelable;

import com.brareno.dingteach.App;
import com.brareno.dingteach.core.VoicePacket;
import com.brareno.util.$;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class TTSLoader {
    /**
     * Weak references keep a loader here only while its owner holds it; cleared entries are pruned
     * on each lookup.
     */
    private static final LinkedList<WeakReference<TTSLoader>> sLoaders = new LinkedList<>();

    private final LinkedList<Task> mTasks = new LinkedList<>();

    private final ArrayList<Task> mErrorTask = new ArrayList<>();

    /**
     * One header is shared by all of this loader's tasks, mono at 16000 Hz and 16 bits, and its
     * size fields are rewritten at each start and finish.
     */
    private final WaveHeader mWaveHeader = new WaveHeader(1, 16000, 16);

    public TTSLoader(VoicePacket packet) {
        ArrayList<String> texts = packet.getVoiceTexts();
        File voiceCache = App.getInstance().getVoiceCache();
        init(voiceCache, texts);
    }

    public TTSLoader(File dir, ArrayList<String> texts) {
        init(dir, texts);
    }

    public TTSLoader(File dstFile, String text) {
        // This constructor never checks for an existing file, so the text is always synthesized
        // again.
        Task task = new Task(hashCode(), text, dstFile.getAbsolutePath());
        mTasks.addLast(task);
    }

    private void init(File voiceCache, ArrayList<String> texts) {
        for (String text : texts) {
            File dstFile = $.newFile(voiceCache, VoicePacket.createVoiceName(text));
            // Texts whose file already exists get no task, so with everything cached load sends
            // nothing and waitFinish returns at once.
            if (!$.fileExists(dstFile)) {
                Task task = new Task(hashCode(), text, dstFile.getAbsolutePath());
                mTasks.addLast(task);
            }
        }
    }

    static TTSLoader getLoader(int code) {
        synchronized (sLoaders) {
            return findLoaderFromCode(code);
        }
    }

    /**
     * Callers must hold the sLoaders lock. The whole list is scanned, so cleared references are
     * removed even after a match is found.
     */
    private static TTSLoader findLoaderFromCode(int code) {
        TTSLoader target = null;
        ListIterator<WeakReference<TTSLoader>> iterator = sLoaders.listIterator();
        while (iterator.hasNext()) {
            TTSLoader current = iterator.next().get();
            if (current != null) {
                if (current.hashCode() == code) target = current;
            } else {
                iterator.remove();
            }
        }
        return target;
    }

    /**
     * An offset of -1 appends at the current end of file. With hasHeader the file is deleted and
     * recreated, so a task starts from an empty file; without it, a missing file is left alone and
     * the data is dropped, which is what happens to chunks arriving after an error deleted the
     * file. IO failures are only printed.
     */
    private static void writeData(String filePath, boolean hasHeader, int offset, byte[] data) {
        File file = new File(filePath);
        boolean exists = file.exists() && file.isFile();
        if (hasHeader || exists) {
            try {
                if (hasHeader) {
                    if (exists) file.delete();
                    file.createNewFile();
                }
                RandomAccessFile f = new RandomAccessFile(file, "rw");
                try {
                    long location = offset == -1 ? f.length() : offset;
                    f.seek((int) location);
                    f.write(data);
                } finally {
                    f.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void beginWave(String filePath, WaveHeader header) {
        // Length 0 gives size fields that are wrong for any real file; endWave overwrites them
        // once the length is known.
        header.update(0);
        writeData(filePath, true, 0, header.getHeaderInfo());
    }

    private static void appendData(String filePath, byte[] data) {
        writeData(filePath, false, -1, data);
    }

    private static void endWave(String filePath, WaveHeader header) {
        // The length covers the 44 header bytes, so a file of 32044 bytes gets a data size of
        // 32000 and a RIFF size of 32036.
        header.update(new File(filePath).length());
        writeData(filePath, false, 0, header.getHeaderInfo());
    }

    public synchronized void load() {
        synchronized (sLoaders) {
            // If this loader is already registered, the call does nothing, so repeated load calls
            // do not send the tasks twice.
            TTSLoader loader = findLoaderFromCode(hashCode());
            if (loader == null) {
                sLoaders.addLast(new WeakReference<>(this));
                for (Task task : mTasks)
                    TTSCore.getInstance().request(task);
            }
        }
    }

    void synthesizeStart(Task task) {
        beginWave(task.path, mWaveHeader);
    }

    void synthesizeDataArrived(Task task, byte[] data) {
        appendData(task.path, data);
    }

    void synthesizeFinish(Task task) {
        $.info("TTS-NEW", "下载成功：" + task.text);
        endWave(task.path, mWaveHeader);
        // Removing the task before waking waiters means waitFinish sees a shorter list on each
        // wake.
        taskFinish(task.id, false);
    }

    void synthesizeError(Task task) {
        $.info("TTS-NEW", "下载失败：" + task.text);
        // The partial file is deleted, so a later loader built from the same texts finds it
        // missing and queues it again.
        $.deleteFile(task.path);
        taskFinish(task.id, true);
    }

    private void taskFinish(int id, boolean error) {
        synchronized (mTasks) {
            for (Iterator<Task> iterator = mTasks.iterator(); iterator.hasNext(); ) {
                Task next = iterator.next();
                // Ids are compared, not objects, because the callback's Task is a fresh copy
                // decoded from the utterance id.
                if (id == next.id) {
                    if (error) mErrorTask.add(next);
                    iterator.remove();
                    // Waiters are woken on each removal, not just the last, and recheck whether
                    // the list is empty.
                    mTasks.notifyAll();
                    break;
                }
            }
        }
    }

    /**
     * Blocks until every task has finished or failed. On interrupt the loop keeps waiting and the
     * flag is restored once the wait ends.
     */
    public void waitFinish() {
        boolean interrupted = false;
        synchronized (mTasks) {
            while (!mTasks.isEmpty()) {
                try {
                    mTasks.wait();
                } catch (InterruptedException ignored) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }

    public ArrayList<Task> getErrorTask() {
        // This is the live list, filled under the mTasks lock, so it is complete only after
        // waitFinish returns.
        return mErrorTask;
    }

    public static final class Task implements Parcelable {
        final int loader;
        final int id;

        public final String text;
        public final String path;

        private Task(int loader, String text, String path) {
            this.loader = loader;
            this.text = text;
            this.path = path;
            // The id is this object's identity hash; the parcel constructor reads it back instead,
            // so decoded copies keep the original id.
            this.id = hashCode();
        }

        private Task(Parcel in) {
            // Fields are read in the same order writeToParcel writes them; changing one order
            // without the other breaks decoding.
            loader = in.readInt();
            id = in.readInt();
            text = in.readString();
            path = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(loader);
            dest.writeInt(id);
            dest.writeString(text);
            dest.writeString(path);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Task> CREATOR = new Creator<Task>() {
            @Override
            public Task createFromParcel(Parcel in) {
                return new Task(in);
            }

            @Override
            public Task[] newArray(int size) {
                return new Task[size];
            }
        };

        static Task fromString(String input) {
            return $.parcelFromBytes($.base64.decodeToBytes(input), CREATOR);
        }

        static String toString(Task task) {
            return $.base64.encodeFromBytes($.parcelToBytes(task));
        }
    }
}
