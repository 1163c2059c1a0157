package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeGiftStatusResult extends ResultBase {
	private int todayLastCount; //今日剩余的免费赠送次数
	private Wallet wallet;

	public int getTodayLastCount() {
		return todayLastCount;
	}

	public Wallet getWallet() {
		return wallet;
	}

	public void setTodayLastCount(int todayLastCount) {
		this.todayLastCount = todayLastCount;
	}

	public void setWallet(Wallet wallet) {
		this.wallet = wallet;
	}

}
