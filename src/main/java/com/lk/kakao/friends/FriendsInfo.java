/*
 * Parcelable accumulator for pages of friend responses: merge appends each page's friends and
 * overwrites id and total count with the latest page's values. The list object is final and
 * returned directly, so an adapter wrapping it sees later merges.
 */
package com.lk.kakao.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.friends.response.FriendsResponse;
import com.kakao.friends.response.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendsInfo implements Parcelable {
	private final List<FriendInfo> friendInfoList = new ArrayList<FriendInfo>();
	private String id;
	private int totalCount;
	
	public FriendsInfo() {
		
	}

	/**
	 * Reads fields in the order writeToParcel writes them, list then total count then id; changing
	 * one side means changing the other.
	 */
	private FriendsInfo(Parcel in) {
		// The class loader of FriendsInfo is used to rebuild the list entries.
		in.readList(friendInfoList, getClass().getClassLoader());
		totalCount = in.readInt();
		id = in.readString();
	}

	public List<FriendInfo> getFriendInfoList() {
		return friendInfoList;
	}

	public void merge(FriendsResponse response) {
		this.id = response.getId();
		this.totalCount = response.getTotalCount();
		friendInfoList.addAll(response.getFriendInfoList());
	}

	public String getId() {
		return id;
	}

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(friendInfoList);
		dest.writeInt(totalCount);
		dest.writeString(id);
	}

	public static final Parcelable.Creator<FriendsInfo> CREATOR = new Parcelable.Creator<FriendsInfo>() {
		@Override
		public FriendsInfo[] newArray(int size) {
			return new FriendsInfo[size];
		}

		@Override
		public FriendsInfo createFromParcel(Parcel source) {
			return new FriendsInfo(source);
		}
	};
}
