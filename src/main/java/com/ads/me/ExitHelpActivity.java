/*
 * Builds a title-less screen with an Exit button above a grid, downloads an XML list on a
 * background AsyncTask, and fills the grid once the task returns on the main thread. Each <item>
 * element becomes a ticktostart holding its id, name, Applink and iconlink texts. Each grid row
 * shows the name, asks the one shared ImageLoader for the icon, and passes the link to open() on
 * tap. Subclasses change only the address, by overriding listUrl(), which onCreate reads once.
 */
package com.ads.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavan.leddigitalclock.Global;
import com.pellavan.leddigitalclock.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Shown when the user leaves the app while online: the apps listed at Global.ExitURL, each opening
 * its store page when tapped, and an Exit button that closes the screen.
 */
public class ExitHelpActivity extends Activity {

	GridView gridView;
	ImageLoader imageLoader;

	protected String listUrl() {
		return Global.ExitURL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button exit = new Button(this);
		exit.setText("Exit");
		exit.setOnClickListener(v -> finish());
		layout.addView(exit);
		// Passing layout as parent with attachToRoot false gives the inflated root LinearLayout
		// params, and the addView call then places it below the button.
		layout.addView(getLayoutInflater().inflate(R.layout.adview_layout, layout, false));
		setContentView(layout);
		// gridView1 is found in adview_layout, so this lookup works only after setContentView; a
		// missing id leaves null, and onPostExecute then throws.
		gridView = findViewById(R.id.gridView1);
		imageLoader = new ImageLoader(getApplicationContext());
		new DownloadList().execute(listUrl());
	}

	private class DownloadList extends AsyncTask<String, Void, List<ticktostart>> {
		@Override
		protected List<ticktostart> doInBackground(String... url) {
			// Created outside the try, so a list is returned even when fetching or parsing fails.
			List<ticktostart> apps = new ArrayList<ticktostart>();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				Document doc;
				// The stream is closed once parse returns or throws.
				try (InputStream stream = new URL(url[0]).openStream()) {
					doc = dbf.newDocumentBuilder().parse(new InputSource(stream));
				}
				NodeList items = doc.getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					ticktostart app = new ticktostart();
					app.id = text(item, "id");
					app.name = text(item, "name");
					app.Applink = text(item, "Applink");
					app.iconlink = text(item, "iconlink");
					apps.add(app);
				}
			} catch (Exception e) {
				// Any failure ends here, and apps keeps whatever was added before it: a failed
				// fetch or parse gives an empty list and so an empty grid.
				Log.e("ExitHelpActivity", "no list at " + url[0], e);
			}
			return apps;
		}

		@Override
		protected void onPostExecute(List<ticktostart> apps) {
			// Runs on the main thread, and gridView was assigned in onCreate before execute, so it
			// is set by now.
			gridView.setAdapter(new ArrayAdapter<ticktostart>(ExitHelpActivity.this, R.layout.adview_listitem, apps) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					final ticktostart app = getItem(position);
					// A new row is inflated on every call and convertView is ignored, so scrolling
					// back to a row also starts a new icon fetch.
					View view = getLayoutInflater().inflate(R.layout.adview_listitem, parent, false);
					((TextView) view.findViewById(R.id.appname)).setText(app.name);
					imageLoader.DisplayImage(app.iconlink, view.findViewById(R.id.appicon));
					view.setOnClickListener(v -> open(app.Applink));
					return view;
				}
			});
		}
	}

	private static String text(Element item, String tag) {
		// Searches all descendants, not only direct children, and takes the first match; item(0)
		// is null when there is none, which gives "".
		Node node = item.getElementsByTagName(tag).item(0);
		return node == null ? "" : node.getTextContent();
	}

	/** Opens a store link; when no app takes it, the same page on the web, then a toast. */
	void open(String link) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {
			try {
				String web = link.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
			} catch (Exception e1) {
				Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
