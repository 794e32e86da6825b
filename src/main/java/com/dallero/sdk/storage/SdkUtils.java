/*
 * Static helpers for error logging, installed-package checks, blank-string tests and date
 * differences. reportError and reportException append a class, method and line position to the
 * throwable's message and pass it to logError. logError stamps the message with the current time,
 * encodes both through StringEncoder, and stores them via the shared DatabaseHelper's error log
 * model.
 */
package com.dallero.sdk.storage;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dallero.sdk.View.helper.StringEncoder;
import com.dallero.sdk.errorlog.ErrorLogItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SdkUtils {

	public SdkUtils(){}
	
	public static void reportError(Context context , Error error){
		
		String message  =  error.getMessage();	
		
		if(error.getStackTrace().length>1){
			message += "@" + error.getStackTrace()[1].getClassName() + "("
					+ error.getStackTrace()[1].getMethodName() + ";"
					+ error.getStackTrace()[1].getLineNumber() + ") \n";
		}else{
			message += "@" + error.getStackTrace()[0].getClassName() + "("
					+ error.getStackTrace()[0].getMethodName() + ";"
					+ error.getStackTrace()[0].getLineNumber() + ") \n";
		}
		SdkUtils.logError(context, message);
	}
	
	public static void reportException(Context context ,Exception exception, String cls, String method){
		
		String msg = exception.getMessage();
		
		// Class and method come from the caller; only the line number is read from the trace.
		if(exception.getStackTrace().length>1){
			msg += "@" + cls + "("
					+ method + ";"
					+ exception.getStackTrace()[1].getLineNumber() + ") \n";
		}else{
			msg += "@" + cls + "("
					+ method + ";"
					+ exception.getStackTrace()[0].getLineNumber() + ") \n";
		}

		
		
		SdkUtils.logError(context, msg);
		
	}
	
	public static boolean isPackageInstalled(Context context,String packageName){
		boolean isInstalled = false;
		
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			isInstalled = true;
			
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			isInstalled = false;
		}catch(Exception e){
			isInstalled = false;
		}
		return isInstalled;
	}
	
	
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	public static long[] splitDuration(Date d1, Date d2) {
		
		long elapsed = d2.getTime() - d1.getTime();
		long minute = 1000 * 60;
		long hour = minute * 60;
		long day = hour * 24;
		long second = 1000;
		
		// E.g. 90061000 ms gives {1,1,1,1}, one day, hour, minute and second; leftover
		// milliseconds are dropped.
		long d = elapsed / day;
		elapsed = elapsed % day;
		long h = elapsed / hour;
		elapsed = elapsed % hour;
		long m = elapsed / minute;
		elapsed = elapsed % minute;
		long s = elapsed / second;

		return new long[]{d,h,m,s};
	}
	
	public static long minutesBetween(Date d1, Date d2){
		long elapsed = d2.getTime() - d1.getTime();
		// Truncates toward zero: 119999 ms gives 1.
		return elapsed / (1000 * 60);
	}
	
	public static long secondsBetween(Date d1, Date d2){
		long elapsed = d2.getTime() - d1.getTime();
		return elapsed / 1000;
	}

	public static void logError(Context context, String msg) {
		String dateStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
				.format(new Date());
		final String date = StringEncoder.encode(dateStr);
		final String errorMessage = StringEncoder.encode(msg);
		
		// Without a context nothing is stored.
		if (context != null) {
			ErrorLogItem errorLogItem = new ErrorLogItem(errorMessage, date);
			DatabaseHelper.getInstance(context).getErrorLogModel().insertItem(errorLogItem);
		}
	}

	
}
