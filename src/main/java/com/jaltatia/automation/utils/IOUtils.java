/*
 * Static file helpers: caching the temp directory, opening a PrintWriter after creating parent
 * folders, extracting a classpath resource to a file, and copying a file. The resource and file
 * copies both pass through copyLarge, which moves bytes in 4096-byte chunks. Each failure is
 * rethrown as an IOException whose message names the file or resource involved.
 */
package com.jaltatia.automation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class IOUtils {

	private static final Logger logger = LogManager.getLogger(IOUtils.class);
	
	/**
	 * Filled on the first getTempDir call and reused afterwards.
	 */
	private static File TEMP_DIR = null;
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	
	/**
	 * Gets the temp directory
	 * @return
	 */
	public static File getTempDir() throws IOException {
		if (TEMP_DIR == null) {
			// The directory is found by creating a temporary file and taking its parent; the file
			// is deleted right after, because only the location is needed.
			File tempFile = File.createTempFile("AAA", "BBB");
			TEMP_DIR = tempFile.getParentFile();
			tempFile.delete();
		}
		return TEMP_DIR;
	}

	/**
	 * Builds a printwriter, and creates all the dirs
	 * @param filePath
	 * @return
	 * @throws FileNotFoundException 
	 */
	public static PrintWriter createPrintWriter(String filePath) throws FileNotFoundException {
		
		File file = new File(filePath);
		File parentFile = file.getParentFile();
		if (parentFile != null) {
			logger.debug("Creating dir: " + parentFile.getAbsolutePath());
			// Any missing parent folders are created before the writer opens the file. The result
			// of mkdirs is not checked, so a failure shows up as the FileNotFoundException below.
			parentFile.mkdirs();
		}
		
		try {
			return new PrintWriter(filePath);
		}
		catch(FileNotFoundException e) {
			String error = "Failed to create PrintWriter for file: " + file.getAbsolutePath() + " (path: " + filePath + ")";
			logger.error(error, e);
			// The new exception carries the absolute and the given path, and the original cause is
			// logged above.
			throw new FileNotFoundException(error);
		}
	}
	
	/**
	 * Extracts a resource
	 * @param resourceName
	 * @param targetFile
	 * @throws IOException
	 */
	public static void extractResource(String resourceName, File targetFile) throws IOException {
		
		//open resource
		InputStream input = IOUtils.class.getResourceAsStream(resourceName);
		// getResourceAsStream returns null for a missing resource; a name without a leading "/" is
		// resolved relative to this class's package.
		if (input == null) {
			throw new IOException("Failed to find resource: " + resourceName);
		}
		
		//copy resource
		OutputStream output = null;
		try {
			output = new FileOutputStream(targetFile);
			copyLarge(input, output);
		}
		catch(IOException e) {
			// The new exception names both ends of the copy but does not carry the original cause.
			throw new IOException("Failed to extract resource: " + resourceName + " to file: " + targetFile.getAbsolutePath());
		}
		finally {
			try {
				input.close();
				output.close();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Copies a file
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copy(File input, File output) throws IOException {
		 
		InputStream is = null;
		OutputStream os = null;
		
		try {
			try {
				is = new FileInputStream(input);
			}
			catch(IOException e) {
				throw new IOException("Failed to open input file: " + input.getAbsolutePath());
			}
			try {
				os = new FileOutputStream(output);
			}
			catch(IOException e) {
				throw new IOException("Failed to open output file: " + output.getAbsolutePath());
			}
			try {
				IOUtils.copyLarge(is, os);
			}
			catch(IOException e) {
				throw new IOException("Failed to copy input file: " + input.getAbsolutePath() + " to output file: " + output.getAbsolutePath());
			}
		}
		finally {
			try {
				if (is != null)
					is.close();
				if (is != null)
					os.close();
			}
			catch(Exception e) {
				//ignore
			}
			
		}
	}
	
	/**
	 * Copies an input stream to an output stream
	 * @param input
	 * @param output
	 * @return the number of bytes copied
	 * @throws IOException
	 */
	public static long copyLarge(InputStream input, OutputStream output) throws IOException {
		
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // read returns -1 only at end of stream, and it may return fewer bytes than the buffer
        // holds. For 10000 bytes read in full chunks, the writes are 4096, 4096 and 1808, and
        // count ends at 10000. count is a long, so it can hold totals above 2 GB. Neither stream
        // is flushed or closed here.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
	}
}
