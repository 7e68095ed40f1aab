/*
 * An ad dialog that loads ads, downloads their main images and shows them as a swipeable gallery
 * with a page indicator. showAd starts an AsyncTask that fetches JSON in the background and parses
 * it into list on the main thread; initView then downloads the images on a plain thread into
 * bitmaps and posts UPDATE or NO_AD to handler. UPDATE builds the view tree and shows the dialog,
 * while NO_AD shows a toast. list, bitmaps and Common.AD_FLAG are state shared across these steps,
 * and listener callbacks go through listenerOpt, so setListener must be called before showAd.
 */
package com.lorvatia.xin.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvatia.xin.listener.KappAdListener;
import com.lorvatia.xin.listener.ListenerOpt;
import com.lorvatia.xin.object.ads;
import com.lorvatia.xin.service.OptAd;
import com.lorvatia.xin.service.ReportSst;
import com.lorvatia.xin.util.Common;
import com.lorvatia.xin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Interstitial extends Dialog implements View.OnClickListener {

	Context mContext;
	private final static String TAG = "KappAdSdk";
	private static final int UPDATE = 1;
	private static final int NO_AD = 2;
	/**
	 * Fetches ad JSON off the main thread, then parses it and starts image loading in
	 * onPostExecute, which runs back on the main thread.
	 */
	class getAd extends AsyncTask<Object, Integer, String> {

		/**
		 * Ad count passed to HttpUtil.getAdJson; showAd always passes 5.
		 */
		int adCount;

		private getAd(int adCount) {
			this.adCount = adCount;
		}

		@Override
		protected String doInBackground(Object... params) {
			return HttpUtil.getAdJson(mContext, adCount);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("ParserError")
		@Override
		protected void onPostExecute(String result) {
			// A null result ends the flow here: no message is posted, so neither the dialog nor
			// the no-ad toast appears.
			if (null != result) {
				// Clearing first means a repeated showAd replaces ads rather than appending to
				// them.
				list.clear();
				try {
					JSONObject jsonObject = new JSONObject(result);
					Log.d(TAG, "onPostExecute jsonObject : "
							+ jsonObject.toString());
					// Every key read below must be present; a missing one throws JSONException,
					// which stops the loop but keeps ads already added to list.
					JSONArray jsonArray = jsonObject.getJSONArray("ads");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						int creative_type = object.getInt("creative_type");
						int interaction_type = object
								.getInt("interaction_type");
						// Width and height are kept as strings, exactly as received.
						String width = object.getString("width");
						String height = object.getString("height");
						String title = object.getString("title");
						String main_content = object.getString("main_content");

						String icon_image_url = object
								.getString("icon_image_url");
						String main_image_url = object
								.getString("main_image_url");
						String click_target_url = object
								.getString("click_target_url");

						JSONArray jArray = object
								.getJSONArray("impression_track_url");
						List<String> impression_track_url = new ArrayList<String>();
						if (null != jArray) {
							for (int j = 0; j < jArray.length(); j++) {
								impression_track_url.add(jArray.get(j)
										.toString());
							}
						}

						JSONArray jArray2 = object
								.getJSONArray("click_track_url");
						List<String> click_track_url = new ArrayList<String>();
						if (null != jArray) {
							for (int j = 0; j < jArray2.length(); j++) {
								click_track_url
										.add(jArray2.get(j).toString());
							}
						}

						String app_package_name = object
								.getString("app_package_name");

						ads ads1 = new ads();
						ads1.setCreative_type(creative_type);
						ads1.setInteraction_type(interaction_type);
						ads1.setWidth(width);
						ads1.setHeight(height);
						ads1.setTitle(title);
						ads1.setMain_content(main_content);
						ads1.setIcon_image_url(icon_image_url);
						ads1.setMain_image_url(main_image_url);
						ads1.setClick_target_url(click_target_url);
						ads1.setImpression_track_url(impression_track_url);
						ads1.setClick_track_url(click_track_url);
						ads1.setApp_package_name(app_package_name);

						list.add(ads1);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so image loading starts with whatever ads were
				// parsed, possibly none.
				initView(list);
			}
		}
	}

	/**
	 * Parsed ads in server order; gallery positions index both this list and bitmaps, so the two
	 * are expected to line up entry for entry.
	 */
	private List<ads> list = new ArrayList<ads>();

	/**
	 * Replaced as a whole on the image thread, then read by the adapter on the main thread only
	 * after UPDATE arrives.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	ListenerOpt listenerOpt = new ListenerOpt();

	private DetialGallery gallery;
	private ImageAdapter imageAdapter;
	private KappAdListener kappAdListener = null;
	PageIndicator mPageIndicator = null;
	/**
	 * Static reference to the most recently created dialog.
	 */
	private static Interstitial instance = null;

	/**
	 * Writes sid and aid into Common, so the most recently constructed dialog's ids are the global
	 * ones.
	 */
	private Interstitial(Context context, String sid, String aid) {
		super(context);
		this.mContext = context;
		mPageIndicator = new PageIndicator(mContext);
		Common.aid = aid;
		Common.sid = sid;
		// Must come before any setContentView call, which happens later in the UPDATE handler.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Each call builds a new dialog and replaces the static instance; the old one is not reused.
	 */
	public static Interstitial getInstance(Context context, String sid, String aid){
		instance = new Interstitial(context, sid, aid);
		return instance;
	}

	/**
	 * The listener is copied into listenerOpt only here, so a listener set afterwards gets no
	 * events from this load.
	 */
	public void showAd() {
		if (null != kappAdListener) {
			listenerOpt.setKappAdListener(kappAdListener);
		}
		getAd getAdTask = new getAd(5);
		getAdTask.execute();
		// Fires right after the task is queued, before any response arrives, because execute
		// returns immediately.
		listenerOpt.requestAd();
	}

	/**
	 * Created when the dialog is constructed and bound to that thread's Looper, so the UPDATE and
	 * NO_AD view work runs on the constructing thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE:
				
				Common.AD_FLAG = 1;
				gallery = new DetialGallery(mContext);
				gallery.setId(1);

				imageAdapter = new ImageAdapter(mContext);
				gallery.setAdapter(imageAdapter);

				// The card is 85% of screen width by half of screen height; on a 1080x1920 screen
				// that is 918x960 pixels.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(int) ((getWidth(mContext)) * 0.85),
						(int) (getHeight(mContext) * 0.5));
				RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(
						(int) ((getWidth(mContext)) * 0.85),
						(int) (getHeight(mContext) * 0.5));
				galleryParams.setMargins(5, 5, 5, 5);

				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lineParams.gravity = Gravity.CENTER_HORIZONTAL;
				gallery.setLayoutParams(galleryParams);

				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Each selection reports every impression URL of that ad, so returning to an
					// ad reports it again; any exception here is swallowed.
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Log.d(TAG, "getImpression_track_url" + list.get(position).getImpression_track_url().toString());
						try {
							for (int k = 0; k < list.get(position).getImpression_track_url().size(); k++) {
								ReportSst.reportUrl(list.get(position)
										.getImpression_track_url().get(k));
							}
							listenerOpt.impressionAd();
							Log.d(TAG, "gallery onItemSelected position : " + position);
							mPageIndicator.updateIndicator(position);
						} catch (Exception e) {
						}
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				
				// A tap runs the ad's action, notifies the listener, then closes the dialog and
				// clears AD_FLAG.
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.d(TAG, list.get(position).getClick_target_url()
								+ "kkkkkkkk");
						OptAd.doAction(mContext, list.get(position));
						listenerOpt.clickAd();
						interstitialDismiss();
					}
				});
				RelativeLayout rl = new RelativeLayout(mContext);
				// One indicator entry per parsed ad, with the first one active.
				mPageIndicator.initPageIndicator(list.size(), 0);

				rl.setLayoutParams(layoutParams);
				rl.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

				try {
					rl.removeAllViews();
					// mPageIndicator is created once per dialog and may still sit in a layout from
					// an earlier load; detaching it avoids the add-child-with-parent error at the
					// addView below.
					ViewGroup parent = (ViewGroup) mPageIndicator.getParent();
					if (parent != null) {
						parent.removeAllViews();
					}
					rl.addView(gallery);
				} catch (Exception e) {
					e.printStackTrace();
				}

				LinearLayout tableLayout = new LinearLayout(mContext);
				tableLayout.setOrientation(LinearLayout.VERTICAL);
				tableLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				LinearLayout backtableLayout = new LinearLayout(mContext);
				backtableLayout.setOrientation(LinearLayout.VERTICAL);
				backtableLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				backtableLayout.setBackgroundColor(Color
						.parseColor("#00000000"));

				tableLayout.addView(rl);
				tableLayout.addView(mPageIndicator, lineParams);

				Interstitial.this.setContentView(tableLayout);

				// A failed show is only logged, and AD_FLAG stays at 1.
				try {
					Interstitial.this.show();
				} catch (Exception e) {
					Log.e(TAG, "show banel ad exception");
				}

				break;
			case NO_AD:
				// The flag is reset and a short toast tells the user no ad is available.
				Common.AD_FLAG = 0;
				try {
					Toast.makeText(mContext, "手气不佳稍后再试...", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					Log.e(TAG, "show banel ad exception");
				}

				break;
			}

		}
	};

	// image content modifier
	private void initView(List<ads> list) {

		// One image URL per ad, in list order.
		final List<String> urls = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			urls.add(list.get(i).getMain_image_url());
		}

		// network task
		final Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				// Assigned from the worker thread; the handler message that follows hands the
				// result to the main thread.
				bitmaps = HttpUtil.returnBitmaps(urls);
				// Zero bitmaps counts as no ad, even if list has entries.
				if (bitmaps.size() > 0) {
					// tell handler:"success"
					Message msg = handler.obtainMessage(UPDATE);
					handler.sendMessage(msg);
				} else {
					// tell handler :"failed"
					Message msg = handler.obtainMessage(NO_AD);
					handler.sendMessage(msg);
				}
			}
		};

		new Thread(networkTask).start();

	}

	// adapter
	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The gallery's item count follows bitmaps, not list.
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is never reused.
			ImageView imageView = new ImageView(context);
			// The modulo keeps the index between 0 and size-1; for example, position 2 with 3
			// bitmaps stays 2.
			imageView.setImageBitmap(bitmaps.get(position
					% bitmaps.size()));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams((int) ((Interstitial.getWidth(context)) * 0.85),
					(int) (getHeight(context) * 0.5)));
			return imageView;
		}
	}

	// screen width
	public static int getWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the default display's full pixel width, not the dialog's width.
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	// screen height
	public int getHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}

	// ad button monitoring
	@Override
	public void onClick(View v) {
		interstitialDismiss();
	}

	public void setListener(KappAdListener kappAdListener) {
		this.kappAdListener = kappAdListener;
	}

	// rounded corner
	public static Bitmap toRoundCorner(Bitmap source, int roundPixels) {
		// Draws an opaque rounded rectangle and then the source with SRC_IN, so source pixels
		// survive only inside the rectangle and the corners become transparent; only the alpha of
		// color matters.
		Bitmap target = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = roundPixels;
		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return target;
	}
	
	/**
	 * The single close path for taps, back key and onClick, so AD_FLAG is always cleared along
	 * with the dismiss.
	 */
	private void interstitialDismiss(){
		dismiss();
		Common.AD_FLAG = 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:{
			// The back key closes the dialog, and the event is still passed to the base Dialog
			// afterward.
			interstitialDismiss();
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
