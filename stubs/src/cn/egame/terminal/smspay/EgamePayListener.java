package cn.egame.terminal.smspay;

// Stand-in for China Telecom's egame SMS pay SDK (cn.egame.terminal.smspay), which cannot be had here:
// the listener through which the SDK answers a payment.
public interface EgamePayListener {
	void paySuccess(String toolAlias);

	void payFailed(String toolAlias, int errorCode);

	void payCancel(String toolAlias);
}
