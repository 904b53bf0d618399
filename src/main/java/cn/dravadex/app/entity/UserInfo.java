package cn.dravadex.app.entity;

/** The user's balance, cash-back balance and points, as the older screens show them. */
public class UserInfo {
	private double balance;
	private double cashBack;
	private int score;

	public UserInfo(cn.dravadex.app.modules.mine.model.UserEntity user) {
		balance = user.getUserAccount();
		cashBack = user.getUserRebateAccount();
		score = user.getIntegral();
	}

	public double getBalance() {
		return balance;
	}

	public double getCashBack() {
		return cashBack;
	}

	public int getScore() {
		return score;
	}
}
