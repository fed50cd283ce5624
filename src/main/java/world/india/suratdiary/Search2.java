/*
 * Shows a list of entries for the category stored under "search_category" in the "surat1"
 * preferences, fetched as a JSON array and narrowed as the user types. onCreate builds the list
 * URL and wires up the adapter, the row click and the search field. onResume clears both lists,
 * cancels any pending request and fetches again, then loads one ad into the WebView. shownList and
 * allList hold the same Bank objects and are both handed to CustomListAdapter2. A sort menu choice
 * rewrites the static url and reruns onResume.
 */
package world.india.suratdiary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search2 extends Activity {
 
    private static final String TAG = "event";
 
    private ProgressDialog pDialog;
    private ListView listView;
    private CustomListAdapter2 adapter =null;
    /**
     * Static, so a sort URL chosen here stays assigned until onCreate or the menu sets it again.
     */
    private static String url = "";
    /**
     * Set to true by every hidePDialog call; nothing in this class reads it.
     */
    public static boolean flag=false;
    private List<Bank> shownList = new ArrayList<Bank>();
    /**
     * Each parsed entry is added to both lists, so allList keeps the full response while the
     * adapter filters what is shown.
     */
    private List<Bank> allList = new ArrayList<Bank>();
    /**
     * Holds the fields of the ad on screen; the touch listener reads it at tap time, not at load
     * time.
     */
    Bank ads=new Bank();
    /**
     * Kept so a reload can cancel the previous request before starting a new one.
     */
    private JsonArrayRequest listRequest;
    private String category_name;
    private EditText searchField;
    private static final String PREFS_NAME = "surat1";
    WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        
        AdView mAdView = findViewById(R.id.adView);
	    mAdView.loadAd(new AdRequest.Builder().build());
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // With no saved category the default empty string leaves the URL ending in "p1=".
        category_name = settings.getString("search_category","");
		
    	webView = findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		url = "http://directory.example/android/surdiary/list_category2.php?p1="+category_name;
        
        listView = findViewById(R.id.list);
        adapter = new CustomListAdapter2(this, shownList, allList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bank entry = (Bank) parent.getItemAtPosition(position);
                 SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			     SharedPreferences.Editor editor = settings.edit();
			     editor.putString("cid", entry.getp1());
			     // commit writes synchronously, so "cid" is stored before startActivity runs.
			     editor.commit();
            Intent i=new Intent(getApplicationContext(),Search3.class);
    		// If Search3 is already in the task, the activities above it are cleared rather than a
    		// second copy being stacked.
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(i);
        }
    });
		
		searchField = findViewById(R.id.searchcustomerkeyword);
	  searchField.addTextChangedListener(new TextWatcher()
        { 
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            { 
                // When user changed the Text 
            }
         
             public void beforeTextChanged(CharSequence s, int start, int count, 
                     int after) 
            { 
       
            } 
         
            @Override 
            public void afterTextChanged(Editable s) 
            { 
                // Passes the whole current text after every edit, not only the changed part.
                adapter.filter(searchField.getText().toString());
           adapter.notifyDataSetChanged();
            } 
        });
        
    }
 
    
    
    protected void onResume() 
	 {
    	 super.onResume();
		
		// Clearing first stops a reload, such as a sort change, from appending to the old entries.
		shownList.clear();
        allList.clear();
    	hidePDialog();
    	// Cancelling the older request keeps a late response from filling the freshly cleared
    	// lists.
    	if (listRequest != null) listRequest.cancel();
    	pDialog = new ProgressDialog(this);
	    pDialog.setMessage("Loading...");
	    pDialog.show();
	    listRequest = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						hidePDialog();
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject obj = response.getJSONObject(i);
								Bank entry = new Bank();
								entry.setp1(obj.getString("p1"));
								// The trailing newline is stored in p2 and so reaches whatever the
								// adapter shows for it.
								entry.setp2(obj.getString("p2") + "\n");
								entry.setp3(obj.getString("p3"));
								entry.setp4(obj.getString("p4"));
								shownList.add(entry);
								allList.add(entry);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						hidePDialog();
					}
				});
		AppController.getInstance().addToRequestQueue(listRequest);
		// Runs before the response arrives, so the list shows empty while loading.
		adapter.notifyDataSetChanged();
		load_ads();
    }
	 
	 
	 /**
	  * Requests the ad list and shows the first object whose eight fields all parse. An exception
	  * moves on to the next index, while a full parse breaks out. For example, if object 0 lacks
	  * p5, ads keeps p1 to p4 from it until object 1 overwrites them.
	  */
	 void load_ads()
		{
			JsonArrayRequest adsRequest = new JsonArrayRequest("http://directory.example/android/surdiary/load_ads.php",
					new Response.Listener<JSONArray>() 
					{
					@Override
					public void onResponse(JSONArray response) 
					{
					// show the first ad entry that parses
					for (int i = 0; i < response.length(); i++) 
					{
					try {
					JSONObject obj = response.getJSONObject(i);
					ads.setp1(obj.getString("p1"));
					ads.setp2(obj.getString("p2"));
					ads.setp3(obj.getString("p3"));
					ads.setp4(obj.getString("p4"));
					ads.setp5(obj.getString("p5"));
					ads.setp6(obj.getString("p6"));
					ads.setp7(obj.getString("p7"));
					ads.setp8(obj.getString("p8"));
					String html = "<html>";
					html += "<body leftmargin=0 topmargin=0 bottommargin=0 rightmargin=0>" +
							"<center><img width=\"320\"" +
							" height=\"50\" src=\"http://directory.example/android/surdiary/upload/"+TextUtils.htmlEncode(obj.getString("p2"))+"\"/>" +
									"</center></body></html>";
				    // The image file name comes from p2, HTML-encoded before it is placed in the
				    // src attribute.
				    webView.loadData(html, "text/html", "utf-8");
					
					// Replaces any listener from an earlier load, so taps act on the latest ad.
					webView.setOnTouchListener(new View.OnTouchListener() 
					{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
					((WebView)v).getHitTestResult();
					// Only a finger lift triggers an action; returning false lets the WebView
					// handle the touch as well.
					if (event.getAction() != MotionEvent.ACTION_UP) return false;
					// p5 chooses the action: "phone" dials p6, "email" addresses p8, and "web"
					// opens p7. Any other value does nothing.
					if (ads.getp5().equals("phone")) 
					{
					 // ACTION_CALL places the call directly, which Android allows only with the
					 // CALL_PHONE permission granted.
					 Intent callIntent = new Intent(Intent.ACTION_CALL);
					 callIntent.setData(Uri.parse("tel:"+ads.getp6()));
					 startActivity(callIntent); 
					}
					else if(ads.getp5().equals("email"))
					{
						     Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",ads.getp8(), null));
						     emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Business Inquiry using Surat Diary Android Apps");
						     emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\nSent Using Surat Diary Android Apps");
						     startActivity(Intent.createChooser(emailIntent, "Send email..."));
					}
					else if(ads.getp5().equals("web"))
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getp7())));
					}
					return false;
					}});


					}
					catch (JSONException e) {
					e.printStackTrace();
					continue;
					}
					break;}}},
					new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) 
					{
					}
					});

					AppController.getInstance().addToRequestQueue(adsRequest);		
		}
	 
	 
    @Override
	public void onDestroy() 
	{
		super.onDestroy();
		hidePDialog();
	}
 
    /**
     * Nulling the field makes repeat calls harmless, for example from both a response and
     * onDestroy.
     */
    private void hidePDialog()
	{
    	flag=true;
		if (pDialog != null)
		 {pDialog.dismiss();
     pDialog = null;}
	}
 
    
    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.search2, menu);
		 // Ids 1 to 3 match the checks in onOptionsItemSelected; items from the inflated menu
		 // resource fall to the default branch.
		 menu.add(1, 1, 1, "Sort by Name");
	     menu.add(2, 2, 2, "Sort by Visited");
	     menu.add(3, 3, 3, "Sort by Rated");
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if(item.getItemId()==2)
		{
			url = "http://directory.example/android/surdiary/list_category2visited.php?p1="+category_name;
			Log.e("url", url);
		}
		else if(item.getItemId()==3)
		{
			url = "http://directory.example/android/surdiary/list_category2rated.php?p1="+category_name;
		}
		else
		{
			url = "http://directory.example/android/surdiary/list_category2.php?p1="+category_name;
		}
		// Calling onResume directly reruns the clear, cancel and fetch with the new URL, and also
		// reloads the ad.
		onResume();
		return super.onOptionsItemSelected(item);
	}
    
}
