package com.xc.market;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 祖通APP 向本应用回传支付结果的 Binder 接口（与 com.xc.market 共用的 AIDL）
 */
public interface PayResultManager extends IInterface {
    public PayResult getResult(PayResult result) throws RemoteException;

    public abstract class Stub extends Binder implements PayResultManager {
        private static final String DESCRIPTOR = "com.xc.market.PayResultManager";
        static final int TRANSACTION_getResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PayResultManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PayResultManager) {
                return (PayResultManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getResult:
                    data.enforceInterface(DESCRIPTOR);
                    PayResult arg = 0 != data.readInt() ? PayResult.CREATOR.createFromParcel(data) : null;
                    PayResult result = this.getResult(arg);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PayResultManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public PayResult getResult(PayResult result) throws RemoteException {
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
                    mRemote.transact(TRANSACTION_getResult, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt() ? PayResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
