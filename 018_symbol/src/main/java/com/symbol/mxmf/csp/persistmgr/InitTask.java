/*
 * Waits in the background for the privileged command runner, polling up to 10 times at 500 ms
 * (about five seconds). Once the runner is found it is published, together with a
 * PrivilegedScriptRunner, in MxPersistCSPService's static fields.
 */
package com.symbol.mxmf.csp.persistmgr;

import android.os.AsyncTask;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

public class InitTask extends AsyncTask {
    final MxPersistCSPService service;

    public InitTask(MxPersistCSPService service) {
        this.service = service;
    }

    protected String waitForCommandRunner(String... args) {
        int attempt = 0;

        while(this.service.frameworkHelper.getRunner() == null && attempt < 10) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ++attempt;
        }

        // If the runner never appears, both static fields keep their previous values; the returned
        // string is empty either way.
        if (this.service.frameworkHelper.getRunner() != null) {
            MxPersistCSPService.commandRunner = (IPrivilegedCommandRunner)this.service.frameworkHelper.getRunner();
            MxPersistCSPService.executor = new PrivilegedScriptRunner(this.service.getApplicationContext(), MxPersistCSPService.commandRunner);
        }

        return "";
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.waitForCommandRunner();
    }
}
