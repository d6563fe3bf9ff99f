/*
 * Process-wide holder for app-level state: the application context captured in onCreate, the lock
 * flag, the billing availability flag, store package names, and a billing public key joined from
 * three parts. All of it is static, so it lasts only as long as the process. The lock flag starts
 * true on every launch and is cleared only by unlockGame, which MainActivity calls after it finds
 * the unlock purchase.
 */
package com.bravovan.android.makeup_free;

import android.app.Application;
import android.content.Context;

public class MakeupApplication extends Application {
    public static final String APP_PNAME = "com.bravovan.android.makeup_free";
    public static final String LINKED_APP_PNAME = "com.bravovan.android.makeup2_free";
    public static final String LINKED_APP_2_PNAME = "com.bravovan.android.makeup3.free";
    public static final String PAID_APP_PNAME = "com.bravovan.android.makeup_paid";

	public static final int UNLOCK_ORDER_ID = 1077701;
	public static final String SKU_UNLOCK = "com.bravovan.android.makeup_free.unlock";
    private static final String BASE64_PUBLIC_KEY_1 = "YOUR_BASE64_PUBLIC_KEY_PART_1";
    private static final String BASE64_PUBLIC_KEY_2 = "YOUR_BASE64_PUBLIC_KEY_PART_2";
    private static final String BASE64_PUBLIC_KEY_3 = "YOUR_BASE64_PUBLIC_KEY_PART_3";

    /**
     * Set by MainActivity once the billing setup result arrives; false until then.
     */
    public static boolean isIAPAvailable = false;
    private static boolean isGameLocked = true;
    private static String BASE64_PUBLIC_KEY = null;
	private static Context context;
	
	@Override
	public void onCreate() {
	 super.onCreate();
	 // getAppContext returns null until this line runs.
	 MakeupApplication.context = getApplicationContext();
	}

	public static Context getAppContext() {
	 return MakeupApplication.context;
	}

	public static boolean isLocked() {
		return isGameLocked;
	}

	public static void unlockGame() {
		isGameLocked = false;
	}

	// In-app billing public key, assembled from its parts on first use
	public static String getBase64PublicKey() {
		// The key is joined on the first call only; later calls return the cached string.
		if (BASE64_PUBLIC_KEY == null)
			BASE64_PUBLIC_KEY = BASE64_PUBLIC_KEY_1 + BASE64_PUBLIC_KEY_2 + BASE64_PUBLIC_KEY_3;

		return BASE64_PUBLIC_KEY;
	}
}
