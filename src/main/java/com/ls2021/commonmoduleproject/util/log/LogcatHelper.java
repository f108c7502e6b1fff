/*
 * Copies this process's logcat output into a file under the app's external files logs directory.
 * getInstance builds one shared instance, whose constructor runs init to set the directory and
 * record whether external storage is mounted, and then stores the process id. start launches a
 * LogDumper thread that runs logcat and appends each line containing the pid, prefixed with
 * MyDate.getDateEN(), to a new file. stop asks that thread to end and drops it. hasSDCard and
 * PATH_LOGCAT are static and set by init, so start does nothing when storage was not mounted.
 */
package com.ls2021.commonmoduleproject.util.log;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

// 日志管理
public class LogcatHelper {

    private static volatile LogcatHelper INSTANCE = null;

    private static String PATH_LOGCAT;

    private LogDumper mLogDumper = null;

    private int mPId;

    /**
     * 初始化目录
     */
    public void init(Context context) {

        try {
            String state = Environment.getExternalStorageState();
            // hasSDCard is what start() checks. When storage is not mounted, no directory is made
            // and logging stays off.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                hasSDCard = true;
                PATH_LOGCAT = context.getExternalFilesDir("/logs").getAbsolutePath();

                File file = new File(PATH_LOGCAT);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                hasSDCard = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasSDCard;

   private LogcatHelper(Context context){
        init(context);
        mPId = android.os.Process.myPid();
    }

    private static Object syncRoot = new Object();

    /**
     * Double-checked locking on syncRoot, with a volatile INSTANCE, creates the helper once. The
     * context from the first call is the one init uses, and later contexts are ignored.
     */
    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (syncRoot) {
                if (INSTANCE == null) {  // 只可以单例
                    INSTANCE = new LogcatHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    public void start() {
        if (!hasSDCard) {
            return;
        }
        // stop() clears mLogDumper, so each start after a stop makes a new thread and a new log
        // file. A start while the thread runs does nothing.
        if (mLogDumper == null) {
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
            mLogDumper.start();
        }
    }

    public void stop() {
        if (mLogDumper != null) {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private class LogDumper extends Thread {

        private Process logcatProc;
        private BufferedReader mReader = null;
        /**
         * volatile so that a stopLogs call from another thread is seen by the read loop. The loop
         * checks it only between lines, so the thread ends after the next line arrives or when
         * logcat's output ends.
         */
        private volatile boolean mRunning = true;
        String cmds = null;
        private String mPID;
        private FileOutputStream out = null;

        public LogDumper(String pid, String dir) {
            mPID = pid;
            try {
                // The file name comes from MyDate.getFileName(), so each LogDumper writes to its
                // own file. If the file cannot be opened, out stays null and lines are read but
                // not written.
                out = new FileOutputStream(new File(dir, "ml-" + MyDate.getFileName() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            /**
             * 日志等级：*:v , *:d , *:w , *:e , *:f , *:s
             */

            cmds = "logcat *:e *:i | grep \"(" + mPID + ")\"";
        }

        public void stopLogs() {
            mRunning = false;
        }

        @Override
        public void run() {
            try {
                logcatProc = Runtime.getRuntime().exec(cmds);

                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
                String line = null;
                // Blank lines are skipped, and only lines containing the pid text are written.
                while (mRunning && (line = mReader.readLine()) != null) {
                    if (!mRunning) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (out != null && line.contains(mPID)) {
                        out.write((MyDate.getDateEN() + "  " + line + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {

                // Cleanup runs whether the loop ends normally, by stop, or by an IOException. The
                // logcat process is destroyed and both streams are closed.
                if (logcatProc != null) {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null) {
                    try {
                        mReader.close();
                        mReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }

    }

}
