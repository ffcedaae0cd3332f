/*
 * Stand-in for the device's privileged command runner, bound by the action
 * com.symbol.osx.proxyframework.IPrivilegedCommandRunner. The interface and its Proxy are project code, so
 * this binder speaks their wire contract (descriptor, code 1 execute(cmd) -> job id, code 6 exit(id,
 * timeout) -> exit status, -1 for an unknown job). It runs what the CSPs hand it, "/system/bin/sh <script>"
 * or one command line, line by line with single quotes as the shell reads them:
 *   setprop key value   sets the system property (android.os.SystemProperties)
 *   chown owner path    records the owner of an existing path in owners (status 1 if it is missing)
 *   echo text > file    writes text and a newline to the file (status 1 if it cannot be written);
 *                       without > the text goes to the job's output, which is not kept
 * Any other command fails with status 127, as the shell's "not found".
 *
 * In a test: PrivilegedCommandRunnerService runner = PrivilegedCommandRunnerService.install();
 */
package com.symbol.osx.proxyframework;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.symbol.host.ServiceHost;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivilegedCommandRunnerService extends Binder {
    private static final String DESCRIPTOR = "com.symbol.osx.proxyframework.IPrivilegedCommandRunner";
    /** The owner ("user:group") that chown gave each path. */
    public final Map<String, String> owners = new HashMap<>();
    /** The exit status of each job, job id - 1. */
    private final List<Integer> jobs = new ArrayList<>();

    /** A new runner that answers the app's bindService by the interface's action. */
    public static PrivilegedCommandRunnerService install() {
        PrivilegedCommandRunnerService runner = new PrivilegedCommandRunnerService();
        ServiceHost.serve(runner, new ComponentName("com.symbol.osx.proxyframework",
                PrivilegedCommandRunnerService.class.getName()), new Intent(DESCRIPTOR));
        return runner;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 6) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int result = code == 1 ? execute(data.readString()) : exit(data.readInt());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }

    private synchronized int execute(String cmd) {
        jobs.add(run(cmd));
        return jobs.size();
    }

    private synchronized int exit(int job) {
        return job >= 1 && job <= jobs.size() ? jobs.get(job - 1) : -1;
    }

    private int run(String line) {
        List<String> w = words(line);
        try {
            switch (w.isEmpty() ? "" : w.get(0)) {
                case "":
                    return 0;
                case "/system/bin/sh":
                case "sh":
                    int status = 0;
                    for (String scriptLine : Files.readAllLines(new File(w.get(1)).toPath())) {
                        status = run(scriptLine);
                    }
                    return status;
                case "setprop":
                    SystemProperties.set(w.get(1), w.get(2));
                    return 0;
                case "chown":
                    if (!new File(w.get(2)).exists()) {
                        return 1;
                    }
                    owners.put(w.get(2), w.get(1));
                    return 0;
                case "echo":
                    int to = w.indexOf(">");
                    if (to < 0) {
                        return 0;
                    }
                    Files.write(new File(w.get(to + 1)).toPath(), (String.join(" ", w.subList(1, to)) + "\n").getBytes());
                    return 0;
                default:
                    return 127;
            }
        } catch (IOException | RuntimeException e) {
            return 1;
        }
    }

    /** The words of a command line: blanks separate them, single quotes keep text whole, \ escapes a character. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (!quoted && Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            word = word == null ? new StringBuilder() : word;
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '\\' && !quoted && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else {
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
