/*
 * A Binder interface with a single call, getShareInfo, which sends a ShareInfo object to another
 * process and receives one back. On the serving side, Stub.onTransact unpacks the argument, calls
 * the implementation and writes the result and the argument into the reply. On the calling side,
 * asInterface hands out a Proxy when the binder is remote; the Proxy writes the interface token, a
 * 1/0 presence flag and the object, then reads the reply in the same order. Both sides must keep
 * that order exactly.
 */
package com.xc.app.two_two_two;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ShareInfoManager_For_TWO_TWO_TWO extends IInterface
{
	ShareInfo_For_TWO_TWO_TWO getShareInfo(ShareInfo_For_TWO_TWO_TWO info)

		throws RemoteException;

	public static abstract class Stub extends Binder implements ShareInfoManager_For_TWO_TWO_TWO
	{
		/**
		 * Both Stub and Proxy use this code, so the two sides of a call must be built with the
		 * same value.
		 */
		static final int TRANSACTION_getShareInfo = IBinder.FIRST_CALL_TRANSACTION;

		/**
		 * The token written by the Proxy is checked against this string by enforceInterface, and
		 * queryLocalInterface looks it up by this string too.
		 */
		private static final String DESCRIPTOR = "com.xc.app.two_two_two.ShareInfoManager_For_TWO_TWO_TWO";

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
			RemoteException
		{
			boolean success = false;
			switch (code)
			{
				case TRANSACTION_getShareInfo:
				{
					// Rejects a transaction whose interface token does not match DESCRIPTOR,
					// before anything is read from the parcel.
					data.enforceInterface(DESCRIPTOR);
					ShareInfo_For_TWO_TWO_TWO _arg0;
					if (0 != data.readInt())
					{
						_arg0 = ShareInfo_For_TWO_TWO_TWO.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}

					ShareInfo_For_TWO_TWO_TWO _result = this.getShareInfo(_arg0);
					reply.writeNoException();
					// Reply layout: the no-exception header, then a flag and the result, then a
					// flag and the argument. Proxy.getShareInfo reads these in the same sequence.
					if (null != _result)
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					if (_arg0 != null)
					{
						reply.writeInt(1);
						_arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
						success = true;
					}
					else
					{
						reply.writeInt(0);
						success = true;
					}
					break;
				}

				// Answers the framework's request for this binder's interface name.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					success = true;
					break;
				}

				default:
					success = super.onTransact(code, data, reply, flags);
					break;
			}

			return success;
		}

		private static class Proxy implements ShareInfoManager_For_TWO_TWO_TWO
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public ShareInfo_For_TWO_TWO_TWO getShareInfo(ShareInfo_For_TWO_TWO_TWO info) throws
				RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				ShareInfo_For_TWO_TWO_TWO _result = null;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (info != null)
					{
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}

					mRemote.transact(TRANSACTION_getShareInfo, _data, _reply, 0);
					// Rethrows an exception reported by the serving side before any flag is read.
					_reply.readException();
					if (0 != _reply.readInt())
					{
						_result = ShareInfo_For_TWO_TWO_TWO.CREATOR.createFromParcel(_reply);
					}
					// The server writes 1 here only when it received a non-null argument, which
					// happens only when info was non-null. So info is not null when readFromParcel
					// is called, and it is refilled in place with the server's copy.
					if (0 != _reply.readInt())
					{
						info.readFromParcel(_reply);
					}
				}
				finally
				{
					// Runs in finally, so both pooled parcels are returned even if transact or
					// unparceling throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		// Cast an IBinder object into an
		// com.xc.app.two_two_two.ShareInfoManager_For_TWO_TWO_TWO
		// interface, generating a proxy if needed.
		static public ShareInfoManager_For_TWO_TWO_TWO asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// In the same process this finds the Stub itself, and calls go straight to it without
			// parceling. Otherwise a Proxy wraps the remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

			if (((iin != null) && (iin instanceof ShareInfoManager_For_TWO_TWO_TWO)))
			{
				return ((ShareInfoManager_For_TWO_TWO_TWO) iin);
			}
			return new Proxy(obj);
		}

		public Stub()
		{
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
			// can find it.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
