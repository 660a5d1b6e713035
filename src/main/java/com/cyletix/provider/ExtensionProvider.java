/*
 * Exposes the "install" table of InstallDbHelper through the ContentProvider calls, and unpacks
 * zip archives that callers write into a pipe into the app's files folder. Query, update and
 * delete pass the selection and arguments to the table and ignore the Uri. Insert also broadcasts
 * an extension-installed action and logs an analytics event carrying the new row count. openFile
 * returns the write end of a pipe, and the single-thread executor copies the read end to a
 * temporary zip file before extracting it, so archives from separate calls are unpacked one after
 * another.
 */
package com.cyletix.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.cyletix.AppController;

import database.InstallDbHelper;

import app.dialog.OfficeInstaller;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtensionProvider extends ContentProvider {

	private InstallDbHelper database;
	/**
	 * One worker thread, so extractions queue in the order openFile was called and never overlap.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns the number of rows removed; a null selection matches every row.
		return database.getWritableDatabase().delete("install", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The row id or -1 result is discarded, so the broadcast and the event follow even a
		// failed insert.
		database.getWritableDatabase().insert("install", null, values);

		Intent intent = new Intent("aoo.android.ACTION_EXTENSION_INSTALLED");
		getContext().sendBroadcast(intent);


		Bundle bundle = new Bundle();
		bundle.putString("character", values.getAsString("package"));
		// Counts every row after the insert; for example, a third installed package is logged with
		// level 3.
		long count = DatabaseUtils.queryNumEntries(database.getWritableDatabase(), "install");
		bundle.putLong("level", count);
		AppController.instance.firebaseAnalytics.logEvent("level_up", bundle);

		// No Uri of the new row is returned to the caller.
		return null;
	}

	@Override
	public boolean onCreate() {
		database = new InstallDbHelper(getContext());
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		try {
			ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
			InputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(pipe[0]);
			// The worker blocks on reads until the caller writes the archive, and it sees the end
			// of the data only when the caller closes the returned write end.
			executor.execute(new PipeExtractor(stream));
			// The mode argument is not checked; every call gets a write descriptor.
			return pipe[1];
		} catch (IOException e) {
			// The pipe failure is rethrown unchecked, because openFile declares no checked
			// exception here.
			throw new SecurityException(e);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.getWritableDatabase().query("install", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.getWritableDatabase().update("install", values, selection, selectionArgs);
	}

	private class PipeExtractor implements Runnable {

		final InputStream input;

		PipeExtractor(InputStream input) {
			this.input = input;
		}

		@Override
		public void run() {
			// Created outside the try so the finally block can delete it on every path.
			File source = OfficeInstaller.createTempFile(getContext(), "zip", false);
			File destine = OfficeInstaller.getFilesDirectory(getContext());

			try {
				// The whole stream is stored first, because ZipInputStream then reads the archive
				// from this file.
				FileOutputStream output = new FileOutputStream(source);

				try {
					int size;
					byte[] buffer = new byte[10140];

					while ((size = input.read(buffer)) != -1) {
						output.write(buffer, 0, size);
					}

					output.flush();
				} finally {
					output.close();
				}

				ZipInputStream zip = new ZipInputStream(new FileInputStream(source));

				try {
					// Canonical form resolves links and ".." so each entry's canonical path can be
					// compared with it by prefix.
					String path = destine.getCanonicalPath();
					ZipEntry entry;
					int size;
					byte[] buffer = new byte[0x40000];

					while ((entry = zip.getNextEntry()) != null) {
						// An entry named "lib/a.so" maps to "<files folder>/lib/a.so".
						File file = new File(path, entry.getName());

						// An entry whose canonical path is not inside the target folder stops the
						// whole extraction. Files already written stay in place.
						if (!file.getCanonicalPath().startsWith(path + File.separator)) {
							throw new SecurityException();
						}

						if (entry.isDirectory()) {
							file.mkdirs();
							continue;
						}

						// Parent folders are created here because an archive may list a file
						// before, or without, its folder entry.
						file.getParentFile().mkdirs();
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

						try {
							// Returns -1 at the end of the current entry, not of the whole
							// archive.
							while ((size = zip.read(buffer)) != -1) {
								out.write(buffer, 0, size);
								out.flush();
							}
						} finally {
							out.close();
						}
					}
				} finally {
					zip.close();
				}
			} catch (FileNotFoundException ex) {
				// a failed extraction is ignored
			} catch (IOException ex) {
			} catch (SecurityException ex) {
			} finally {
				try {
					// Closing the read end releases the pipe even when extraction stopped early.
					input.close();
				} catch (IOException ex) {
				}
				// the temporary archive is removed on every path
				source.delete();
			}
		}

	}

}
