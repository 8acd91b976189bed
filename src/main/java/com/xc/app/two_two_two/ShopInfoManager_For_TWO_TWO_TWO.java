/*
 * Defines a Binder interface with one call, getShopInfo, which sends a ShopInfo_For_TWO_TWO_TWO to
 * another process and gets one back. Stub is the service side: it registers itself under the
 * descriptor, and onTransact unpacks the argument, runs getShopInfo and packs the result and the
 * argument into the reply. Proxy is the caller side: it writes the descriptor token and the
 * argument, sends the call through transact, then reads the reply in the order Stub wrote it.
 * asInterface chooses between the two, so a caller in the same process skips parceling.
 */
package com.xc.app.two_two_two;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ShopInfoManager_For_TWO_TWO_TWO extends IInterface {
    public ShopInfo_For_TWO_TWO_TWO getShopInfo(ShopInfo_For_TWO_TWO_TWO shopInfo) throws RemoteException;

    public abstract class Stub extends Binder implements ShopInfoManager_For_TWO_TWO_TWO {
        //接口描述符
        private static final String DESCRIPTOR = "com.xc.app.two_two_two.ShopInfoManager_For_TWO_TWO_TWO";

        /**
         * Transaction code shared by Proxy and onTransact; if the two ever differ, the call falls
         * through to the default handler.
         */
        static final int TRANSACTION_getShopInfo = 1;

        //构造方法
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        //生成本接口对象实例
        public static ShopInfoManager_For_TWO_TWO_TWO asInterface(IBinder binder) {
            ShopInfoManager_For_TWO_TWO_TWO service = null;
            if (binder == null) {
                return service;
            }
            // A same-process binder returns the Stub itself here, so calls run directly; otherwise
            // a Proxy wraps the binder and parcels each call.
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof ShopInfoManager_For_TWO_TWO_TWO) {
                service = (ShopInfoManager_For_TWO_TWO_TWO) queryLocalInterface;
            } else {
                service = new Proxy(binder);
            }
            return service;
        }

        //返回Binder对象
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query by writing the descriptor string into the reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getShopInfo:
                    data.enforceInterface(DESCRIPTOR); //校验
                    ShopInfo_For_TWO_TWO_TWO arg1 = null;
                    // A leading int says whether an argument follows: 0 means null, anything else
                    // means the fields come next.
                    if (0 != data.readInt()) {
                        arg1 = ShopInfo_For_TWO_TWO_TWO.CREATOR.createFromParcel(data);
                    }
                    ShopInfo_For_TWO_TWO_TWO result = this.getShopInfo(arg1);
                    reply.writeNoException();
                    // After the exception header the reply holds the result flag and fields, then
                    // the argument flag and fields; Proxy reads them in this order.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    //将参数写回给调用者
                    if (arg1 != null) {
                        reply.writeInt(1);
                        arg1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);//调用默认方法
        }

        private static class Proxy implements ShopInfoManager_For_TWO_TWO_TWO {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ShopInfo_For_TWO_TWO_TWO getShopInfo(ShopInfo_For_TWO_TWO_TWO shopInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();//obtain就是创建
                ShopInfo_For_TWO_TWO_TWO localshopInfo = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (shopInfo != null) {
                        data.writeInt(1);
                        shopInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getShopInfo, data, reply, 0);
                    // Reads the exception header that writeNoException put first; it has to be
                    // consumed before the two flags.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        localshopInfo = ShopInfo_For_TWO_TWO_TWO.CREATOR.createFromParcel(reply);
                    }
                    // With the Stub above on the other end, this flag is nonzero only when a
                    // non-null argument was sent, so shopInfo is not null here and its fields are
                    // overwritten with the service's copy.
                    if (reply.readInt() != 0) {
                        shopInfo.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels are recycled even when transact or a read throws.
                    reply.recycle();
                    data.recycle();
                }
                return localshopInfo;
            }
        }
    }
}
