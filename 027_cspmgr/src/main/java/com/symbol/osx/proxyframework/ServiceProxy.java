package com.symbol.osx.proxyframework;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side shared by the osx proxies that have no hand-written transact code: each call writes
 * the interface token and then its arguments in the order the stub's onTransact reads them, and
 * reads the reply after its exception header.
 */
public abstract class ServiceProxy implements IInterface {
	public interface Args { void write(Parcel data); }
	public interface Reply<T> { T read(Parcel reply); }

	protected static final Reply<Boolean> BOOLEAN = reply -> reply.readInt() != 0;
	protected static final Reply<Integer> INT = Parcel::readInt;
	protected static final Reply<String> STRING = Parcel::readString;

	private final IBinder remote;
	private final String descriptor;

	protected ServiceProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	public IBinder asBinder() {
		return remote;
	}

	/** reply null: a void call; args null: no arguments. */
	protected <T> T call(int code, Reply<T> reply, Args args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel result = Parcel.obtain();
		try {
			data.writeInterfaceToken(descriptor);
			if (args != null) {
				args.write(data);
			}
			remote.transact(code, data, result, 0);
			result.readException();
			return reply == null ? null : reply.read(result);
		} finally {
			result.recycle();
			data.recycle();
		}
	}
}
