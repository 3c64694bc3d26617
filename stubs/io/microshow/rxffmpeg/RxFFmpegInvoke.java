// Stand-in for RxFFmpeg (io.microshow.rxffmpeg, ffmpeg over JNI): hands each command to the
// system's ffmpeg program (Debian's ffmpeg package), run as "ffmpeg -y <args>": runCommand on the
// caller's thread; runCommandRxJava on a background thread, whose subscriber hears onFinish or
// onError on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpeg";
    /** Lines of ffmpeg output kept for the error message. */
    private static final int TAIL_LINES = 5;
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    private volatile boolean debug;
    private volatile String program = "ffmpeg";

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The ffmpeg program to run ("ffmpeg" from PATH unless set). */
    public void setProgram(String program) {
        this.program = program;
    }

    /** Prepares one run of the command; it starts when a subscriber is given. */
    public Command runCommandRxJava(String[] command) {
        List<String> args = new ArrayList<>(Arrays.asList(command == null ? new String[0] : command));
        if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) {
            args.remove(0);
        }
        return new Command(args);
    }

    /** Runs the command on the caller's thread: 0 when ffmpeg ended well, else non-zero. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        String error = runCommandRxJava(command).run();
        if (error != null) {
            Log.e(TAG, error);
        }
        return error == null ? 0 : 1;
    }

    /** The synchronous run's listener; its callbacks go unused here (the app passes null). */
    public interface IFFmpegListener {
    }

    public final class Command {
        private final List<String> args;

        Command(List<String> args) {
            this.args = args;
        }

        public List<String> getArgs() {
            return new ArrayList<>(args);
        }

        public void subscribe(final RxFFmpegSubscriber subscriber) {
            Thread worker = new Thread(() -> {
                String error = run();
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (error == null) {
                        subscriber.onFinish();
                    } else {
                        subscriber.onError(error);
                    }
                });
            }, "rxffmpeg");
            worker.setDaemon(true);
            worker.start();
        }

        /** Runs ffmpeg; returns null on success, else a message. */
        private String run() {
            List<String> cmd = new ArrayList<>();
            cmd.add(program);
            cmd.add("-y");
            cmd.addAll(args);
            if (debug) {
                Log.d(TAG, "run: " + cmd);
            }
            try {
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                process.getOutputStream().close();
                Deque<String> tail = new ArrayDeque<>();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (debug) {
                            Log.d(TAG, line);
                        }
                        tail.addLast(line);
                        if (tail.size() > TAIL_LINES) {
                            tail.removeFirst();
                        }
                    }
                }
                int code = process.waitFor();
                if (code == 0) {
                    return null;
                }
                return "ffmpeg exited with code " + code + ": " + String.join("\n", tail);
            } catch (IOException e) {
                return "cannot run " + program + ": " + e.getMessage();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return "ffmpeg run interrupted";
            }
        }
    }
}
