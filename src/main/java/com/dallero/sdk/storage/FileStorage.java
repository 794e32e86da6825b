package com.dallero.sdk.storage;

import android.content.Context;

import com.dallero.sdk.core.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A class to store files like Images in order to access them in future.
 */
public class FileStorage {

	private static String logTag = "FileHandler";
	private static String cacheDirName = "AWDATCH";
	public static String clearIconName = "ic_clear2.png";
	public static String volumeEnableIconName = "ic_volum_enable2.png";
	public static String volumeDisableIconName = "ic_volumn_disable2.png";
	public static String downloadIconName = "ic_download.png";
	public static String fontName = "font.ttf";
	private static String resourcesZipName = "Resources3.zip";
	private static String[] requiredFileNames = { clearIconName , volumeEnableIconName , volumeDisableIconName , downloadIconName , fontName };
	
	/**
	 * To write a stream to a file
	 * @param ctx Context
	 * @param base base folder which data will be contain
     * @param filePath data file path
     * @param in stream is written to file
	 * @return the written file, or null if it could not be written
	 */
	public static File writeStream(final Context ctx , File base , String filePath , InputStream in) {
		Logger.log((base == null ? null : base.getAbsolutePath())+"||||"+filePath, 1);
		File file = null;
		try {
			if(base == null)
				base = getBaseDir(ctx);

			file = new File(base , filePath);
			if(!file.exists())
				file.createNewFile();
			
			OutputStream out = new FileOutputStream(file);
			try {
			    byte[] buffer = new byte[4*1024]; 
			    int read;
			    while((read = in.read(buffer)) != -1){
			      out.write(buffer, 0, read);
			    }
			    out.flush();
			} finally {
			    out.close();
			}
		} catch (FileNotFoundException e) {
			Logger.log(e.getMessage(), 5);
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			Logger.log(e.getMessage() , 5);
			e.printStackTrace();
			// a partly written file is not kept
			file.delete();
			file = null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return file;
	}
	
	public static File getFile(final Context ctx , String path) {
		File baseDir = getBaseDir(ctx);
		File file = new File(baseDir,path);
		
		return file;
	}
	
	public static File findFileInDir(final Context ctx , String dir , String subDir) {
		File file = null;
		
		File baseDir = getBaseDir(ctx);
		File global_dir = new File(baseDir , dir);
		File folder = new File(global_dir , subDir);
		if(folder.exists()) {
			File mainFolder = new File(folder, "file");
			if(mainFolder.exists()) {
				File[] fl = mainFolder.listFiles();
				if(fl.length != 0)
					file = fl[0];
			}
		}
		
		return file;
	}
	
	/**
	 * Write a text to a file.
	 * Here we preferred to save files within the base directory.
	 * @param ctx Context
	 * @param base the base directory
     * @param filePath file path
     * @param data text wich will be contain
	 */
	public static void writeText(final Context ctx , File base , String filePath , String data) {

		FileOutputStream outStream = null;
		OutputStreamWriter writer = null; 
		 
	    try { 
            if (base == null)
                base = getBaseDir(ctx);

            File temp = new File(base, filePath);
            outStream = new FileOutputStream(temp);
            writer = new OutputStreamWriter(outStream);
            writer.write(data);
        } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	        try {
                if (writer != null)
                    writer.close();
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

	}
	
	/**
	 * Writes the given stream to the resources zip file and unpacks it.
	 * @param ctx Context
	 * @param zipStream stream of the zip file
	 */
	public static void extractResources(Context ctx, InputStream zipStream) {
		File base = getBaseDir(ctx);
		File file = new File(base, resourcesZipName);
		if (file.exists())
			file.delete();

		OutputStream outStream = null;
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			outStream = out;
			try {
				try {
					byte buf[] = new byte[8192];
					int c;
					while ((c = zipStream.read(buf)) != -1) {
						outStream.write(buf, 0, c);
					}
					outStream.flush();
				} finally {
					outStream.close();
				}
			} catch (Exception e2) {

				Logger.log("<<<------ Exception on Ad : Error 15116 ------>>>", 5);
				SdkUtils.reportException(ctx, e2, logTag, "writeFile");

			}
		}  catch (FileNotFoundException e) {
			Logger.log("<<<------ Exception on Ad : Error 17100 ------>>>", 5);
			SdkUtils.reportException(ctx, e, logTag, "writeFile");
		} finally {
			try {
				zipStream.close();
			} catch (IOException e) {
				Logger.log("<<<------ Exception on Ad : Error 13103 ------>>>", 5);
				SdkUtils.reportException(ctx, e, logTag, "writeFile");
			}
		}
		unpackZip(ctx);

	}

	/**
	 * checks if necessary files exist
	 * @param ctx for context
	 * @return true if necessary files exist else return false
	 */
	public static boolean areResourcesPresent(Context ctx) {
		boolean result = false;
		File base = getBaseDir(ctx);
		for (String fileName : requiredFileNames) {
			File file = new File(base, fileName);
			if (!file.exists())
                return result;
		}
        result = true;
		return result;
	}

	/**
	 * unpack downloaded zip files.
	 * must be call after download completed.
	 * @param ctx Context
	 */
	private static void unpackZip(Context ctx) {
		try {
			File base = getBaseDir(ctx);
			File file = new File(base, resourcesZipName);
			FileInputStream mFis = new FileInputStream(file);
			ZipInputStream mZis = new ZipInputStream(new BufferedInputStream(mFis));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			String basePath = base.getCanonicalPath() + File.separator;
			while ((ze = mZis.getNextEntry()) != null) {
				String filename = ze.getName();

				File srcFile = new File(base, filename);
				// skip entries that would be written outside the base directory
				if (!srcFile.getCanonicalPath().startsWith(basePath)) {
					continue;
				}
				if (srcFile.exists()) {
					continue;
				} else {
					srcFile.createNewFile();
					FileOutputStream fout = new FileOutputStream(srcFile);

					while ((count = mZis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}

					fout.close();
					mZis.closeEntry();
				}
			}
			mZis.close();
		} catch (IOException e) {
			Logger.log("<<<------ Exception on Ad : Error 13104 ------>>>", 5);
			SdkUtils.reportException(ctx, e, logTag, "unPackingZip");

		}

	}

	/**
	 * To create/get a base folder which is :
	 * <li>../data/Packagename/AWDATCH</li> 
	 * @param ctx Context
	 * @return the base folder
	 */
	private static File getBaseDir(Context ctx) {
		File file = ctx.getDir(cacheDirName, Context.MODE_PRIVATE);
		if (!file.exists())
			file.mkdir();
		
		return file;
	}
	
	static File getStartPicFile(Context context , String name) {
		Logger.log("canGetStartPicFile: " + name , 2);
		File baseDir = getBaseDir(context);
		File file = new File(baseDir,name);
        return !file.exists() ? null : file;
	}
	
	/**
	 * To get/create a file folder within specific base directory<br/><br/>
	 * <li>e.g: ../data/PackageName/AWDATCH/baseDir_/file/</li>
	 * @param base is the base directory which file folder will be create it
	 * @return file direcotory with name of "file"
	 */
	public File getFileDirectory(File base) {
		File fileFolder = new File(base, "file");
		if (!fileFolder.exists())
			fileFolder.mkdir();		
		
		return fileFolder;
	}
	

	/**
	 * To get/create a file within the cache folder of the base directory<br/><br/>
	 * <li>e.g: ../data/PackageName/AWDATCH/cache/fileName_[fileName]</li>
	 * @param ctx Context
     * @param fileName  file name to be found
	 * @return the file within the cache folder
	 */
	public File getCacheFile(Context ctx ,String fileName) {
		File base = getBaseDir(ctx);
		File cacheFolder = new File(base, "cache");
		if (!cacheFolder.exists())
			cacheFolder.mkdir();		
		
		File file = new File(cacheFolder , fileName);
		
		return file;
	}
	
	/**
	 * To get/create a assets file folder within specific base directory<br/><br/>
	 * <li>e.g: ../data/PackageName/AWDATCH/baseDir_/assets/</li>
	 * @param baseDir is the base directory, the file folder will be create within it
	 * @return assets folder
	 */
	public File getAssetsDirectory(File baseDir) {
		File assetsFolder = new File(baseDir, "assets");
		if (!assetsFolder.exists())
			assetsFolder.mkdir();		

		return assetsFolder;
	}
}
