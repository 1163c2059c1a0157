package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FontsResult {
	int count;
	List<FontResult>fonts;

	public int getCount() {
		return count;
	}

	public List<FontResult> getFonts() {
		return fonts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFonts(List<FontResult> fonts) {
		this.fonts = fonts;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class FontResult {
		String id;
		String name;
		String filePath;
		String fileSize;
		@JsonIgnore
		int downloadState=0;
		@JsonIgnore
		String localPath="";
		@JsonIgnore
		float downloadProgress=0;

		public void copyValueFrom(FontResult result){
			id=result.id;
			name=result.name;
			filePath=result.filePath;
			fileSize=result.fileSize;
			downloadState=result.downloadState;
			localPath=result.localPath;
			downloadProgress=result.downloadProgress;
		}

		public float getDownloadProgress() {
			return downloadProgress;
		}

		public int getDownloadState() {
			return downloadState;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getFileSize() {
			return fileSize;
		}

		public String getId() {
			return id;
		}

		public String getLocalPath() {
			return localPath;
		}

		public String getName() {
			return name;
		}

		public void setDownloadProgress(float downloadProgress) {
			this.downloadProgress = downloadProgress;
		}

		public void setDownloadState(int downloadState) {
			this.downloadState = downloadState;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setFileSize(String fileSize) {
			this.fileSize = fileSize;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
