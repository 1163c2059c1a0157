package net.melteria.draw.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceRstResult extends ResultBase {
	private BeanData data;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BeanData implements Parcelable {
		private int id;
		private int userId;
		private String createTime;
		private String faceId;
		private int status;
		private String name;
		private String idNo;
		private String similarity;
		private String liveRate;
		private String txRst;
		private long lastSecond;

		public BeanData() {
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getFaceId() {
			return faceId;
		}

		public int getId() {
			return id;
		}

		public String getIdNo() {
			return idNo;
		}

		public long getLastSecond() {
			return lastSecond;
		}

		public String getLiveRate() {
			return liveRate;
		}

		public String getName() {
			return name;
		}

		public String getSimilarity() {
			return similarity;
		}

		public int getStatus() {
			return status;
		}

		public String getTxRst() {
			return txRst;
		}

		public int getUserId() {
			return userId;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setFaceId(String faceId) {
			this.faceId = faceId;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIdNo(String idNo) {
			this.idNo = idNo;
		}

		public void setLastSecond(long lastSecond) {
			this.lastSecond = lastSecond;
		}

		public void setLiveRate(String liveRate) {
			this.liveRate = liveRate;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSimilarity(String similarity) {
			this.similarity = similarity;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setTxRst(String txRst) {
			this.txRst = txRst;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public static final Creator<BeanData> CREATOR = new Creator<BeanData>() {
			@Override
			public BeanData createFromParcel(Parcel source) {
				return new BeanData(source);
			}

			@Override
			public BeanData[] newArray(int size) {
				return new BeanData[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeInt(this.userId);
			dest.writeString(this.createTime);
			dest.writeString(this.faceId);
			dest.writeInt(this.status);
			dest.writeString(this.name);
			dest.writeString(this.idNo);
			dest.writeString(this.similarity);
			dest.writeString(this.liveRate);
			dest.writeString(this.txRst);
			dest.writeLong(this.lastSecond);
		}

		protected BeanData(Parcel in) {
			this.id = in.readInt();
			this.userId = in.readInt();
			this.createTime = in.readString();
			this.faceId = in.readString();
			this.status = in.readInt();
			this.name = in.readString();
			this.idNo = in.readString();
			this.similarity = in.readString();
			this.liveRate = in.readString();
			this.txRst = in.readString();
			this.lastSecond = in.readLong();
		}
	}

	public BeanData getData() {
		return data;
	}

	public void setData(BeanData data) {
		this.data = data;
	}
}
