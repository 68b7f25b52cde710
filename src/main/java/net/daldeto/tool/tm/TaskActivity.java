/*
 * Lists running app processes with their icons and names, lets the user tick rows, and stops
 * either all listed packages or only the ticked ones, while an ad banner appears after a delay.
 * setViews rebuilds the screen on each resume and after each kill. It creates a fresh adapter,
 * fills it and ps in the same loop, and sizes checkeds to match, so a list position, an index in
 * ps and an index in checkeds all refer to the same process. Row clicks flip checkeds and redraw
 * the tick, and the buttons go through onClick to kill or closeAd. Ads run through mHandler:
 * MSG_SHOW_AD is posted 3 s after setViews and 30 s after the ad is closed.
 */
package net.daldeto.tool.tm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.daldeto.ads.AdUtils;
import net.daldeto.tool.tm.entity.PackagesInfo;
import net.daldeto.tool.tm.entity.Programe;

public class TaskActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private static final String TAG = "TaskActivity";
	
	private ActivityManager am;
	private ListView mList;
	private ListAdapter mAdapter;
	private Button btKillAll, btKillSelected;
	private ImageButton btClose;
	/**
	 * ps and checkeds are parallel: entry i of checkeds is the tick state of ps.get(i), and
	 * setViews replaces both together.
	 */
	private List<Programe> ps;
	private boolean[] checkeds;
	
	private LinearLayout mAd;
	private AdUtils mAdUtils;
	private static final int MSG_SHOW_AD = 0;
	private static final int MSG_LOAD_AD = 1;
	private static final int DELAY = 30000;
	
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and showAd
	 * can touch views; only MSG_SHOW_AD leads to any action.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_AD:
				showAd();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_task);
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// setViews() queues the next ad again on resume.
		mHandler.removeMessages(MSG_SHOW_AD);
	}
	
	private void setViews(){
		mList = (ListView) findViewById(R.id.list);
		btClose = (ImageButton) findViewById(R.id.close);
		btClose.setOnClickListener(this);
		// The adapter must exist before getRunningProcess runs, because that method adds each row
		// to it.
		mAdapter = new ListAdapter(this);
		ps = getRunningProcess();
		// A new array starts all false, so every resume or kill clears the selection.
		checkeds = new boolean[ps.size()];
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		btKillAll = (Button)findViewById(R.id.bt_kill_all);
		btKillSelected = (Button)findViewById(R.id.bt_kill_selected);
		btKillAll.setOnClickListener(this);
		btKillSelected.setOnClickListener(this);
		mAd = (LinearLayout)findViewById(R.id.ad);
		// Every call queues another ad show 3 s later, including the call made after a kill.
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_AD, 3000);
	}
	
	private void showAd(){
		Log.i(TAG, "==========showAd========>");
		if(mAdUtils==null){
			mAdUtils = new AdUtils(this);
		}
		// When no ads are loaded yet, the show call passes the ID and keys; later calls reuse the
		// ads already loaded.
		if(mAdUtils.getAds()==null || mAdUtils.getAds().size() ==0){
			mAdUtils.showAds(mAd, "YOUR_AD_APP_ID",
					Constant.KEY_ADWO_ID, "YOUR_AD_KEY");
		}else{
			mAdUtils.showAds(mAd);
		}
		
		// The close button's visibility follows the ad's, so both reappear together after closeAd
		// hid them.
		if(mAd.getVisibility()==View.GONE){
			mAd.setVisibility(View.VISIBLE);
			btClose.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hiding the ad only pauses it: it comes back DELAY ms (30 s) later.
	 */
	private void closeAd(){
		if(mAd.getVisibility()==View.VISIBLE){
			mAd.setVisibility(View.GONE);
			btClose.setVisibility(View.GONE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_AD, DELAY);
	}

	
	/**
	 * For each running process, getInfo looks for the installed app with the same processName. If
	 * none matches, it returns null, the dereference throws, and the catch skips that process, so
	 * the result can be shorter than the process list. Each kept entry goes into mAdapter and into
	 * the returned list in the same order.
	 */
	public List<Programe> getRunningProcess(){
		PackagesInfo pi = new PackagesInfo(this);
		List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
		PackageManager pm = getPackageManager();
		List<Programe> list = new ArrayList<Programe>();
		for(ActivityManager.RunningAppProcessInfo ra : run){
			try {
				Programe pr = new Programe();
				pr.setIcon(pi.getInfo(ra.processName).loadIcon(pm));
				pr.setName(pi.getInfo(ra.processName).loadLabel(pm).toString());
				pr.setPkgName(pi.getInfo(ra.processName).packageName);
				mAdapter.addItem(pr);
				list.add(pr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "position="+position);
		// The row view's tag is the ViewHolder set in getView, so the tick image is updated in
		// place without a full list refresh.
		ViewHolder holder = (ViewHolder) view.getTag();
		checkeds[position] = !checkeds[position];
		check(holder.check, position);
	}
	
	private class ListAdapter extends BaseAdapter {
		private List<Programe> items = new ArrayList<Programe>();
		private LayoutInflater mInflater;
		private Context mContext;

		public ListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void addItem(Programe p) {
			if (p != null)
				items.add(p);
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.icon);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.check = (ImageView)convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Programe programe = items.get(position);
			holder.image.setImageDrawable(programe.getIcon());
			holder.text.setText(programe.getName());
			// This runs for every row, so a reused view shows the tick state of its new position
			// rather than its old one.
			check(holder.check, position);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView text;
		ImageView check;
	}
	
	private void check(ImageView imageView, int position){
		if (!checkeds[position]){
			unChecked(imageView);
		} else {
			checked(imageView);
		}
	}
	
	private void checked(ImageView imageView){
		imageView.setImageResource(R.drawable.btn_check_on);
	}
	
	private void unChecked(ImageView imageView){
		imageView.setImageResource(R.drawable.btn_check_off);
	}
	
	private void kill(boolean killAll){
		if (killAll){
			Log.i(TAG, "--------kill all!");
			for (Programe p : ps) {
				kill(p);
			}
		} else {
			Log.i(TAG, "--------kill seleted!");
			int index = 0;
			// index advances on every entry, ticked or not, so it stays aligned with ps.
			for(boolean checked : checkeds){
				if(checked){
					kill(ps.get(index));
				}
				index++;
			}
		}
		
		// Reloads the process list, which also clears all ticks and queues another ad show.
		setViews();
	}
	
	private void kill(Programe p){
		Log.i(TAG, "-->" + p.getName());
		Log.i(TAG, "-->" + p.getPkgName());
		// Stopping this app itself closes the screen first; the restart call below still runs.
		if (p.getPkgName().equals(getPackageName())) {
			finish();
		}
		try {
			am.restartPackage(p.getPkgName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_kill_all:
			kill(true);
			break;
		case R.id.bt_kill_selected:
			kill(false);
			break;
		case R.id.close:
			closeAd();
			break;
		default:
			break;
		}
	}
	
}
