// Stand-in for the Umeng feedback SDK's notification types: the service is not rebuilt here.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
