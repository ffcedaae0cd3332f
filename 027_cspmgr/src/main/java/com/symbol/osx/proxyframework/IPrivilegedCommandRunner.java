/*
 * Declares a binder interface for running a command and then working with it by an int id: writing
 * input, reading output and error, waiting and exiting.
 */
package com.symbol.osx.proxyframework;

public interface IPrivilegedCommandRunner extends android.os.IInterface
{
    public int execute(java.lang.String cmd) throws android.os.RemoteException;
    public void writeInput(int id, byte[] data) throws android.os.RemoteException;
    public int readOutput(int id, byte[] output, int len) throws android.os.RemoteException;
    public int readError(int id, byte[] error, int len) throws android.os.RemoteException;
    /**
     * This wait(int, int) overloads Object.wait(long, int), and a call with two int arguments
     * resolves to this method.
     */
    public boolean wait(int id, int timeout) throws android.os.RemoteException;
    public int exit(int id, int timeout) throws android.os.RemoteException;
}
