package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.HHMessage;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HHMessageResult extends ResultBase {
	int count;
	boolean hasMore;
	ArrayList<HHMessage>message;
	String pageIndex;

	public int getCount() {
		return count;
	}

	public ArrayList<HHMessage> getMessage() {
		return message;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setMessage(ArrayList<HHMessage> message) {
		this.message = message;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

}
