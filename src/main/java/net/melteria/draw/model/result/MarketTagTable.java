package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.net.bean.MarketTag;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketTagTable {
	private List<MarketTag>tags;

	public MarketTagTable() {
	}

	public String getTagName(int id) {
		if (tags != null) {
			for (MarketTag tag : tags) {
				if (tag.getId() == id)
					return tag.getName();
			}
		}
		return "";
	}

	public List<MarketTag> getTags() {
		return tags;
	}

	public void setTags(List<MarketTag> tags) {
		this.tags = tags;
	}
}
