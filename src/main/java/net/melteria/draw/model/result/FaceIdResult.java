package net.melteria.draw.model.result;

public class FaceIdResult extends ResultBase {
	private FaceVerifyModel data;

	public class FaceVerifyModel {
		private String faceId;
		private String nonce;
		private String orderId;
		private String orderNo;
		private String sign;
		private String userId;

		public String getFaceId() {
			return faceId;
		}

		public String getNonce() {
			return nonce;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public String getSign() {
			return sign;
		}

		public String getUserId() {
			return userId;
		}

		public void setFaceId(String faceId) {
			this.faceId = faceId;
		}

		public void setNonce(String nonce) {
			this.nonce = nonce;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	public FaceVerifyModel getData() {
		return data;
	}

	public void setData(FaceVerifyModel data) {
		this.data = data;
	}
}
