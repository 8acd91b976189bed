/*
 * Holds one shop order's fields, two ints and five strings, and makes them Parcelable so they can
 * cross the Binder call in ShopInfoManager_For_TWO_TWO_TWO. writeToParcel, the Parcel constructor
 * and readFromParcel all use the same order: id, paytypeId, token, type, name, money, total. Reads
 * must match writes exactly, or values land in the wrong fields. CREATOR builds a new object from
 * a parcel, while readFromParcel refills an existing one, which the proxy uses to copy the
 * argument back.
 */
package com.xc.app.two_two_two;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo_For_TWO_TWO_TWO implements Parcelable {
    private int id;//祭祀数据的唯一标识符
    private int paytypeId;//支付类型
    private String token;//随机码
    private String type;
    private String name;//产品名称
    private String money;//单个产品的价格
    private String total;//总金额

    public ShopInfo_For_TWO_TWO_TWO(int id, int paytypeId, String token, String type, String name, String money, String total) {
        this.id = id;
        this.paytypeId = paytypeId;
        this.token = token;
        this.type = type;
        this.name = name;
        this.money = money;
        this.total = total;
    }

    /**
     * Leaves the ints at 0 and the strings null; writeString and readString carry null, so such an
     * object parcels as it is.
     */
    public ShopInfo_For_TWO_TWO_TWO() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaytypeId() {
        return paytypeId;
    }

    public void setPaytypeId(int paytypeId) {
        this.paytypeId = paytypeId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    //从Parcel中创建对象
    protected ShopInfo_For_TWO_TWO_TWO(Parcel in) {
        // Reads in exactly the order writeToParcel writes.
        id = in.readInt();
        paytypeId = in.readInt();
        token = in.readString();
        type = in.readString();
        name = in.readString();
        money = in.readString();
        total = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    //将对象序列化为一个Parcel对象,逐一写入
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it here, in the Parcel constructor and in readFromParcel,
        // all at the same position.
        dest.writeInt(id);
        dest.writeInt(paytypeId);
        dest.writeString(token);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(money);
        dest.writeString(total);
    }

    //将Parcel中的值还原给对象,逐一读取
    public void readFromParcel(Parcel in) {
        // Overwrites every field in place instead of making a new object, so the caller's own
        // reference sees the service's changes.
        id = in.readInt();
        paytypeId = in.readInt();
        token = in.readString();
        type = in.readString();
        name = in.readString();
        money = in.readString();
        total = in.readString();

    }

    public final static Creator<ShopInfo_For_TWO_TWO_TWO> CREATOR = new Creator<ShopInfo_For_TWO_TWO_TWO>() {
        public ShopInfo_For_TWO_TWO_TWO createFromParcel(Parcel source) {
            return new ShopInfo_For_TWO_TWO_TWO(source);//调用有参方法
        }

        // Allocates an array of the requested size with every slot null.
        public ShopInfo_For_TWO_TWO_TWO[] newArray(int size) {
            return new ShopInfo_For_TWO_TWO_TWO[size];
        }
    };

    @Override
    public String toString() {
        // Strings are quoted, so a null field prints as 'null'.
        return "ShopInfo_For_TWO_TWO_TWO{" +
                "id=" + id +
                ", paytypeId=" + paytypeId +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", money='" + money + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
