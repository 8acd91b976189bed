/*
 * A Parcelable value holding share data: two ints (uid, newsId) and four strings. The Parcel
 * constructor, readFromParcel and writeToParcel all use the same field order. That shared order is
 * what lets CREATOR rebuild an object and lets the Binder proxy refill an existing object in
 * place. Changing the order in one of them without the others would shift every later field.
 */
package com.xc.app.two_two_two;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo_For_TWO_TWO_TWO implements Parcelable
{
	/**
	 * The Stub uses this to rebuild the incoming argument, and the Proxy uses it to rebuild the
	 * returned result.
	 */
	public static final Parcelable.Creator<ShareInfo_For_TWO_TWO_TWO> CREATOR = new Parcelable.Creator<ShareInfo_For_TWO_TWO_TWO>()
	{
		@Override
		public ShareInfo_For_TWO_TWO_TWO createFromParcel(Parcel source)
		{
			return new ShareInfo_For_TWO_TWO_TWO(source);
		}

		@Override
		public ShareInfo_For_TWO_TWO_TWO[] newArray(int size)
		{
			return new ShareInfo_For_TWO_TWO_TWO[size];
		}
	};

	private int uid;
	private int newsId;
	private String title;
	private String content;
	private String targetUrl;
	private String imgUrl;

	public ShareInfo_For_TWO_TWO_TWO()
	{
	}

	/**
	 * The url parameter is stored in targetUrl.
	 */
	public ShareInfo_For_TWO_TWO_TWO(int uid, int newsId, String title, String content, String url, String imgUrl)
	{
		this.uid = uid;
		this.newsId = newsId;
		this.title = title;
		this.content = content;
		this.targetUrl = url;
		this.imgUrl = imgUrl;
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because the object holds only ints and strings, with no file descriptors.
		return 0;
	}

	protected ShareInfo_For_TWO_TWO_TWO(Parcel in)
	{
		this.uid = in.readInt();
		this.newsId = in.readInt();
		this.title = in.readString();
		this.content = in.readString();
		this.targetUrl = in.readString();
		this.imgUrl = in.readString();
	}

	/**
	 * Overwrites every field of an existing instance, reading in the same order that writeToParcel
	 * wrote. The Proxy uses this to copy the server's version of the argument back into the
	 * caller's object.
	 */
	public void readFromParcel(Parcel in)
	{
		uid = in.readInt();
		newsId = in.readInt();
		title = in.readString();
		content = in.readString();
		targetUrl = in.readString();
		imgUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(uid);
		parcel.writeInt(newsId);
		parcel.writeString(title);
		parcel.writeString(content);
		parcel.writeString(targetUrl);
		parcel.writeString(imgUrl);
	}

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public int getNewsId()
	{
		return newsId;
	}

	public void setNewsId(int newsId)
	{
		this.newsId = newsId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getTargetUrl()
	{
		return targetUrl;
	}

	public void setTargetUrl(String url)
	{
		this.targetUrl = url;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}
}
