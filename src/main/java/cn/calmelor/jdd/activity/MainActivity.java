/*
 * Runs a four-tab screen that swaps fragments in one content area and passes chat and push events
 * on to the rest of the app. Tab clicks, launch intents and switchFragment all go through
 * setFragment, which picks the fragment, and setTab, which recolors the bar. Tab fragments are
 * cached in mFragments, except the cart, which is built anew on each visit. mLastFragment and
 * mLastKey track what is shown, and PayFinishReceiver reads mLastFragment to refresh the cart.
 * Chat events are listened to from onResume until onStop, and each one is rebroadcast with
 * vibration and a tone.
 */
package cn.calmelor.jdd.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.ContainFragmentActivity;
import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.PushMessage;
import cn.calmelor.jdd.fragment.MainTab4Fragment;
import cn.calmelor.jdd.fragment.MainTab5Fragment;
import cn.calmelor.jdd.fragment.ShopingMallFragment;
import cn.calmelor.jdd.fragment.Tab1Fragment;
import cn.calmelor.jdd.huanxin.DemoHXSDKHelper;
import cn.calmelor.jdd.huanxin.HXSDKHelper;
import cn.calmelor.jdd.push.GeituiPushReceiver;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import totem.util.JSONParser;

public class MainActivity extends ContainFragmentActivity implements EMEventListener {
	public static final String TAB_TAG = "tab_tag";
	public static final int FRAGMENT_TAG_HOME = 0;
	public static final int FRAGMENT_TAG_MALL = 1;
	public static final int FRAGMENT_TAG_CART = 2;
	public static final int FRAGMENT_TAG_MY = 3;
	/**
	 * Package-private so PayFinishReceiver can read it; null until the first setFragment call.
	 */
	HuBaseFragment mLastFragment;
	/**
	 * Keyed by createKey, e.g. position 2 gives "tab2"; the cart is never stored here.
	 */
	private Map<String, HuBaseFragment> mFragments;
	/**
	 * The tab arrays are indexed by position 0 to 3, matching the FRAGMENT_TAG constants and the
	 * id order in initViews.
	 */
	private RelativeLayout[] mTabs = new RelativeLayout[4];
	private ImageView[] mTabImageViews = new ImageView[4];
	private int[] mTabPressedIcons = new int[] { R.drawable.p_menu_icon1,
			R.drawable.p_menu_icon2, R.drawable.p_menu_icon3,
			R.drawable.p_menu_icon4 };
	private int[] mTabNormalIcons = new int[] { R.drawable.n_menu_icon1,
			R.drawable.n_menu_icon2, R.drawable.n_menu_icon3,
			R.drawable.n_menu_icon4 };
	private TextView[] mTabTextViews = new TextView[4];
	private int mColorNormal = Color.rgb(112, 112, 112);
	private int mColorSelected = Color.rgb(221, 39, 39);
	private BroadcastReceiver payFinishReceiver = new PayFinishReceiver(this);
	/**
	 * Sent as the "stateSelect" argument to the next new mall fragment and then cleared; nothing
	 * in this class sets it to true.
	 */
	private boolean mallStateChanged = false;
	private String mLastKey;
	private long mExitTime = 0;
	
	/**
	 * After 1500 ms showMessage hides the loading view and clears the static message, so a message
	 * is handled once.
	 */
	private void checkPushMessage() {
		if (GeituiPushReceiver.message != null) {
			showLoading("消息加载中...");
			new android.os.Handler().postDelayed(new Runnable() {
	            public void run() {
	            	showMessage();
	            }
	        }, 1500L);
		}
	}

	private boolean containSpecifiedFragment(int position) {
		return mFragments.containsKey(createKey(position));
	}

	private String createKey(int position) {
		return "tab" + position;
	}

	/**
	 * The first press stores the time and shows a toast; a press within 2000 ms exits. With
	 * presses at 0 and 1500 ms the app exits; with presses at 0 and 2500 ms the second press
	 * toasts again. Because mExitTime starts at 0, the first press always toasts.
	 */
	private void exit() {
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			ToastUtils.toastRelease("再按一次退出程序", this);
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	private void initEvents() {
		for (RelativeLayout l : mTabs) {
			l.setOnClickListener(this);
		}
	}

	/**
	 * Unregistered again in onDestroy.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.calmelor.jdd.pay.success");
		registerReceiver(payFinishReceiver, filter);
	}

	@SuppressWarnings("incomplete-switch")
    private void setFragment(int position, boolean reset) {
		HuBaseFragment f = null;
		String key = createKey(position);
		if ((mLastKey == null) || !mLastKey.equals(key) || reset) {
			// 每次都重新实例化购物车，显示新数据
			if (reset && containSpecifiedFragment(position)) {
				removeFragment(mFragments.remove(key));
			}
			if (containSpecifiedFragment(position)) {
				f = mFragments.get(key);
				showFragment(f);
			} else {
				switch (position) {
				case FRAGMENT_TAG_HOME:
					f = new Tab1Fragment();
					break;
				case FRAGMENT_TAG_MALL:
					f = new ShopingMallFragment();
					Bundle b = new Bundle();
					b.putBoolean("stateSelect", mallStateChanged);
					f.setArguments(b);
					mallStateChanged = false;
					break;
				case FRAGMENT_TAG_CART:
					f = new MainTab4Fragment();
					break;
				case FRAGMENT_TAG_MY:
					f = new MainTab5Fragment();
					break;
				default:
					// Any position outside 0 to 3 fails here.
					throw new RuntimeException("no this tab");
				}
				if (position != FRAGMENT_TAG_CART)
					mFragments.put(key, f);
				addFragment(f, R.id.content_id);
			}
			// The previous fragment is hidden only after the new one is shown or added, so the
			// content area is never left empty. One that is not kept (the cart, a rebuilt tab) is
			// removed instead.
			if (mLastFragment != null && mFragments.containsValue(mLastFragment))
				hideFragment(mLastFragment);
			else if (mLastFragment != null)
				removeFragment(mLastFragment);
			mLastFragment = f;
			mLastKey = key;
		}
	}

	private void setStartTab(Intent intent) {
		// A missing extra opens the home tab.
		int position = intent.getIntExtra(TAB_TAG, 0);
		// Mall and cart are rebuilt so they show fresh state; other tabs reuse their cached
		// fragment.
		switch (position) {
		case FRAGMENT_TAG_MALL:
			mallStateChanged = false;
			setFragment(position, true);
			break;
		case FRAGMENT_TAG_CART:
			setFragment(position, true);
			break;
		default:
			setFragment(position, false);
		}
		setTab(position);
		checkPushMessage();
	}

	/**
	 * The tab at the given position gets the selected color and pressed icon; all others are
	 * reset. A position outside 0 to 3 leaves every tab unselected.
	 */
	private void setTab(int position) {
		for (int i = 0; i < mTabTextViews.length; i++) {
			if (i != position) {
				mTabTextViews[i].setTextColor(mColorNormal);
				mTabImageViews[i].setImageResource(mTabNormalIcons[i]);
			} else {
				mTabTextViews[i].setTextColor(mColorSelected);
				mTabImageViews[i].setImageResource(mTabPressedIcons[i]);
			}
		}
	}

	protected void initNetData() {
	}

	protected void initViews() {
		mTabs[0] = (RelativeLayout) findViewById(R.id.tab_1_id);
		mTabs[1] = (RelativeLayout) findViewById(R.id.tab_2_id);
		mTabs[2] = (RelativeLayout) findViewById(R.id.tab_3_id);
		mTabs[3] = (RelativeLayout) findViewById(R.id.tab_4_id);
		mTabImageViews[0] = (ImageView) findViewById(R.id.tab_1_icon_id);
		mTabImageViews[1] = (ImageView) findViewById(R.id.tab_2_icon_id);
		mTabImageViews[2] = (ImageView) findViewById(R.id.tab_3_icon_id);
		mTabImageViews[3] = (ImageView) findViewById(R.id.tab_4_icon_id);
		mTabTextViews[0] = (TextView) findViewById(R.id.tab_1_text_id);
		mTabTextViews[1] = (TextView) findViewById(R.id.tab_2_text_id);
		mTabTextViews[2] = (TextView) findViewById(R.id.tab_3_text_id);
		mTabTextViews[3] = (TextView) findViewById(R.id.tab_4_text_id);
		// Highlights tab 0 before the start tab is known; setStartTab repaints the bar right
		// after.
		mTabImageViews[0].setImageResource(R.drawable.p_menu_icon1);
		mTabTextViews[0].setTextColor(mColorSelected);
		initEvents();
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.tab_1_id:
			setFragment(FRAGMENT_TAG_HOME, false);
			setTab(FRAGMENT_TAG_HOME);
			break;
		case R.id.tab_2_id:
			setFragment(FRAGMENT_TAG_MALL, false);
			setTab(FRAGMENT_TAG_MALL);
			break;
		case R.id.tab_3_id:
			setFragment(FRAGMENT_TAG_CART, false);
			setTab(FRAGMENT_TAG_CART);
			break;
		case R.id.tab_4_id:
			setFragment(FRAGMENT_TAG_MY, false);
			setTab(FRAGMENT_TAG_MY);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tabs are built again below, so no saved fragment is restored beside them.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		// Must exist before setStartTab, which reads and fills it.
		mFragments = new HashMap<String, HuBaseFragment>();
		initViews();
		initNetData();
		registerReceiver();
		setStartTab(getIntent());
		
		GeituiPushReceiver.init(getApplicationContext());
		EMChat.getInstance().setAppInited();
		checkPushMessage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtils.unregisterReceiver(this, payFinishReceiver);
	}

	// 广播动作
	private String ACTION = "cn.calmelor.jdd.push.received";
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = lastMessage(event);
		// 广播收到新消息
		Intent it = new Intent();
		// 携带action
		it.setAction(ACTION);
		// Listeners in the app see each chat event as an ordered broadcast; no receiver permission
		// is required.
		getApplicationContext().sendOrderedBroadcast(it, null);
				
		// For an empty offline list the message passed here is null.
		HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
	}

	/**
	 * The event's message; an offline-message event carries a list of them, and gives its last.
	 */
	static EMMessage lastMessage(EMNotifierEvent event) {
		// An offline event carrying three messages returns the one at index 2.
		if (event.getData() instanceof List) {
			List<?> list = (List<?>) event.getData();
			return list.isEmpty() ? null : (EMMessage) list.get(list.size() - 1);
		}
		return (EMMessage) event.getData();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed so the double-press exit logic runs in place of the default
		// finish.
		boolean retValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}
		return retValue;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch that carries TAB_TAG switches to that tab in the running activity.
		setStartTab(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).pushActivity(this);
		// Only new-message, offline-message and conversation-list events reach onEvent.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
		
	}
	
	
	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHXSDKHelper)DemoHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}
	
	/**
	 * Only type 1 opens OrderListActivity with the parsed message; other types and unparsable text
	 * are ignored. The static message is cleared in every case.
	 */
	public void showMessage() {
		hiddenLoadingView();
		PushMessage message = JSONParser.fromJson(GeituiPushReceiver.message, PushMessage.class);
		if (message != null) {
			int type = message.getType();
			switch (type) {
			case 1:
				Intent it1 = new Intent(MainActivity.this,OrderListActivity.class);
				it1.putExtra("message", message);
				startActivity(it1);
				break;
			}
		}
		GeituiPushReceiver.message = null;
	}

	public void switchFragment(int position, int state) {
		// As in setStartTab, the cart is rebuilt and the other tabs reuse their cached fragment.
		if (position == FRAGMENT_TAG_CART) {
			setFragment(position, true);
		} else {
			setFragment(position, false);
		}
		setTab(position);
	}

}
