/*
 * Lists recently opened documents read from the office profile's registrymodifications.xcu and
 * opens the tapped one in X11Activity or hands it back to a caller. onResume starts
 * LoadRecentTask, which parses the PickList OrderList entries off the main thread, sorts them by
 * index and swaps in a fresh RecentAdapter. Both the click listener and the adapter use the scheme
 * delegate map filled in onCreate to map cloud: URIs, which name cached copies under a delegate's
 * root directory, back to a source location for opening or display. With a picker request in the
 * intent, the tapped item is returned through setResult instead of launched.
 */
package aoo.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyletix.R;

import app.dialog.OfficeInstaller;
import app.filepicker.ExecuteRequest;
import mime.MimeTypes;
import mime.SchemeDelegate;
import openoffice.android.OfficeApplication;
import openoffice.android.PermissionActivity;
import openoffice.android.X11Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecentFileActivity extends PermissionActivity {

	/**
	 * Called at the end of onCreate when canProceed is true; loading happens in onResume instead.
	 */
	public void onDataReady() {
		
	}

	@Override
	public void setupBanner() {
	}
	
	/**
	 * index comes from the node's oor:name attribute and is used only for sorting.
	 */
	private static class RecentItem {
		private final int index;
		private final Uri uri;

		public RecentItem(int index, Uri uri) {
			this.index = index;
			this.uri = uri;
		}
	}

	private RecentAdapter adapter;
	private ListView fileList; 
	
	private ExecuteRequest pickerSelection;
	
	/**
	 * Filled once in onCreate and read by the click listener, resolveUri and the adapter.
	 */
	private final Map<String, SchemeDelegate> schemeHandlers =
			new ConcurrentHashMap<String, SchemeDelegate>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		schemeHandlers.putAll(OfficeApplication.getInstance().getSchemeMap(this));
		
		if (getIntent().hasExtra("key.filepicker")) {
			pickerSelection = (ExecuteRequest) getIntent().getParcelableExtra(
					"key.filepicker");
			
			// Cancelled by default so leaving without a tap reports cancel; a tap replaces this
			// with RESULT_OK.
			setResult(RESULT_CANCELED);
		}
		
		setContentView(R.layout.recent_activity);
		
		// Starts empty; LoadRecentTask replaces this adapter once parsing finishes.
		adapter = new RecentAdapter(this, new ArrayList<RecentItem>());
		
		fileList = (ListView) findViewById(R.id.list);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("key.launched.by", RecentFileActivity.class.getName());
				
				RecentItem item = (RecentItem)adapter.getItem(position);
				String mime;
				if ("cloud".equals(item.uri.getScheme())) {
					Uri from = resolveUri(item.uri, schemeHandlers);
					// files served by a content provider are opened read-only through the cloud URI
					if("content".equals(from.getScheme())) {
						intent.putExtra("read_only", true);
						// The rebuilt URI keeps the cached file's path but has an empty authority.
						from = new Uri.Builder().scheme("cloud").authority("").path(item.uri.getPath()).build();
					}
					
					// The MIME type comes from the cached path, not the resolved URI, with
					// text/plain as the fallback for unknown extensions.
					mime = MimeTypes.getMimeTypeFromPath(item.uri.getPath());
					if (mime != null) {
						intent.setDataAndType(from, mime);
					} else {
						intent.setDataAndType(from, "text/plain");
					}

				} else {
					
					mime = MimeTypes.getMimeTypeFromPath(item.uri.getPath());
					if (mime != null) {
						intent.setDataAndType(item.uri, mime);
					} else {
						intent.setDataAndType(item.uri, "text/plain");
					}
				}
				intent.setClass(RecentFileActivity.this,
						X11Activity.class);
				
				// Picker mode returns the built intent without starting it.
				if (pickerSelection != null) {
					setResult(RESULT_OK, intent);
					finish();
				}
				else
					startActivity(intent);
			}
		});
		
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

		// Setting ActionBar to it's position
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_history_black_48dp);

		if(canProceed()) {
			onDataReady();
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so entries added while the activity was in the background
		// appear.
		new LoadRecentTask().execute();
	}
	
	/**
	 * A cloud: uri names a cached copy, kept by the delegates as rootDir/authority/path. The delegate
	 * whose cache root holds it gives back the source uri; a copy outside every root stays as it is.
	 */
	private static Uri resolveUri(Uri uri, Map<String, SchemeDelegate> delegates) {
		String path = uri.getPath();
		for (Map.Entry<String, SchemeDelegate> e : delegates.entrySet()) {
			if (e.getValue().isAvailable()) {
				String rootPath = e.getValue().getRootDir().getAbsolutePath() + "/";
				// Example: root /c/dav and path /c/dav/host/dir/a.odt give rootPath /c/dav/, slash
				// at the '/' after host, and so authority host and path /dir/a.odt under that
				// delegate's key. A path with no slash after the root segment gives -1 and is
				// skipped.
				int slash = path.indexOf('/', rootPath.length());
				if (path.startsWith(rootPath) && slash != -1) {
					return new Uri.Builder().scheme(e.getKey()).authority(path.substring(rootPath.length(), slash))
							.path(path.substring(slash)).build();
				}
			}
		}
		// With no matching available root the cloud: URI is returned unchanged; iteration order of
		// the map decides which of several matching roots wins.
		return uri;
	}

	private class RecentAdapter extends ArrayAdapter<RecentItem> {

		private final PackageManager packageManager;
		
		public RecentAdapter(Context context, List<RecentItem> objects) {
			super(context, android.R.layout.simple_list_item_2, objects);
			this.packageManager = context.getPackageManager();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are; only missing rows are inflated.
				convertView = getLayoutInflater().inflate(R.layout.list_item,
						null);
			}

			String summaryText = null;

			RecentItem item = getItem(position);
			
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.list_icon);
			
			if("cloud".equals(item.uri.getScheme())) {
				// find the handler whose local root contains the cached file
				Iterator<Map.Entry<String, SchemeDelegate>> i = schemeHandlers.entrySet().iterator();
				inner:while(i.hasNext()) {
					Map.Entry<String, SchemeDelegate> e = i.next();
					if (e.getValue().isAvailable()) {
						String rootPath = e.getValue().getRootDir().getAbsolutePath();
						if(item.uri.getPath().startsWith(rootPath)) {
							if(e.getKey().equals("content")) {
								// the first path segment below the root is the providing package
								summaryText = item.uri.getPath().substring(rootPath.length()+1,  item.uri.getPath().indexOf('/', rootPath.length()+1));
								
								try {
									// Falls back to the file-type icon when the package is not
									// installed.
									icon.setImageDrawable(packageManager.getApplicationIcon(summaryText));
								} catch (PackageManager.NameNotFoundException e1) {
									icon.setImageResource(MimeTypes.getIconResFromPath(item.uri.getPath()));
								}
								try {
									ApplicationInfo appInfo = packageManager.getApplicationInfo(summaryText, PackageManager.GET_META_DATA);
									// The package name is replaced by the application label, or by
									// the unknown-application string if the package is missing.
									summaryText = packageManager.getApplicationLabel(appInfo).toString();
									
								} catch (PackageManager.NameNotFoundException e1) {
									summaryText = getString(R.string.STR_UNKNOWN_APPLICATION);
								}
								
								String path = item.uri.getPath().substring(item.uri.getPath().indexOf('/', rootPath.length()));
								summaryText = getString(R.string.RID_SVXSTR_KEY_TEMP_PATH) + " > " + summaryText + " > " + "content:/" + path; 
							} else {
								icon.setImageResource(e.getValue().getIconResId());
								summaryText = getString(e.getValue().getTitleResId()) + " > " + e.getKey() + ":/" + item.uri.getPath().substring(rootPath.length());
							}
							break inner;
						}
					}
				}
				
			} else {
				// Non-cloud entries show the delegate title and the full URI; with no delegate the
				// summary stays null and the second line is empty.
				SchemeDelegate handler = schemeHandlers.get(item.uri.getScheme());
				if(handler != null) {
					icon.setImageResource(handler.getIconResId());
					summaryText = getString(handler.getTitleResId()) + " > " + item.uri;
				}
			}
			
			// The displayed name is the last path segment.
			String name = item.uri.getPath().substring(
					item.uri.getPath().lastIndexOf('/') + 1);
			
			TextView text1 = (TextView) convertView
					.findViewById(R.id.list_text1);
			try {
				// Names are shown percent-decoded; malformed escapes fall back to the raw text.
				text1.setText(URLDecoder.decode(name, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				text1.setText(name);
			}
			TextView text2 = (TextView) convertView
					.findViewById(R.id.list_text2);
			
			try {
				text2.setText(summaryText == null ? null : URLDecoder.decode(summaryText, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				text2.setText(summaryText);
			}

			return convertView;
		}
	}
	
	private class LoadRecentTask extends AsyncTask<Void, Void, List<RecentItem>> {
		
		private RecentItem parseItem(XmlPullParser parser)
				throws IOException, XmlPullParserException {
			// Expects the parser on an item start tag; reads one node's oor:name as the index and
			// its prop/value text as the link, skipping any other child.
			parser.require(XmlPullParser.START_TAG, null, "item");

			int index = 0;
			String link = "";

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("node")) {
					index = Integer
							.parseInt(parser.getAttributeValue(null, "oor:name"));
					link = parseNode(parser);
				} else {
					skipElement(parser);
				}
			}

			return new RecentItem(index, Uri.parse(link));
		}
		
		private String parseNode(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "node");

			String title = "";

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				System.out.println("name=" + name);
				// If a node has several prop children the last one wins.
				if (name.equals("prop")) {
					title = parseProp(parser);
				} else {
					skipElement(parser);
				}
			}
			return title;
		}

		private String parseProp(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "prop");

			String title = "";

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals("value")) {
					title = parseValue(parser);
				} else {
					skipElement(parser);
				}
			}

			parser.require(XmlPullParser.END_TAG, null, "prop");

			return title;
		}

		private String readText(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			String result = "";
			// An empty element yields an empty string; after text, nextTag moves onto the closing
			// tag so parseValue's require check holds.
			if (parser.next() == XmlPullParser.TEXT) {
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}

		private String parseValue(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			parser.require(XmlPullParser.START_TAG, null, "value");

			String title = readText(parser);

			parser.require(XmlPullParser.END_TAG, null, "value");

			return title;
		}
		
		/**
		 * Depth counting for <a><b/></a>: start at a with 1, b raises it to 2, its end drops it to
		 * 1, the end of a reaches 0, leaving the parser on the matching end tag for the caller's
		 * next().
		 */
		private void skipElement(XmlPullParser parser) throws IOException,
				XmlPullParserException {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				throw new IllegalStateException();
			}
			int depth = 1;
			while (depth != 0) {
				switch (parser.next()) {
					case XmlPullParser.END_TAG :
						depth--;
						break;
					case XmlPullParser.START_TAG :
						depth++;
						break;
				}
			}
		}
		
		@Override
		protected List<RecentItem> doInBackground(Void... arg0) {
			List<RecentItem> list = new ArrayList<RecentItem>();
			File file = new File(OfficeInstaller.getDataRootDirectory(RecentFileActivity.this, false),
					"user/registrymodifications.xcu");

			// A missing file yields an empty list rather than an error.
			if (!file.exists()) {
				System.out.println("not found: " + file.getAbsolutePath());

				return list;
			}

			try {
				FileInputStream in = new FileInputStream(file);
				try {
					XmlPullParser parser = Xml.newPullParser();
					// With namespaces off, prefixed names such as oor:items and oor:path are
					// matched as literal strings.
					parser.setFeature(
							XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(in, null);
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, "oor:items");
					while (parser.next() != XmlPullParser.END_TAG) {
						if (parser.getEventType() != XmlPullParser.START_TAG) {
							continue;
						}
						String name = parser.getName();
						String attr = parser.getAttributeValue(null,
								"oor:path");
						// Only item elements at the picklist path are parsed; every other element
						// is skipped with its whole subtree.
						if (name.equals("item")
								&& "/org.openoffice.Office.Histories/Histories/org.openoffice.Office.Histories:HistoryInfo['PickList']/OrderList"
								.equals(attr)) {
							list.add(parseItem(parser));
						} else {
							skipElement(parser);
						}
					}
					// Ascending by index, e.g. indexes 2, 0, 1 are shown in order 0, 1, 2.
					Collections.sort(list,
							new Comparator<RecentItem>() {

								@Override
								public int compare(RecentItem lhs,
										RecentItem rhs) {
									return lhs.index - rhs.index;
								}
							});

				} finally {
					in.close();
				}

			} catch (IOException e) {
				// On failure the error is reported and the list holds the items parsed so far,
				// unsorted.
				OfficeInstaller.reportUncaught(getApplication(), e);
			} catch (XmlPullParserException e) {
				OfficeInstaller.reportUncaught(getApplication(), e);
			}

			return list;
		}
		
		@Override
		protected void onPostExecute(List<RecentItem> list) {
			// Runs on the UI thread; the field is replaced too because the click listener reads
			// items through it.
			adapter = new RecentAdapter(RecentFileActivity.this, list);
			fileList.setAdapter(adapter);
			fileList.invalidate();
		}
	}
}
