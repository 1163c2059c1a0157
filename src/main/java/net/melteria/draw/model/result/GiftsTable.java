package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftsTable {
	private ArrayList<GiftItem> giftItems;

	@SuppressWarnings("unused")
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class GiftItem {
		private boolean hidden;
		private int hot;
		private int id;
		private String name;
		private int orderSeq;
		private String picBigUrl;
		private String picSmallUrl;
		private int worldCoin;

		public GiftItem() {
		}

		public int getHot() {
			return hot;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getOrderSeq() {
			return orderSeq;
		}

		public String getPicBigUrl() {
			return picBigUrl;
		}

		public String getPicSmallUrl() {
			return picSmallUrl;
		}

		public int getWorldCoin() {
			return worldCoin;
		}

		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public void setHot(int hot) {
			this.hot = hot;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOrderSeq(int orderSeq) {
			this.orderSeq = orderSeq;
		}

		public void setPicBigUrl(String picBigUrl) {
			this.picBigUrl = picBigUrl;
		}

		public void setPicSmallUrl(String picSmallUrl) {
			this.picSmallUrl = picSmallUrl;
		}

		public void setWorldCoin(int worldCoin) {
			this.worldCoin = worldCoin;
		}
	}

	public ArrayList<GiftItem> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(ArrayList<GiftItem> giftItems) {
		this.giftItems = giftItems;
	}
}
