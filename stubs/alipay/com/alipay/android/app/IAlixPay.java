/*
 * Stands for the interface of the Alipay secure-payment plug-in (安全支付服务, package com.alipay.android.app),
 * which can't be had here: written by hand in the shape the aidl tool generates, with only the methods
 * com.zenmedor.movingshop.alipay.PayHelper calls.
 */
package com.alipay.android.app;

public interface IAlixPay extends android.os.IInterface {

	public static abstract class Stub extends android.os.Binder implements com.alipay.android.app.IAlixPay {
		private static final java.lang.String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static com.alipay.android.app.IAlixPay asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.alipay.android.app.IAlixPay))) {
				return ((com.alipay.android.app.IAlixPay) iin);
			}
			return new com.alipay.android.app.IAlixPay.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_Pay: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.Pay(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.alipay.android.app.IRemoteServiceCallback _arg0;
				_arg0 = com.alipay.android.app.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.alipay.android.app.IRemoteServiceCallback _arg0;
				_arg0 = com.alipay.android.app.IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.alipay.android.app.IAlixPay {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public java.lang.String Pay(java.lang.String info) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(info);
					mRemote.transact(Stub.TRANSACTION_Pay, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(com.alipay.android.app.IRemoteServiceCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(com.alipay.android.app.IRemoteServiceCallback callback)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_Pay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public java.lang.String Pay(java.lang.String info) throws android.os.RemoteException;

	public void registerCallback(com.alipay.android.app.IRemoteServiceCallback callback)
			throws android.os.RemoteException;

	public void unregisterCallback(com.alipay.android.app.IRemoteServiceCallback callback)
			throws android.os.RemoteException;
}
