/*
 * Runs the home screen of an LED clock live wallpaper. It has buttons to preview the wallpaper and
 * to open SettingsActivity, banner and interstitial ads, and a grid of promoted apps. When online,
 * onCreate starts DownloadXML, which fetches an XML list off the main thread. In onPostExecute
 * each item element becomes a ticktostart, the fifth one is recorded in Global, and Setdata fills
 * the grid through TicktostartAdapter. The adapter swaps this app's own entry for that fifth item
 * and opens store links with a web fallback. Back goes to ExitHelpActivity when online.
 */
package com.pellavan.leddigitalclock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.me.ExitHelpActivity;
import com.ads.me.ImageLoader;
import com.ads.me.ticktostart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("InlinedApi")
public class MainActivity extends Activity 
{
	Button btn_set_as_wallpaper;
	Button btn_open_settings;
	/**
	 * Replaced by a fresh list on every finished download. The adapter keeps a reference to the
	 * list it was given, not to this field.
	 */
	public static ArrayList<ticktostart> arr_tick = new ArrayList<ticktostart>();
	TextView appname;
	GridView gridView;
	TicktostartAdapter adapter;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the main thread.
	 * It stays unset if the fetch or parse failed.
	 */
	NodeList nodelist;
	/**
	 * Created in onPreExecute and dismissed at the end of onPostExecute, so it stays up for the
	 * whole download, including a failed one.
	 */
	ProgressDialog pDialog;
	InterstitialAd interstitialAds;
	AdRequest adRequest1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// This app's own store link. The adapter compares each entry's Applink to it, ignoring
		// case, to find this app's own listing.
		Global.appspackage = "market://details?id=" + this.getPackageName().toString();
		// Offline there is no download, and the ad area is collapsed to zero height instead of
		// getting a grid.
		if (Global.isNetworkConnected(MainActivity.this)) 
		{
			new DownloadXML().execute(Global.TicktostartURL);
		} else
		{
			LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adView);
			ViewGroup.LayoutParams paramss = adViewLayout.getLayoutParams();
			paramss.height = 0;
		}
		
		// Built on every launch, even offline. loadAds reuses this instance and this request each
		// time.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(Global.interstial);
		adRequest1 = new AdRequest.Builder().build();
		// Any failure while adding the banner, such as a missing mainLayout1, is swallowed so the
		// screen still opens.
		try
		{
			if(Global.isNetworkConnected(getApplicationContext()))
			{
				AdView mAdView;
				mAdView = new AdView(getApplicationContext());
				mAdView.setAdUnitId(Global.banner1);
				mAdView.setAdSize(AdSize.BANNER);
		        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout1);
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		        layout.addView(mAdView, params);
		        mAdView.loadAd(new AdRequest.Builder().build());
			}
		}
		catch(Exception e)
		{

		}
		btn_set_as_wallpaper = (Button) findViewById(R.id.wallpaper);
		appname = (TextView) findViewById(R.id.appname);
		btn_set_as_wallpaper.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				// From API 16 the intent opens the preview for ClockWallpaperService directly,
				// named by its package and canonical class name. Older systems only get the
				// general live wallpaper chooser.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) 
				{
					intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String pkg = ClockWallpaperService.class.getPackage().getName();
					String cls = ClockWallpaperService.class.getCanonicalName();
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
				} 
				else 
				{
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				}
				startActivityForResult(intent, 0);
			}
		});
		btn_open_settings = (Button) findViewById(R.id.manage);
		btn_open_settings.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(i);
				loadAds();
			}
		});
		appname.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://search?q=pub:Example+Studio");
				Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// ActivityNotFoundException means no app handles market: links. The user gets
					// a toast instead of a crash.
					startActivity(myAppLinkToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * execute passes the list URL as its only argument, and only Url[0] is read.
	 */
	private class DownloadXML extends AsyncTask<String, Void, Void> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... Url) 
		{        
			try 
			{
				URL url = new URL(Url[0]);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputStream stream = url.openStream();
				try {
					// The stream is closed in finally whether parsing succeeds or throws. Any
					// exception, including a bad URL or a failed openStream, is only logged and
					// leaves nodelist unset.
					Document doc = db.parse(new InputSource(stream));
					doc.getDocumentElement().normalize();
					nodelist = doc.getElementsByTagName("item");
				} finally {
					stream.close();
				}
			} 
			catch (Exception e) 
			{
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) 
		{
			// A null nodelist after a failure gives an empty list, and Setdata still runs, so the
			// grid gets no items.
			arr_tick = new ArrayList<ticktostart>();
			if (nodelist != null)
			{
				for (int temp = 0; temp < nodelist.getLength(); temp++) 
				{
					Node nNode = nodelist.item(temp);
					ticktostart tickss = new ticktostart();
					// getElementsByTagName returns only element nodes, so this cast holds for
					// every item.
					Element eElement = (Element) nNode;
					// Missing or empty tags come back as empty strings, so a partial item is still
					// kept.
					tickss.id = getNode("id", eElement);
					tickss.name = getNode("name", eElement);
					tickss.Applink = getNode("Applink", eElement);
					tickss.iconlink = getNode("iconlink", eElement);
					// the fifth entry replaces this app's own listing in the grid
					if (temp == 4){
						// The Global fields are static and read by getView. With fewer than five
						// items they keep their earlier values.
						Global.appslink = tickss.Applink;
						Global.appsname = tickss.name;
						Global.appsicon = tickss.iconlink;
					}
					arr_tick.add(tickss);
				}
			}
			// Dismissed only after Setdata, so the dialog also covers building the grid.
			Setdata();
			pDialog.dismiss();
		}
	}

	/**
	 * Returns the value of the first child of the first sTag element under eElement, or "" when
	 * the tag is missing or has no children. For example, <name></name> has no child node, so it
	 * gives "".
	 */
	private static String getNode(String sTag, Element eElement) 
	{
		// Searches all descendants, not only direct children, and takes the first match.
		Node nTag = eElement.getElementsByTagName(sTag).item(0);
		if (nTag == null) return "";
		NodeList nlList = nTag.getChildNodes();
		Node nValue = nlList.item(0);
		return nValue == null ? "" : nValue.getNodeValue();
	}

	private void Setdata() {
		// Checked again here, so a connection lost during the download leaves the grid out.
		if (Global.isNetworkConnected(MainActivity.this)) 
		{
			LinearLayout adViewLayout = (LinearLayout) findViewById(R.id.adView);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View localView = inflater.inflate(R.layout.adview_layout, null);
			adViewLayout.addView(localView);
			// gridView1 exists only inside this inflated layout, so there is no grid until Setdata
			// has run online.
			gridView = (GridView) localView.findViewById(R.id.gridView1);
			adapter = new TicktostartAdapter(arr_tick, MainActivity.this);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * getCount hides the last entry, while getItem and getView index the same list directly.
	 */
	public class TicktostartAdapter extends ArrayAdapter<ticktostart> {
		private List<ticktostart> AppList;
		private List<ticktostart> OrgAppList;
		private Context context;
		public ImageLoader imageLoader;
		@SuppressWarnings("unused")
		private Filter AppFilter;

		public TicktostartAdapter(List<ticktostart> appList, Context ctx) 
		{
			super(ctx, R.layout.adview_listitem, appList);
			this.AppList = appList;
			this.context = ctx;
			// Both fields refer to the list passed in, not to a copy.
			this.OrgAppList = appList;
			imageLoader = new ImageLoader(MainActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() 
		{
			// Leaves out the last entry and never goes negative. Seven items show six; one item or
			// an empty list shows none.
			return Math.max(AppList.size() -1, 0);
		}

		@Override
		public ticktostart getItem(int position) 
		{
			return AppList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The id comes from the item object's hashCode, so it is not the position.
			return AppList.get(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// convertView is not reused; a new item view is inflated on every call.
			View view = convertView;

			try 
			{
				ticktostart c = AppList.get(position);
				final String name = c.name;
				String iconlink = c.iconlink;
				String Applink = c.Applink;
				
				LayoutInflater inflator = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflator.inflate(R.layout.adview_listitem, null);

				TextView title = (TextView) view.findViewById(R.id.appname);
				ImageView thumb_image = (ImageView) view.findViewById(R.id.appicon);
				// An entry whose Applink equals this app's store link is this app's own listing.
				// It is shown with the fifth item's name and icon from Global instead.
				if (Applink.equalsIgnoreCase(Global.appspackage)) {
					title.setText(Global.appsname);
					imageLoader.DisplayImage(Global.appsicon, thumb_image);
				} else {
					title.setText(name);
					imageLoader.DisplayImage(iconlink, thumb_image);
				}
				// The tag carries the item to the click listener, which reads it back from the
				// clicked view.
				view.setTag(c);
				view.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						ticktostart temp1 = ((ticktostart) v.getTag());
						// The own listing opens the fifth item's link saved in Global; any other
						// entry opens its own Applink.
						if (temp1.Applink.equalsIgnoreCase(Global.appspackage)) 
						{
							try 
							{
								Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(Global.appslink));
								// Any exception, for example no activity for a market: link, falls
								// through to the web form of the same link.
								startActivity(goToMarket);
							} 
							catch (Exception e) 
							{
								try 
								{
									String link = Global.appslink.replace("market://details?id=","https://play.google.com/store/apps/details?id=");
									Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
									startActivity(goToMarket);
								} 
								catch (Exception e1) 
								{
									// Reached only when both the market link and the web link fail
									// to start.
									Toast.makeText(getApplicationContext(),"Opps.. Something Wrong..!!!",Toast.LENGTH_LONG).show();
								}
							}

						} else {
							try 
							{
								Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(temp1.Applink));
								startActivity(goToMarket);
							} 
							catch (Exception e)
							{
								try
								{
									String link = temp1.Applink.replace("market://details?id=","https://play.google.com/store/apps/details?id=");
									Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
									startActivity(goToMarket);
								} 
								catch (Exception e1) 
								{
									Toast.makeText(getApplicationContext(),"Opps.. Something Wrong..!!!",Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				});               
			} 
			catch (Exception e) 
			{
				// On any failure the exception is printed, and either the view inflated so far or
				// the original convertView is returned.
				System.out.println(e.toString());
			}
			return view;
		}
	}
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() 
	{
		// Online, back opens ExitHelpActivity as the root of a new cleared task and finishes this
		// screen; offline it only finishes.
		if (Global.isNetworkConnected(getApplicationContext())) 
		{
			Intent ExitHelp = new Intent(getApplicationContext(),ExitHelpActivity.class);
			ExitHelp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ExitHelp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(ExitHelp);
			finish();

		} else
		{
			finish();
		}
	}
	/**
	 * Asks for a new interstitial on every call and shows one only if isLoaded already reports a
	 * finished load at that moment.
	 */
	public void loadAds() 
	{
		interstitialAds.loadAd(adRequest1);
		if (interstitialAds.isLoaded())
		{
			interstitialAds.show();
		}
	}
}
