/*
 * Plain mutable holder. Each setter stores its argument unchanged, null included, and each getter
 * returns the last stored value, or null before any set.
 */
package net.daldeto.tool.tm.entity;

import android.graphics.drawable.Drawable;

/**
 * One row of the task list: a running app's icon, label and package name.
 */
public class Programe {
	
	private Drawable icon;
	private String name;
	private String pkgName;
	
	public Drawable getIcon(){
		return icon;
	}
	
	public void setIcon(Drawable icon){
		this.icon = icon;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getPkgName(){
		return pkgName;
	}
	
	public void setPkgName(String pkgName){
		this.pkgName = pkgName;
	}
	
}
