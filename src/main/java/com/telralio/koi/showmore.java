/*
 * Activity listing other apps from a bundled text resource, with a banner ad and an interstitial.
 * onCreate loads the banner, reads the resource into three parallel lists of image names, titles
 * and package names, and binds them to the list through ItemAdapter. Tapping a row's image or
 * title opens that app's store page, or a publisher search for the last row. When no app handles
 * the store link, the web address is opened instead. Each resume loads and shows a StartApp
 * interstitial.
 */
package com.telralio.koi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class showmore extends Activity {
	
	ListView listView;
	public ItemAdapter adapter;
	private AdView adView;
	
	/**
	 * Parallel lists: index i in each comes from line i of the resource, so all three must stay
	 * the same length.
	 */
	ArrayList <String> titles=new ArrayList<String>();
	ArrayList<String> imageNames=new ArrayList<String>();
	ArrayList<String> packageNames= new ArrayList<String>();
	private StartAppAd startAppAd=new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
        // Setup list view.
		
	    listView = findViewById(R.id.listView1);
	    
	    adView = findViewById(R.id.adView3);
	    // With the test flag set, the request registers AdConfig.testDeviceId as a test device.
	    if(!AdConfig.useTestDevice){	    
    			adView.loadAd(
    					new AdRequest.Builder().build());
	    }
    	else
    			adView.loadAd(
    					new AdRequest.Builder().addTestDevice(AdConfig.testDeviceId).build());
		    	
		try {
			// On a read failure the stack trace is printed, and the list shows whatever lines were
			// read before it.
			loadEntries(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new ItemAdapter(this);

		listView.setAdapter(adapter);
		
				

	}
	
	protected void loadEntries(Context context) throws IOException {
		// The list file is read as a raw resource stream.
		InputStream is = context.getResources().openRawResource(R.drawable.data);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		try {
			
			while ((line=reader.readLine() )!= null) {
				// Each line needs at least three "-"-separated parts, or arr[2] throws
				// ArrayIndexOutOfBoundsException. "img - Title - pkg" gives img, Title and pkg
				// after trimming; further parts are ignored, and a dash inside a title shifts the
				// fields.
				String []arr=line.split("-");
				imageNames.add(arr[0].trim());	
				titles.add(arr[1].trim());
				packageNames.add(arr[2].trim());
			}
		} finally {
			// Closing the reader also closes the resource stream, even when parsing throws.
			reader.close();
		}
	}

	
	
	@Override
	public void onResume(){
		super.onResume();
		adView.resume();	
		// Runs on every resume, including the first one after onCreate.
		startAppAd.loadAd();
		startAppAd.showAd();
	}
	public class ItemAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater;
		
		private Context context;
		
		public ItemAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
			this.context=context;
		}

		@Override
		public int getCount() {
			// One row per title.
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		
		/**
		 * Rows are recycled through ViewHolder, but data and click listeners are bound on every
		 * call so that a reused row acts on its new position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			
			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_simple_list_item_2, null);
				
				// Creates a ViewHolder and store references to the children views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.container =convertView.findViewById(R.id.listView1);
				holder.image = convertView.findViewById(R.id.imageView1);
				holder.title= convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			final String packageName= packageNames.get(position);
			final String name = titles.get(position);
			final String imageName=imageNames.get(position);
			// The row image is looked up by drawable name from the resource line.
			int imageID = getResources().getIdentifier(imageName, "drawable", getPackageName());
			holder.image.setImageResource(imageID);
			holder.title.setText(name);

			// The listener captures this row's final position and package name.
			holder.image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					String apstore="",webstore="";
					// Every row but the last links to its package's store page; the last row links
					// to a publisher search.
					if(position<getCount()-1){
						apstore= "market://details?id=" + packageName;
						webstore = "http://play.google.com/store/apps/details?id=" + packageName;
					}
					else if(position == getCount()-1)
					{
						apstore= "http://play.google.com/store/search?q=pub:SamplePublisher";
						webstore="http://play.google.com/store/search?q=pub:SamplePublisher"+packageName;
					}
					try{	    	
						// If no app can handle the store URI, the web URI is opened instead.
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(apstore)));
					} catch(ActivityNotFoundException exception) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(webstore)));
					}
				}
			});
			
			holder.title.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					String apstore="",webstore="";
					// Sets the package links for every row; the next test then replaces them with
					// the search for the last row.
					if(position<=getCount()-1){
						apstore= "market://details?id=" + packageName;
						webstore = "http://play.google.com/store/apps/details?id=" + packageName;
					}
					if(position==getCount()-1){
						apstore="http://play.google.com/store/search?q=pub:SamplePublisher";
						webstore="http://play.google.com/store/search?q=pub:SamplePublisher";
					}
					try{


						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(apstore)));
					} catch(ActivityNotFoundException exception) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(webstore)));

					}
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			LinearLayout container;
			ImageView image;
			TextView title;
			
		}

	}
}
