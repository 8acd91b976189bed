/*
 * Static helpers for Android file work: checking and creating paths, summing and deleting
 * directory trees, reading and writing text, bytes and Java-serialized objects, and formatting
 * byte counts for display. The write methods call createFile(String) first to make missing parent
 * directories, then open a stream that creates or truncates the file. Most I/O failures are logged
 * through LogUtil and swallowed, so callers get an empty string, partly read bytes, null or no
 * effect rather than an exception. BUFFER_SIZE sets the chunk size for every buffered copy.
 */
package com.velnetor.rylib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

public class FileUtil {

	/**
	 * 1024 units per chunk: chars in writeTextFile, bytes in readBytes, and the output buffer size
	 * in writeByteFile.
	 */
	private static final int BUFFER_SIZE = 0x400;

	/**
	 * is file exist
	 */
	public static boolean exists(String filename) {
		return new File(filename).exists();
	}

	/**
	 * create file
	 */
	public static File createFile(String filename) {
		File file;
		// Only the parent directories are made here; the returned File may not exist yet and is
		// created when a stream later opens it.
		if (!(file = new File(filename)).getParentFile().exists())
			file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Returns the existing regular file, or a newly created empty one. It returns null if the path
	 * is a directory, creation returns false, or creation throws.
	 */
	protected File createFile(String folderPath, String fileName) {
		File destDir = new File(folderPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(destDir, fileName);
		try {
			if (file.isFile() && file.exists()) {
				return file;
			}
			if (file.createNewFile()) {
				return file;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Adds up the lengths of regular files at every depth below f. If f is a plain file or cannot
	 * be listed, listFiles gives null and the result is 0, not the file's own length.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		File[] files = f.listFiles();
		if (files == null) {
			return 0;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				size = size + getFileSize(files[i]);
			} else {
				size = size + files[i].length();
			}
		}
		return size;
	}

	/**
	 * Uses the external storage root only when its state is MEDIA_MOUNTED and the directory
	 * exists; otherwise it uses the app's private files directory.
	 */
	public static String getRootPath(Context context) {
		boolean isRootDirExist = Environment.getExternalStorageDirectory()
				.exists();
		String rootpath;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& isRootDirExist) {
			rootpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			rootpath = context.getFilesDir().getAbsolutePath();
		}
		return rootpath;
	}

	public static String prettyBytes(long bytes) {
		String unit[] = { "B", "KB", "MB", "GB", "TB" };
		StringBuilder size = new StringBuilder();
		int i = 0;
		// Thresholds are powers of 1024, and decimal places grow with the unit. For example, 1536
		// gives "1.5 KB" and 5000000 gives 4.768… rounded to "4.77 MB". Anything from 2^40 up
		// stays in TB. String.format uses the default locale, so the decimal separator may be a
		// comma.
		if (bytes < 1024l) {
			size.append(String.valueOf(bytes));
		} else if (bytes < 1048576l) {
			i = 1;
			size.append(String.format("%.1f", (double) bytes / 1024.0));
		} else if (bytes < 1073741824l) {
			i = 2;
			size.append(String.format("%.2f", (double) bytes / 1048576.0));
		} else if (bytes < 1099511627776l) {
			i = 3;
			size.append(String.format("%.3f", (double) bytes / 1073741824.0));
		} else {
			i = 4;
			size.append(String.format("%.4f", (double) bytes / 1099511627776.0));
		}
		size.append(' ').append(unit[i]);
		return size.toString();
	}

	/**
	 * delete a directory and all files in it.
	 * 
	 * @param dirFile
	 * @param delSelf
	 *            if delete the dir path
	 */
	public static boolean delDir(File dirFile, boolean delSelf) {
		boolean delFlag = true;
		// Returns false for null, missing or plain-file input. Otherwise it returns false if any
		// child file or subdirectory failed to delete. The result of deleting dirFile itself is
		// not reflected.
		if (dirFile == null || !dirFile.exists() || dirFile.isFile()) {
			delFlag = false;
		} else {
			File[] files = dirFile.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					if (!file.delete()) {
						LogUtil.i("FileUtil-->delDir", "delete file error, file name is " + file.getName());
						if (delFlag)
							delFlag = false;
					}
				} else if (file.isDirectory()) {
					// Passes true so each subdirectory is removed after it has been emptied.
					boolean delFlagTmp = delDir(file, true);
					if (delFlag && !delFlagTmp) {
						LogUtil.i("FileUtil-->delDir", "delete file error, file name is " + file.getName());
						if (delFlag)
							delFlag = false;
					}

				}
			}
			if (delSelf)
				dirFile.delete();
		}

		return delFlag;
	}

	/**
	 * 删除文件夹下的所有文件
	 */
	public static void delFilesByDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists() || !dir.isDirectory())
			return;
		// An already empty directory is deleted itself. A non-empty one has its contents removed
		// but is kept.
		if (dir.listFiles() != null && dir.listFiles().length == 0) {
			try {
				dir.delete();
			} catch (Exception e) {
			}
			return;
		}
		try {
			File[] files = dir.listFiles();
			int i = 0;
			int size = dir.listFiles().length;
			for (; i < size; i++) {
				// The recursion runs first so the subdirectory is emptied before
				// files[i].delete(). An empty subdirectory is already removed by the recursive
				// call.
				if (files[i].isDirectory())
					delFilesByDir(files[i].getAbsolutePath());
				try {
					files[i].delete();
				} catch (Exception e) {
					Log.e("mumayi", "FileUtil: " + e.getMessage());
				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * write data to file
	 */
	public static void writeTextFile(String data, String fileName) {
		// Copies the string into the file in chunks. FileWriter replaces any existing content and
		// encodes with the platform default charset.
		BufferedReader reader = null;
		BufferedWriter writer = null;
		File f = createFile(fileName);
		try {
			reader = new BufferedReader(new StringReader(data));
			writer = new BufferedWriter(new FileWriter(f));

			char[] buffer = new char[BUFFER_SIZE];
			int n = 0;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}

			writer.flush();
		} catch (IOException e) {
			LogUtil.i("FileUtil-->writeTextFile", "write " + fileName + " data failed!");
			LogUtil.e("FileUtil-->writeTextFile", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * read data from file
	 */
	public static String readTextFile(String fileName) {
		// readLine strips line terminators, so lines are joined with nothing between them: "a\nb"
		// is read back as "ab". A missing or unreadable file is logged and yields "" or the text
		// read so far.
		BufferedReader reader = null;
		StringBuilder data = new StringBuilder();
		File f = new File(fileName);
		try {
			reader = new BufferedReader(new FileReader(f));
			String dataTemp = null;
			while ((dataTemp = reader.readLine()) != null) {
				data.append(dataTemp);
			}
			reader.close();
		} catch (IOException e) {
			LogUtil.i("FileUtil-->readTextFile", "read " + fileName + " data failed!");
			LogUtil.e("FileUtil-->readTextFile", e);
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e1) {
				}
		}
		return data.toString();
	}

	/**
	 * write data to file
	 */
	public static void writeByteFile(String fileName, byte[] data) {
		BufferedOutputStream bufferedOutputStream = null;
		FileOutputStream fileOutputStream = null;
		// Makes parent directories; the FileOutputStream then creates or truncates the file.
		createFile(fileName);
		try {
			fileOutputStream = new FileOutputStream(fileName);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream,
					BUFFER_SIZE);
			bufferedOutputStream.write(data);
		} catch (Exception e) {
			LogUtil.i("FileUtil-->writeByteFile", "read " + fileName + " data failed!");
			LogUtil.e("FileUtil-->writeByteFile", e);
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e1) {
				}
			}
		} finally {
			// Closing flushes the buffered bytes. Without it, data shorter than BUFFER_SIZE would
			// never reach the file.
			if (bufferedOutputStream != null) {
				try {
					bufferedOutputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads one byte per call until end of stream and decodes the bytes with the platform default
	 * charset. The caller's stream is closed in every case. It returns "" on a read error.
	 */
	public static String readStream(InputStream inputStream) {
		ByteArrayOutputStream result = null;
		try {
			result = new ByteArrayOutputStream();
			int i = inputStream.read();
			while (i != -1) {
				result.write(i);
				i = inputStream.read();
			}
			return result.toString();
		} catch (IOException e) {
			LogUtil.e("FileUtil-->readStream", e);
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				LogUtil.e("FileUtil-->readStream", e);
			}
		}
		return "";
	}

	/**
	 * Closing bis also closes the caller's stream. On a read error the bytes gathered so far are
	 * still returned.
	 */
	public static byte[] readBytes(InputStream is) {
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] tmp = new byte[BUFFER_SIZE];
		int n = 0;
		try {
			while ((n = bis.read(tmp)) != -1) {
				bos.write(tmp, 0, n);
			}
		} catch (IOException e) {
			LogUtil.e("FileUtil-->readBytes", e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bos.toByteArray();
	}

	/**
	 * obj must be Serializable; otherwise the exception is logged and nothing usable is written.
	 * An existing file is overwritten.
	 */
	public static void serialize(String fileName, Object obj) {
		File f = new File(fileName);
		if (!f.getParentFile().exists())
			f.getParentFile().mkdirs();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(fileName));
			oos.writeObject(obj);
		} catch (Exception e) {
			LogUtil.i("FileUtil-->serialize", "serialize " + fileName + " data failed!");
			LogUtil.e("FileUtil-->serialize", e);
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null on any failure, including a missing file or an unknown class. The caller must
	 * cast the result to the expected type.
	 */
	public static Object deserialize(String fileName) {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(fileName));
			return ois.readObject();
		} catch (Exception e) {
			LogUtil.i("FileUtil-->deserialize", "deserialize " + fileName + " data failed!");
			LogUtil.e("FileUtil-->deserialize", e);
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
