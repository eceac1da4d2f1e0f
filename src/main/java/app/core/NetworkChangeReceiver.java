/*
 * Receives connectivity broadcasts and pushes the current connected or disconnected state into
 * DoveChat. The check itself is a static helper that other code can call directly.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.chat.DoveChat;

/**
 * Reports connectivity changes to the chat layer.
 */
public class NetworkChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isNetworkConnected = isNetworkConnected(context);
		DoveChat.setLocalNetworkState(isNetworkConnected);
	}
	
    /**
     * Returns true only when there is an active network that reports itself connected. The network
     * type affects only the log text, not the result.
     */
    public static boolean isNetworkConnected(Context context) {
    	ConnectivityManager conn;
    	// A null context falls back to App.context, so App.context must already be set before a
    	// null is passed.
    	if(context == null) {
    		conn =  (ConnectivityManager) App.context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    	}else {
    		conn =  (ConnectivityManager) context
    				.getSystemService(Context.CONNECTIVITY_SERVICE);
    	}

		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// No active network (null info) and a present but unconnected network both end up at the
		// false branch.
		if (networkInfo != null && networkInfo.isConnected() ) {
			String type = "";
			int state = networkInfo.getType();
			if (state == ConnectivityManager.TYPE_MOBILE) {
				type ="3G网络数据";
			}else if (state == ConnectivityManager.TYPE_WIFI) {
				type = "WIFI网络";
			}
			Log.i("TAG", type + "连上");
			return true;
		}
		Log.i("TAG", "断开");
        return false;
	}
}
