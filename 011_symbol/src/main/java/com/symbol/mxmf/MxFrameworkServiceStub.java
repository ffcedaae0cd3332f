/*
 * Server-side base class that decodes incoming Binder transactions and dispatches them to a
 * subclass's processXml and executeWithParams, writing each string result into the reply.
 * asInterface gives callers the local object when the binder is in the same process, otherwise a
 * MxFrameworkServiceProxy.
 */
package com.symbol.mxmf;

public abstract class MxFrameworkServiceStub extends android.os.Binder implements IMxFrameworkService2{
	
	/**
	 * Shared with the proxy; a token mismatch makes enforceInterface reject the call.
	 */
	static final String DESCRIPTOR = "com.symbol.mxmf.IMxFrameworkService";
	/**
	 * These codes must match what the proxy sends, counting up from the first user transaction
	 * code.
	 */
	static final int TRANSACTION_processXml = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_executeWithParams = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

	public MxFrameworkServiceStub() {
        // Registers this object so that queryLocalInterface with DESCRIPTOR returns it to
        // same-process callers.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IMxFrameworkService2 asInterface(android.os.IBinder obj){
        if ((obj==null)) {
            return null;
        }
    	android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin!=null)&&(iin instanceof IMxFrameworkService2))) {
            return ((IMxFrameworkService2)iin);
        }
        return new MxFrameworkServiceProxy(obj);
    }
    
    @Override
    public android.os.IBinder asBinder(){
        return this;
    }
    
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
            // Answers the standard interface query with the descriptor string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_processXml : {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _result = this.processXml(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_executeWithParams : {
            	data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                // Read with this class's loader, in the same order the proxy wrote the arguments.
                java.util.Map _arg1 = data.readHashMap(getClass().getClassLoader());
                String _result = this.executeWithParams(_arg0, _arg1);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
