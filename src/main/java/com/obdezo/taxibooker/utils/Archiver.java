package com.obdezo.taxibooker.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps JSON objects as text files in the app's files folder, one file per name.
 */
public class Archiver {
	/**
	 * Replaces the file with the object's text. A failed write leaves no file, so the next
	 * unfreeze finds nothing rather than a part.
	 */
	public static void freezeTo(Context context, String fileName, JSONObjectEx data) {
		File Archive = new File(context.getFilesDir(), fileName);
		try {
			FileOutputStream Output = new FileOutputStream(Archive);
			try {
				Output.write(data.toString().getBytes(StandardCharsets.UTF_8));
			}
			finally {
				Output.close();
			}
		}
		catch (IOException e) {
			Archive.delete();
		}
	}

	/**
	 * Null when the file is absent, unreadable or not a JSON object.
	 */
	public static JSONObjectEx unfreezeFrom(Context context, String fileName) {
		File Archive = new File(context.getFilesDir(), fileName);
		if (!Archive.isFile())
			return null;
		try {
			byte[] Data = new byte[(int) Archive.length()];
			FileInputStream Input = new FileInputStream(Archive);
			try {
				int Read = 0;
				while (Read < Data.length) {
					int Count = Input.read(Data, Read, Data.length - Read);
					if (Count < 0)
						break;
					Read += Count;
				}
			}
			finally {
				Input.close();
			}
			return new JSONObjectEx(new String(Data, StandardCharsets.UTF_8));
		}
		catch (IOException e) {
			return null;
		}
		catch (JSONExceptionEx e) {
			return null;
		}
	}
}
