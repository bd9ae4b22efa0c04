/*
 * Holds process-wide static values: one key string and ten string lists, each created empty when
 * the class loads and shared by any code that reaches them through the class.
 */
package com.soldetia.liveclockwallpaper.Activities;

import java.util.ArrayList;

public class AppData {
	public static String deviceIdKey = "DEVICE_ID";
	/**
	 * The lists are plain ArrayLists with no locking, so callers on different threads must
	 * coordinate their reads and writes themselves.
	 */
	public static ArrayList<String> stringListB = new ArrayList<String>();
	public static ArrayList<String> stringListC = new ArrayList<String>();
	public static ArrayList<String> stringListD = new ArrayList<String>();
	public static ArrayList<String> stringListE = new ArrayList<String>();
	public static ArrayList<String> stringListF = new ArrayList<String>();
	public static ArrayList<String> stringListG = new ArrayList<String>();
	public static ArrayList<String> stringListH = new ArrayList<String>();
	public static ArrayList<String> stringListI = new ArrayList<String>();
	public static ArrayList<String> stringListJ = new ArrayList<String>();
	public static ArrayList<String> stringListK = new ArrayList<String>();



}
