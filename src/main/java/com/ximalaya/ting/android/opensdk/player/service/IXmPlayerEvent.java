/*
 * Defines a two-method Binder interface for reporting a player result, with a Stub that receives
 * calls and a Proxy that sends them. asInterface returns the local Stub when the binder is in the
 * same process and otherwise wraps the binder in a Proxy. The Proxy writes the descriptor token
 * and the arguments into a Parcel under code 1 or 2. The Stub's onTransact checks the token, reads
 * the arguments in the same order and calls the matching method.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IXmPlayerEvent extends IInterface {
	public abstract void onError(int what, String extra)
			throws RemoteException;

	public abstract void onSuccess(String model) throws RemoteException;

	public static abstract class Stub extends Binder implements IXmPlayerEvent {

		private static final String DESCRIPTOR = "com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent";
		static final int TRANSACTION_onError = 1;
		static final int TRANSACTION_onSuccess = 2;

		public Stub() {
			// Registers this object under the descriptor so that queryLocalInterface on it returns
			// it directly.
			attachInterface(this, "com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
		}

		public static IXmPlayerEvent asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface("com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
			if ((iin != null) && ((iin instanceof IXmPlayerEvent))) {
				return (IXmPlayerEvent) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// This code is answered by writing the descriptor into reply, without checking a
			// token.
			case 1598968902:
				reply.writeString("com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
				return true;
			case 1: {
				data.enforceInterface("com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
				// Arguments are read in the order the Proxy wrote them, int then string; changing
				// only one side corrupts the call.
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				onError(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface("com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
				String _arg0 = data.readString();
				onSuccess(_arg0);
				reply.writeNoException();
				return true;
			}
			}
		}

		private static class Proxy implements IXmPlayerEvent {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent";
			}

			public void onError(int what, String extra) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
					_data.writeInt(what);
					_data.writeString(extra);
					// Flags 0 makes the call wait for the reply, and readException rethrows any
					// exception the receiver wrote; both parcels are recycled even on failure.
					mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void onSuccess(String model) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.ximalaya.ting.android.opensdk.player.service.IXmPlayerEvent");
					_data.writeString(model);
					mRemote.transact(2, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
