/*
 * Static helpers that write a string to a file, read a file back into a string, delete a file or
 * directory tree, make sure a directory exists, and order files newest first by modification time.
 * Each call opens and closes its own streams, so no state is shared between calls.
 */
package com.ellaza.obd.net.android.framework.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;

public class FileUtils {
	
	/**
	 * Overwrites the file using FileWriter's default charset; an IOException from writing or
	 * closing is caught and dropped, so the caller gets no result either way.
	 */
	public static void toFile(String text, File file){
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.write(text);
			fw.flush();
		} catch (IOException e) {
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes depth first: children go before their parent, because File.delete fails on a
	 * non-empty directory; only the top-level delete's result is returned.
	 */
	public static boolean delete(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					delete(child);
				}
			}
			return file.delete();
		} else {
			return file.delete();
		}
	}

	public static boolean makeSureDir(File file) {
		// A plain file at this path is removed first so that mkdirs can create a directory in its
		// place.
		if (file.isFile()) {
			file.delete();
		}
		if (!file.isDirectory()) {
			return file.mkdirs();
		}
		return true;
	}
	
	public static String toString(File file){
		String result = null;
		// A missing path or a directory yields "", while a failed read leaves result null, so
		// callers can tell the two apart.
		if(!file.isFile()){
			result = "";
			return result;
		}
		
		char[] buffer = new char[1024];
		StringBuilder sb = new StringBuilder();
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			while(fr.ready()){
				int length = fr.read(buffer);
				sb.append(buffer,0,length);
			}
			result = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fr != null){
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static class FileComparator implements Comparator<File> {
		@Override
		public int compare(File lhs, File rhs) {
			long lm = lhs.lastModified();
			long rm = rhs.lastModified();
			// Sorts newest first: with lm = 200 and rm = 100 it returns -1, so lhs is placed
			// before rhs.
			return lm < rm ? 1 : lm > rm ? -1 : 0;
		}

	}

}
