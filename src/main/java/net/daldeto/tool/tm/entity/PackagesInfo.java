/*
 * Loads the installed application list once at construction, then finds the entry whose process
 * name equals the given one, returning null for a null name or no match.
 */
package net.daldeto.tool.tm.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackagesInfo {
	
	private List<ApplicationInfo> appList;
	
	public PackagesInfo(Context context){
		PackageManager pm = context.getApplicationContext().getPackageManager();
		appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	
	public ApplicationInfo getInfo(String processName){
		if(processName!=null){
			for(ApplicationInfo appinfo : appList){
				if(processName.equals(appinfo.processName)){
					return appinfo;
				}
			}
		}
		return null;
	}
	
}
