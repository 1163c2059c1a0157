package net.melteria.draw.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstScreenResult {
	private String clickUrl;
	private String endTime;
	private ExtParam extParam;
	private int id;
	private String imgUrl;
	private boolean useHimgUrl;
	private String hImgUrl;

	public String getClickUrl() {
		return clickUrl;
	}

	public String getEndTime() {
		return endTime;
	}

	public ExtParam getExtParam() {
		return extParam;
	}

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String gethImgUrl() {
		return hImgUrl;
	}

	public boolean isUseHimgUrl() {
		return useHimgUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setExtParam(ExtParam extParam) {
		this.extParam = extParam;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setUseHimgUrl(boolean useHimgUrl) {
		this.useHimgUrl = useHimgUrl;
	}

	public void sethImgUrl(String hImgUrl) {
		this.hImgUrl = hImgUrl;
	}

	@Override
	public String toString() {
		return StringCipher.decrypt("") + clickUrl + '\'' +
				StringCipher.decrypt("") + imgUrl + '\'' +
				StringCipher.decrypt("") + endTime + '\'' +
				StringCipher.decrypt("") + (extParam != null? extParam.toString():StringCipher.decrypt("")) +
				'}';
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class ExtParam implements Parcelable {
		private float x1PositionRate;
		private float y1PositionRate;
		private float x2PositionRate;
		private float y2PositionRate;
		private int showTimes;
		private int showFrequency;
		private int showUsers;
		private float hX1PositionRate;
		private float hY1PositionRate;
		private float hX2PositionRate;
		private float hY2PositionRate;
		private int cpmPrice;
		private int defaultShowSecond;
		private int totalShowTimes;


		public int getCpmPrice() {
			return cpmPrice;
		}

		public int getDefaultShowSecond() {
			return defaultShowSecond;
		}

		public int getShowFrequency() {
			return showFrequency;
		}

		public int getShowTimes() {
			return showTimes;
		}

		public int getShowUsers() {
			return showUsers;
		}

		public float getX1PositionRate() {
			return x1PositionRate;
		}

		public float getX2PositionRate() {
			return x2PositionRate;
		}

		public float getY1PositionRate() {
			return y1PositionRate;
		}

		public float getY2PositionRate() {
			return y2PositionRate;
		}

		public float gethX1PositionRate() {
			return hX1PositionRate;
		}

		public float gethX2PositionRate() {
			return hX2PositionRate;
		}

		public float gethY1PositionRate() {
			return hY1PositionRate;
		}

		public float gethY2PositionRate() {
			return hY2PositionRate;
		}

		public void setCpmPrice(int cpmPrice) {
			this.cpmPrice = cpmPrice;
		}

		public void setDefaultShowSecond(int defaultShowSecond) {
			this.defaultShowSecond = defaultShowSecond;
		}

		public void setShowFrequency(int showFrequency) {
			this.showFrequency = showFrequency;
		}

		public void setShowTimes(int showTimes) {
			this.showTimes = showTimes;
		}

		public void setShowUsers(int showUsers) {
			this.showUsers = showUsers;
		}

		public void setX1PositionRate(float x1PositionRate) {
			this.x1PositionRate = x1PositionRate;
		}

		public void setX2PositionRate(float x2PositionRate) {
			this.x2PositionRate = x2PositionRate;
		}

		public void setY1PositionRate(float y1PositionRate) {
			this.y1PositionRate = y1PositionRate;
		}

		public void setY2PositionRate(float y2PositionRate) {
			this.y2PositionRate = y2PositionRate;
		}

		public void sethX1PositionRate(float hX1PositionRate) {
			this.hX1PositionRate = hX1PositionRate;
		}

		public void sethX2PositionRate(float hX2PositionRate) {
			this.hX2PositionRate = hX2PositionRate;
		}

		public void sethY1PositionRate(float hY1PositionRate) {
			this.hY1PositionRate = hY1PositionRate;
		}

		public void sethY2PositionRate(float hY2PositionRate) {
			this.hY2PositionRate = hY2PositionRate;
		}

		public ExtParam() {
		}

		public static final Creator<ExtParam> CREATOR = new Creator<ExtParam>() {
			@Override
			public ExtParam createFromParcel(Parcel source) {
				return new ExtParam(source);
			}

			@Override
			public ExtParam[] newArray(int size) {
				return new ExtParam[size];
			}
		};

		@Override
		public String toString() {
			return StringCipher.decrypt("") + x1PositionRate +
					StringCipher.decrypt("") + y1PositionRate +
					StringCipher.decrypt("") + x2PositionRate +
					StringCipher.decrypt("") + y2PositionRate +
					StringCipher.decrypt("") + showTimes +
					StringCipher.decrypt("") + showFrequency +
					StringCipher.decrypt("") + showUsers +
					'}';
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeFloat(this.x1PositionRate);
			dest.writeFloat(this.y1PositionRate);
			dest.writeFloat(this.x2PositionRate);
			dest.writeFloat(this.y2PositionRate);
			dest.writeInt(this.showTimes);
			dest.writeInt(this.showFrequency);
			dest.writeInt(this.showUsers);
			dest.writeFloat(this.hX1PositionRate);
			dest.writeFloat(this.hY1PositionRate);
			dest.writeFloat(this.hX2PositionRate);
			dest.writeFloat(this.hY2PositionRate);
			dest.writeInt(this.cpmPrice);
			dest.writeInt(this.defaultShowSecond);
		}

		protected ExtParam(Parcel in) {
			this.x1PositionRate = in.readFloat();
			this.y1PositionRate = in.readFloat();
			this.x2PositionRate = in.readFloat();
			this.y2PositionRate = in.readFloat();
			this.showTimes = in.readInt();
			this.showFrequency = in.readInt();
			this.showUsers = in.readInt();
			this.hX1PositionRate = in.readFloat();
			this.hY1PositionRate = in.readFloat();
			this.hX2PositionRate = in.readFloat();
			this.hY2PositionRate = in.readFloat();
			this.cpmPrice = in.readInt();
			this.defaultShowSecond = in.readInt();
		}
	}

}
