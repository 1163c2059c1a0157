package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAbnormalAccoutResult extends ResultBase {
	private GetAbnormalAccoutItem data;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class GetAbnormalAccoutItem {
		/*{
			"data": {
				"permanentBannedCount": 0, //永久被封禁账号数量
				"unregisterCount": 0  //未注册账号数量
          }
		}*/
		private int permanentBannedCount;
		private int unregisterCount;

		public int getPermanentBannedCount() {
			return permanentBannedCount;
		}

		public int getUnregisterCount() {
			return unregisterCount;
		}

		public void setPermanentBannedCount(int permanentBannedCount) {
			this.permanentBannedCount = permanentBannedCount;
		}

		public void setUnregisterCount(int unregisterCount) {
			this.unregisterCount = unregisterCount;
		}
	}

	public GetAbnormalAccoutItem getData() {
		return data;
	}

	public void setData(GetAbnormalAccoutItem data) {
		this.data = data;
	}
}
