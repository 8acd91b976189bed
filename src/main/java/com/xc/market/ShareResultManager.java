/*
 * Defines a one-method Binder interface that sends a ShareResult and gets one back.
 * Stub.asInterface turns an IBinder into the interface: it returns the local object when it lives
 * in this process, or a Proxy otherwise. The Proxy writes the interface token, a presence flag and
 * the argument. The Stub checks the token, calls getResult, and replies with the result and then
 * the argument, each behind its own flag, which the Proxy reads back in that same order.
 */
package com.xc.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 祖通（com.xc.market）交回分享结果的 AIDL 接口：参数发过去，再在回复里带回来，
 * 与 ShareInfoManager_For_TWO_TWO_TWO 同样的写法。
 */
public interface ShareResultManager extends IInterface {
    ShareResult getResult(ShareResult result) throws RemoteException;

    abstract class Stub extends Binder implements ShareResultManager {
        private static final String DESCRIPTOR = "com.xc.market.ShareResultManager";
        /**
         * Caller and Stub must use the same code; onTransact passes any other code to Binder's
         * default handling.
         */
        static final int TRANSACTION_getResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ShareResultManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object only when it was created in this process, so
            // in-process calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ShareResultManager) {
                return (ShareResultManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_getResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // A zero flag means the caller sent null, and getResult then receives null.
            ShareResult arg = data.readInt() != 0 ? ShareResult.CREATOR.createFromParcel(data) : null;
            ShareResult result = getResult(arg);
            reply.writeNoException();
            // 回复：结果，然后是 getResult 之后的参数，每个前面一个有无标记
            for (ShareResult r : new ShareResult[]{result, arg}) {
                if (r != null) {
                    reply.writeInt(1);
                    r.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
            }
            return true;
        }

        private static class Proxy implements ShareResultManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ShareResult getResult(ShareResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call; reply is filled when transact returns.
                    mRemote.transact(TRANSACTION_getResult, data, reply, 0);
                    reply.readException();
                    ShareResult answer = reply.readInt() != 0 ? ShareResult.CREATOR.createFromParcel(reply) : null;
                    // The second flag belongs to the argument the Stub wrote after getResult; when
                    // it is set, the fields are copied into the caller's own object.
                    if (reply.readInt() != 0) {
                        result.readFromParcel(reply);
                    }
                    return answer;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
