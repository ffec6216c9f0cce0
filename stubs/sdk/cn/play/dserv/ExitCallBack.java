package cn.play.dserv;

/** Stand-in for the channel SDK's exit callback. */
public interface ExitCallBack {
	void exit();

	void cancel();
}
