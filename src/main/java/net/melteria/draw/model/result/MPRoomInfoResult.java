package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MPRoomInfoResult extends ResultBase {
	private MPRoomInfo data;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class MPRoomInfo {
		private int canvasType;
		private String groupId;
		private int height;
		private int paintVersion;
		private int width;

		public int getCanvasType() {
			return canvasType;
		}

		public String getGroupId() {
			return groupId;
		}

		public int getHeight() {
			return height;
		}

		public int getPaintVersion() {
			return paintVersion;
		}

		public int getWidth() {
			return width;
		}

		public void setCanvasType(int canvasType) {
			this.canvasType = canvasType;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setPaintVersion(int paintVersion) {
			this.paintVersion = paintVersion;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}

	public MPRoomInfo getData() {
		return data;
	}

	public void setData(MPRoomInfo data) {
		this.data = data;
	}
}
