package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.net.bean.MedalBean;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedalResult extends ResultBase {
	private DataBean data;
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DataBean {
		private List<MedalBean> medal;
		private int medalAllCount;
		private int medalGettedCount;

		public DataBean() {
		}

		public List<MedalBean> getMedal() {
			return medal;
		}

		public int getMedalAllCount() {
			return medalAllCount;
		}

		public int getMedalGettedCount() {
			return medalGettedCount;
		}

		public void setMedal(List<MedalBean> medal) {
			this.medal = medal;
		}

		public void setMedalAllCount(int medalAllCount) {
			this.medalAllCount = medalAllCount;
		}

		public void setMedalGettedCount(int medalGettedCount) {
			this.medalGettedCount = medalGettedCount;
		}

	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

}
