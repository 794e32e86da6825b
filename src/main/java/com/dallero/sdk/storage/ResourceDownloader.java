/*
 * Keeps a local copy of a file named by the last segment of a URL. downloadIfMissing asks
 * FileStorage for that name and, when nothing is found, starts a DownloadTask. The task fetches
 * the URL off the main thread and reads the body as text. It then writes the text back through
 * FileStorage under the same name on the main thread.
 */
package com.dallero.sdk.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.ad.network.HttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceDownloader {
	
	public ResourceDownloader(){}
	
	
	public static File getCachedFile (Context context, String url){
		// The name is the text after the last slash, e.g. a/b/c.png gives c.png; with no slash,
		// lastIndexOf gives -1 and the whole string is used.
		String fileName  = url.substring(url.lastIndexOf("/") + 1);
		return FileStorage.getStartPicFile(context  , fileName);
	}
	
	
    private static String readStream(InputStream is){
    	final StringBuilder builder = new StringBuilder();
    	try {
    		  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    		  String line;
    		  // readLine drops line breaks, so the lines are joined without them.
    		  while ((line = reader.readLine()) != null) {
    			  builder.append(line);
    		  }
    		} catch (IOException e) {
    		  e.printStackTrace();
    		  // A read failure yields an empty string, which onPostExecute treats as a failed
    		  // download.
    		  return "";
    		} finally {
    		  if (is != null) {
    		    try {
    		      is.close();
    		    } catch (IOException e) {
    		    Logger.log(e.getMessage(), 5); 
    		    }
    		  }
    	}
    	return builder.toString();
    }
	public  static void downloadIfMissing(Context context, String url){
		
		String fileName  = url.substring(url.lastIndexOf("/") + 1);
		File file =  FileStorage.getStartPicFile(context  , fileName);
		// A null file means FileStorage holds nothing under that name.
		if(file == null){
			Logger.log("downloading....",2);
			 DownloadTask task = new DownloadTask(context,url ,  fileName);
			 task.execute();
		}else{
			Logger.log("file already exist",2);
		}
		
	}
	
	private static class DownloadTask extends  AsyncTask<Void, Void, String> {
		
		@SuppressLint("StaticFieldLeak")
		private Context context;
		private String  url;
		private String  fileName;
		
		DownloadTask(Context context,String url,String fileName){
			this.context = context;
			this.url 	 = url;
			this.fileName = fileName;
			
		}

		@Override 
		protected String doInBackground(Void ... params){
			InputStream inputStream =  HttpClient.download(context, url);
			if(inputStream != null){
				return ResourceDownloader.readStream(inputStream);
			}
			return "";		
		}
 
		@Override 
		protected void onPostExecute(String response){
			super.onPostExecute(response);
			// an empty response is a failed download: nothing is cached, so the next start tries again
			if(!"".equals(response))
				FileStorage.writeText(context, null, fileName , response);
			
		}
	}

}
