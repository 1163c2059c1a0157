package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.GiftItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftResult extends ResultBase {
	private int count;
	private ArrayList<GiftItem> gifts;

	public GiftResult() {
		gifts = new ArrayList<GiftItem>();
	}

	public int getCount() {
		return count;
	}

	public ArrayList<GiftItem> getGifts() {
		return gifts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGifts(ArrayList<GiftItem> gifts) {
		this.gifts = gifts;
	}

}
