package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftComment {
	private int giftId;
	private String words;

	public int getGiftId() {
		return giftId;
	}

	public String getWords() {
		return words;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setWords(String words) {
		this.words = words;
	}

}
